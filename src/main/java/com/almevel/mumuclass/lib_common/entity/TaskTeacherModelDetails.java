/*
 * Per-student row of a teacher's task view: student id and name, correct rate and score rank as
 * strings, and an int rankClass.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class TaskTeacherModelDetails implements Serializable {

    private String correctRate;
    /**
     * The only field with a setter, so it can be reassigned after the row is filled; it reads 0
     * until set.
     */
    private int rankClass;
    private String scoreRank;
    private String studentId;
    private String studentName;

    public String getCorrectRate() {
        return correctRate;
    }

    public int getRankClass() {
        return rankClass;
    }

    public void setRankClass(int rankClass) {
        this.rankClass = rankClass;
    }

    public String getScoreRank() {
        return scoreRank;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

}
