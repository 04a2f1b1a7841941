/*
 * Holds one class's submission summary for a task: class and task identity, times, score rate,
 * status, counts, and the students who did and did not submit. Counts and lists are stored as
 * given, not derived from each other. The nested CommitStudentsBean is one student entry, used by
 * both lists. Every class here implements Serializable, so the whole summary can be serialized.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class SubmitExList implements Serializable {

    private String classId;
    private String className;
    /**
     * commitCount and totalCount default to 0 and are not checked against commitStudents.size() or
     * against each other.
     */
    private int commitCount;
    private String endTime;
    private String packageId;
    private String publishTime;
    /**
     * scoreRate, publishTime and endTime are kept as text and are never parsed here.
     */
    private String scoreRate;
    private String status;
    private String taskId;
    private String taskTilte;
    private int totalCount;
    /**
     * Both student lists use CommitStudentsBean. Each stays null until it is set, and its getter
     * returns the same list reference.
     */
    private List<CommitStudentsBean> commitStudents;
    private List<CommitStudentsBean> notCommitStudents;

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getCommitCount() {
        return commitCount;
    }

    public List<CommitStudentsBean> getCommitStudents() {
        return commitStudents;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<CommitStudentsBean> getNotCommitStudents() {
        return notCommitStudents;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getScoreRate() {
        return scoreRate;
    }

    public String getStatus() {
        return status;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskTilte() {
        return taskTilte;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setCommitCount(int commitCount) {
        this.commitCount = commitCount;
    }

    public void setCommitStudents(List<CommitStudentsBean> commitStudents) {
        this.commitStudents = commitStudents;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setNotCommitStudents(List<CommitStudentsBean> notCommitStudents) {
        this.notCommitStudents = notCommitStudents;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setScoreRate(String scoreRate) {
        this.scoreRate = scoreRate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskTilte(String taskTilte) {
        this.taskTilte = taskTilte;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * CommitStudentsBean must be Serializable because both outer lists are serialized with
     * SubmitExList. A non-serializable element would make serialization fail.
     */
    public static class CommitStudentsBean implements Serializable{

        private String studentId;
        private String studentName;

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public void setStudentId(String studentId) {
            this.studentId = studentId;
        }

        public void setStudentName(String studentName) {
            this.studentName = studentName;
        }
    }
}
