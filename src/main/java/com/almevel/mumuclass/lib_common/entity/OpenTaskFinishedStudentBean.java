/*
 * A student's entry for an open task: class and student ids, name, status, submit time, the
 * student's answer and a teacher comment. isChecked, isRemind and teacherComment have setters, so
 * those three can change in place while the rest stays read-only.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class OpenTaskFinishedStudentBean implements Serializable {

    private String classId;
    /**
     * isChecked and isRemind are Strings, not booleans, so callers compare text values; the
     * setters store whatever they receive.
     */
    private String isChecked;
    private String isRemind;
    private String status;
    private String studentId;
    private String studentName;
    private StudentOpenAnswerBean studentOpenAnswer;
    private String submitTime;
    private TeacherCommentBean teacherComment;

    public String getClassId() {
        return classId;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String checked) {
        this.isChecked = checked;
    }

    public String getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(String remind) {
        this.isRemind = remind;
    }

    public String getStatus() {
        return status;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public StudentOpenAnswerBean getStudentOpenAnswer() {
        return studentOpenAnswer;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public TeacherCommentBean getTeacherComment() {
        return teacherComment;
    }

    /**
     * Replaces the whole comment object rather than editing the existing one.
     */
    public void setTeacherComment(TeacherCommentBean teacherComment) {
        this.teacherComment = teacherComment;
    }

}
