/*
 * LitePal model storing a long time value with a task id and user id; taskId and userId can only
 * be set, and only time can be read back.
 */
package com.almevel.mumuclass.lib_common.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

public class TableExerciseUseTime extends DataSupport implements Serializable {

    private String taskId;
    private long time;
    private String userId;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
