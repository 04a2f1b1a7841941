/*
 * Describes a class with its grade data, student count, groups and subjects, and carries selection
 * state for the UI: a checked flag, a choose count and a task-send flag. There are two
 * constructors, one empty and one taking a name and an id; every other field starts at null, 0 or
 * false. toString returns just the class name, so anything that displays the object through
 * toString shows that name.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class ClassesBean implements Serializable {

    /**
     * chooseCount : 已选次数
     * isChecked : 表示是否被选中
     */

    private String classId;
    private String className;
    private int chooseCount;
    /**
     * The accessors are isChecked and setChecked, so JavaBeans-style introspection sees a property
     * named "checked".
     */
    private boolean isChecked;
    private String gradeCode;
    private String gradeId;
    private String gradeClassName;
    /**
     * Student count is text, not a number, with no default.
     */
    private String studentCount;

    private List<ClassGroupBean> groupInfo;
    private List<SubjectsBean> subjects;
    /**
     * An int, unlike the boolean isChecked. It starts at 0 and the class puts no range on it.
     */
    private int taskSendChecked;

    public ClassesBean() {
    }

    /**
     * Name comes first, then id. Both are Strings, so swapped arguments compile silently.
     */
    public ClassesBean(String className, String classId) {
        this.className = className;
        this.classId = classId;
    }

    public int getChooseCount() {
        return chooseCount;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getGradeClassName() {
        return gradeClassName;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public String getGradeId() {
        return gradeId;
    }

    public List<ClassGroupBean> getGroupInfo() {
        return groupInfo;
    }

    public String getStudentCount() {
        return studentCount;
    }

    /**
     * 班级学科列表
     */
    public List<SubjectsBean> getSubjects() {
        return subjects;
    }

    public int getTaskSendChecked() {
        return taskSendChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setChooseCount(int chooseCount) {
        this.chooseCount = chooseCount;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setGradeClassName(String gradeClassName) {
        this.gradeClassName = gradeClassName;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGroupInfo(List<ClassGroupBean> groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void setStudentCount(String studentCount) {
        this.studentCount = studentCount;
    }

    public void setSubjects(List<SubjectsBean> subjects) {
        this.subjects = subjects;
    }

    public void setTaskSendChecked(int taskSendChecked) {
        this.taskSendChecked = taskSendChecked;
    }

    @Override
    public String toString() {
        // Returns only the class name, which is null when it was never set.
        return className;
    }
}
