/*
 * Holds the details of one open task together with two student lists, finishedStudents and
 * noFinishedStudent. It reuses OpenTaskStudentDetailsBean.PicturesBean for pictures. Media appear
 * in two forms: videosList and voiceList as plain URL strings, and voices as OpenTaskResUrlBean
 * entries. Setters exist only for finishedStudents, status, statusName and taskId. Every other
 * value can only be read.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class OpenTaskTeacherDetailsBean implements Serializable {

    private String answerTypeName;
    private String desc;
    private String endTime;
    /**
     * Both student lists use OpenTaskFinishedStudentBean. Only this one can be replaced through a
     * setter; noFinishedStudent is read-only.
     */
    private List<OpenTaskFinishedStudentBean> finishedStudents;
    private String isStudentDo;
    private List<OpenTaskFinishedStudentBean> noFinishedStudent;
    /**
     * Borrows the nested picture type from OpenTaskStudentDetailsBean, so a change to that class
     * changes this field too.
     */
    private List<OpenTaskStudentDetailsBean.PicturesBean> pictures;
    private List<DataBean> resources;
    private String status;
    private String statusName;
    private String subjectName;
    private String taskId;
    private String taskType;
    private String title;
    /**
     * Plain URL strings. This differs from voices, where each entry pairs a URL with a voice time.
     */
    private List<String> videosList;
    private List<String> voiceList;
    private List<OpenTaskResUrlBean> voices;

    public String getAnswerTypeName() {
        return answerTypeName;
    }

    public String getDesc() {
        return desc;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<OpenTaskFinishedStudentBean> getFinishedStudents() {
        return finishedStudents;
    }

    public void setFinishedStudents(List<OpenTaskFinishedStudentBean> finishedStudents) {
        this.finishedStudents = finishedStudents;
    }

    public String getIsStudentDo() {
        return isStudentDo;
    }

    public List<OpenTaskFinishedStudentBean> getNoFinishedStudent() {
        return noFinishedStudent;
    }

    public List<OpenTaskStudentDetailsBean.PicturesBean> getPictures() {
        return pictures;
    }

    public List<DataBean> getResources() {
        return resources;
    }

    public String getStatus() {
        return status;
    }

    /**
     * status and statusName are set separately and nothing here keeps them consistent. A caller
     * changing one must set the other itself if the two are to match.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getVideosList() {
        return videosList;
    }

    public List<String> getVoiceList() {
        return voiceList;
    }

    public List<OpenTaskResUrlBean> getVoices() {
        return voices;
    }

}
