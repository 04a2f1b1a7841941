/*
 * Student-side view of one task: title, description, chapter, subject, teacher, times, statuses,
 * result display settings, counts and a screen URL. Some fields are read-only, some write-only and
 * some both. Setters let callers rewrite fields such as status, taskStatusName, answerTime and
 * title after the model is filled. Dates and times are Strings and counts are ints, so
 * questionSize, resourceSize and studySource read 0 when absent.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class TaskStudentModel implements Serializable {

    /**
     * answerTime, endTime and publishTime are held as Strings; no parsing or format check happens
     * here.
     */
    private String answerTime;
    private String chapterName;
    private String describe;
    private String endTime;
    private String finishStatus;
    /**
     * Write-only: set through setIsStudentDo, whose parameter is named studentDo, and never read
     * by this class.
     */
    private String isStudentDo;
    private String packageId;
    private String publishTime;
    /**
     * questionSize, resourceSize and studySource are ints with no setters, so they stay 0 unless
     * set by reflective mapping or deserialization.
     */
    private int questionSize;
    private String resBookDirectory;
    private int resourceSize;
    private String screenUrl;
    /**
     * Write-only through setShowResult; showResultType below is a separate field with only a
     * getter.
     */
    private String showResult;
    private String showResultType;
    private String status;
    private String studentRate;
    private int studySource;
    /**
     * Write-only through setSubjectId, while subjectName has only a getter, so setting one leaves
     * the other unchanged.
     */
    private String subjectId;
    private String subjectName;
    private String taskId;
    private String taskStatusName;
    private String taskType;
    /**
     * teacherName, endTime, finishStatus, screenUrl and studentRate have getters only, so they
     * cannot be changed once the model is filled.
     */
    private String teacherName;
    private String title;

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setIsStudentDo(String studentDo) {
        this.isStudentDo = studentDo;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getQuestionSize() {
        return questionSize;
    }

    public String getResBookDirectory() {
        return resBookDirectory;
    }

    public void setResBookDirectory(String resBookDirectory) {
        this.resBookDirectory = resBookDirectory;
    }

    public int getResourceSize() {
        return resourceSize;
    }

    public String getScreenUrl() {
        return screenUrl;
    }

    public void setShowResult(String showResult) {
        this.showResult = showResult;
    }

    public String getShowResultType() {
        return showResultType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStudentRate() {
        return studentRate;
    }

    public int getStudySource() {
        return studySource;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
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

    public String getTaskStatusName() {
        return taskStatusName;
    }

    public void setTaskStatusName(String taskStatusName) {
        this.taskStatusName = taskStatusName;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
