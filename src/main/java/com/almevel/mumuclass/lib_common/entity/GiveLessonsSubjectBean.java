/*
 * A subject entry with its book, edition, study period and phase, and a major flag. Most fields
 * can be set as well as read, but editionName, studyPeriod and teachSubjectId have getters only.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class GiveLessonsSubjectBean implements Serializable {

    private String bookId;
    private String bookName;
    private String editionName;
    /**
     * A String, not a boolean, so callers must compare its text; the getter and setter pass it
     * through unchanged.
     */
    private String isMajor;
    private String studyPeriod;
    private String studyPhase;
    /**
     * Has its own setter and is not recomputed when studyPhase changes, so the two must be updated
     * together.
     */
    private String studyPhaseName;
    private String subjectId;
    private String subjectName;
    private String teachSubjectId;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getEditionName() {
        return editionName;
    }

    public String getIsMajor() {
        return isMajor;
    }

    public void setIsMajor(String major) {
        this.isMajor = major;
    }

    public String getStudyPeriod() {
        return studyPeriod;
    }

    public String getStudyPhase() {
        return studyPhase;
    }

    public void setStudyPhase(String studyPhase) {
        this.studyPhase = studyPhase;
    }

    public String getStudyPhaseName() {
        return studyPhaseName;
    }

    public void setStudyPhaseName(String studyPhaseName) {
        this.studyPhaseName = studyPhaseName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTeachSubjectId() {
        return teachSubjectId;
    }

}
