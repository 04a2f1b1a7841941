/*
 * Holds one class-record summary: identifiers, names, a time-range string, a list of per-operation
 * details, and a set of counters stored as strings. Every field whose name ends in Count starts at
 * "0", so a counter that was never set reads as "0" and not null. The list and the other text
 * fields start as null. Only the history-name and lesson-period-name getters turn null into an
 * empty string, so callers can show those two directly but must null-check the rest.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.util.List;

public class ClassRecordDetailsBean {
    private String classId;
    private String className;
    /**
     * Counts are kept as text, not numbers. A setter can replace the "0" default with null or any
     * other string, so code that parses a count needs its own guard.
     */
    private String commentCount = "0";
    private String historyId;
    private String historyName;
    private String interactionCount = "0";
    private String lessonPeriodName;
    private String nameCount = "0";

    /**
     * Per-operation entries for this record; null until set. The getter returns this same list, so
     * changes made through it also show up here.
     */
    private List<ClassRecordHistoryDetailsBean> operations;
    private String onLineCount = "0";
    private String questionCount = "0";
    private String resCount = "0";

    private String snapshotCount = "0";
    private String startToEndTime;
    private String taskCount = "0";

    private String taskType;
    private String toolsCount = "0";

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getCommentCount() {
        return commentCount;
    }


    public String getHistoryId() {
        return historyId;
    }

    public String getHistoryName() {
        // Only null becomes ""; an empty or other stored value passes through unchanged, so
        // setHistoryName(null) still reads back as "".
        return historyName == null ? "" : historyName;
    }

    public String getInteractionCount() {
        return interactionCount;
    }

    public String getLessonPeriodName() {
        // Same null-to-empty rule as getHistoryName.
        return lessonPeriodName == null ? "" : lessonPeriodName;
    }

    public String getNameCount() {
        return nameCount;
    }

    public String getOnLineCount() {
        return onLineCount;
    }

    public List<ClassRecordHistoryDetailsBean> getOperations() {
        return operations;
    }

    public String getQuestionCount() {
        return questionCount;
    }

    public String getResCount() {
        return resCount;
    }

    public String getSnapshotCount() {
        return snapshotCount;
    }

    public String getStartToEndTime() {
        // No null guard here, unlike the two name getters above.
        return startToEndTime;
    }

    public String getTaskCount() {
        return taskCount;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getToolsCount() {
        return toolsCount;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }


    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public void setHistoryName(String historyName) {
        this.historyName = historyName;
    }

    public void setInteractionCount(String interactionCount) {
        this.interactionCount = interactionCount;
    }

    public void setLessonPeriodName(String lessonPeriodName) {
        this.lessonPeriodName = lessonPeriodName;
    }

    public void setNameCount(String nameCount) {
        this.nameCount = nameCount;
    }

    public void setOnLineCount(String onLineCount) {
        this.onLineCount = onLineCount;
    }

    public void setOperations(List<ClassRecordHistoryDetailsBean> operations) {
        this.operations = operations;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public void setResCount(String resCount) {
        this.resCount = resCount;
    }

    public void setSnapshotCount(String snapshotCount) {
        this.snapshotCount = snapshotCount;
    }

    public void setStartToEndTime(String startToEndTime) {
        this.startToEndTime = startToEndTime;
    }

    public void setTaskCount(String taskCount) {
        this.taskCount = taskCount;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setToolsCount(String toolsCount) {
        this.toolsCount = toolsCount;
    }
}
