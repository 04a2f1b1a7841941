/*
 * LitePal model storing answers as one String with a long time, tagged with taskId and userId.
 * Only answers and time have getters; the two ids can only be set.
 */
package com.almevel.mumuclass.lib_common.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

public class TableStudentTask extends DataSupport implements Serializable {

    private String answers;
    private String taskId;
    private long time;
    private String userId;

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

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
