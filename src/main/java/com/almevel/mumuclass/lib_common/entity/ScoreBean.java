/*
 * Holds one point event: creation time and event as strings, and point as an int that reads 0 when
 * absent.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class ScoreBean implements Serializable {

    private String createTime;
    private String event;
    private int point;

    public String getCreateTime() {
        return createTime;
    }

    public String getEvent() {
        return event;
    }

    public int getPoint() {
        return point;
    }

}
