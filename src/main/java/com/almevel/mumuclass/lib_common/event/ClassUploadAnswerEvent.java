/*
 * Reports the outcome of uploading basic assignment answers. Only the success flag is set at
 * construction.
 */
package com.almevel.mumuclass.lib_common.event;

/**
 * 基础作业的上传答案
 */

public class ClassUploadAnswerEvent {
    private boolean isSuccess;
    private String grade;
    private String taskId;


    /**
     * grade and taskId stay null until their setters run, so readers must allow for null on a bare
     * success or failure event.
     */
    public ClassUploadAnswerEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }


    public String getGrade() {
        return grade;
    }

    public String getTaskId() {
        return taskId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}
