/*
 * Holds one point of a student's trend: a score rate and a time, both kept as text.
 */
package com.almevel.mumuclass.lib_common.entity;

public class StudentTrend {
    private String scoreRate;
    private String time;

    public String getScoreRate() {
        return scoreRate;
    }

    public String getTime() {
        return time;
    }

    public void setScoreRate(String scoreRate) {
        this.scoreRate = scoreRate;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
