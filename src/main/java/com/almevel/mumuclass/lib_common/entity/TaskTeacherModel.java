/*
 * Read-only teacher-side task summary: title, description, chapter, class info, task type and its
 * name, status and its name, finish status, publish time and subject id. It also holds int counts
 * of questions, resources, submit and noSubmit, each reading 0 when absent.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class TaskTeacherModel implements Serializable {

    private String chapterName;
    private String classInfo;
    private String describe;
    private String finishStatus;
    /**
     * noSubmit and submit are separate ints taken as given; nothing here checks them against each
     * other or any total.
     */
    private int noSubmit;
    private String publishTime;
    private int questionSize;
    private int resourceSize;
    private String status;
    private String statusName;
    private String subjectId;
    private int submit;
    private String taskId;
    /**
     * taskTypeName is stored separately from taskType; nothing here derives one from the other.
     */
    private String taskType;
    private String taskTypeName;
    private String title;

    public String getChapterName() {
        return chapterName;
    }

    public String getClassInfo() {
        return classInfo;
    }

    public String getDescribe() {
        return describe;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public int getNoSubmit() {
        return noSubmit;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getQuestionSize() {
        return questionSize;
    }

    public int getResourceSize() {
        return resourceSize;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public int getSubmit() {
        return submit;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getTaskTypeName() {
        return taskTypeName;
    }

    public String getTitle() {
        return title;
    }

}
