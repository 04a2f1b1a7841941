/*
 * Holds a subject's book list, school subject id, subject id and name, all as text, with getters
 * and setters only.
 */
package com.almevel.mumuclass.lib_common.entity;

public class SubjectsBean {

    /**
     * bookList is a single String, not a collection, so any structure inside it must be parsed by
     * the caller.
     */
    private String bookList;
    private String schoolSubjectId;
    private String subjectId;
    private String subjectName;

    public String getBookList() {
        return bookList;
    }

    public String getSchoolSubjectId() {
        return schoolSubjectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setBookList(String bookList) {
        this.bookList = bookList;
    }

    public void setSchoolSubjectId(String schoolSubjectId) {
        this.schoolSubjectId = schoolSubjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

}
