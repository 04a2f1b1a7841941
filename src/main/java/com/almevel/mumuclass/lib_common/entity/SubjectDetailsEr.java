/*
 * Holds a subject's id and name in two separate pairs of fields, upper-case and camel-case. No
 * method copies one pair into the other.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class SubjectDetailsEr implements Serializable {
    /**
     * The upper-case pair and the camel-case pair are independent, so setting one pair leaves the
     * other unchanged.
     */
    private String SUBJECT_ID;
    private String SUBJECT_NAME;
    private String subjectId;
    private String subjectName;

    public String getSUBJECT_ID() {
        return SUBJECT_ID;
    }

    public String getSUBJECT_NAME() {
        return SUBJECT_NAME;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSUBJECT_ID(String SUBJECT_ID) {
        this.SUBJECT_ID = SUBJECT_ID;
    }

    public void setSUBJECT_NAME(String SUBJECT_NAME) {
        this.SUBJECT_NAME = SUBJECT_NAME;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }



    /**
     * Fills only SUBJECT_ID and SUBJECT_NAME; subjectId and subjectName stay null.
     */
    public SubjectDetailsEr(String SUBJECT_ID, String SUBJECT_NAME) {
        this.SUBJECT_ID = SUBJECT_ID;
        this.SUBJECT_NAME = SUBJECT_NAME;
    }

    /**
     * Leaves all four fields null.
     */
    public SubjectDetailsEr() {

    }
}
