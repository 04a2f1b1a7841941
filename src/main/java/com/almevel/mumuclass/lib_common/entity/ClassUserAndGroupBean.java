/*
 * Groups a class's members into three lists of TableUserInfo: teachers, students and parents. The
 * only constructor takes them in that order, which differs from the order the fields are declared
 * in, so positional arguments must follow the constructor. The lists are stored as given, with no
 * null check and no copy.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.util.List;

public class ClassUserAndGroupBean {
    private List<TableUserInfo> parents;
    private List<TableUserInfo> students;
    private List<TableUserInfo> teachers;

    /**
     * Argument order is teachers, students, parents. All three have the same type, so swapped
     * arguments still compile.
     */
    public ClassUserAndGroupBean(List<TableUserInfo> teachers, List<TableUserInfo> students, List<TableUserInfo> parents) {
        this.teachers = teachers;
        this.students = students;
        this.parents = parents;
    }

    public List<TableUserInfo> getParents() {
        return parents;
    }

    public List<TableUserInfo> getStudents() {
        return students;
    }

    public List<TableUserInfo> getTeachers() {
        return teachers;
    }

    public void setParents(List<TableUserInfo> parents) {
        this.parents = parents;
    }

    public void setStudents(List<TableUserInfo> students) {
        this.students = students;
    }

    public void setTeachers(List<TableUserInfo> teachers) {
        this.teachers = teachers;
    }

    @Override
    public String toString() {
        // Each list is rendered through its own toString, so a null list prints as "null".
        return "ClassUserAndGroupBean{" +
                "teachers=" + teachers +
                ", students=" + students +
                ", parents=" + parents +
                '}';
    }
}
