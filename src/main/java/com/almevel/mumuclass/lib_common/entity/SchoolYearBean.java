/*
 * Serializable holder for a school year and one of its study periods, each given as a value or
 * code plus a description, along with an isCurrent marker.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class SchoolYearBean implements Serializable{
    /**
     * Held as a String, not a boolean, so callers compare its text; it is null unless set.
     */
    private String isCurrent;
    private String studyPeriod;
    private String studyPeriodCode;
    private String studyPeriodDesc;
    private String studyYear;
    private String studyYearDesc;

    /**
     * Leaves every field null, for callers that fill values through setters.
     */
    public SchoolYearBean() {
    }

    /**
     * Fills only studyYear and studyYearDesc; isCurrent and all the study period fields stay null
     * until their setters run.
     */
    public SchoolYearBean(String studyYear, String studyYearDesc) {
        this.studyYear = studyYear;
        this.studyYearDesc = studyYearDesc;
    }

    public String getIsCurrent() {
        return isCurrent;
    }

    public String getStudyPeriod() {
        return studyPeriod;
    }

    public String getStudyPeriodCode() {
        return studyPeriodCode;
    }

    public String getStudyPeriodDesc() {
        return studyPeriodDesc;
    }

    public String getStudyYear() {
        return studyYear;
    }

    public String getStudyYearDesc() {
        return studyYearDesc;
    }


    public void setIsCurrent(String isCurrent) {
        this.isCurrent = isCurrent;
    }

    public void setStudyPeriod(String studyPeriod) {
        this.studyPeriod = studyPeriod;
    }

    public void setStudyPeriodCode(String studyPeriodCode) {
        this.studyPeriodCode = studyPeriodCode;
    }

    public void setStudyPeriodDesc(String studyPeriodDesc) {
        this.studyPeriodDesc = studyPeriodDesc;
    }

    public void setStudyYear(String studyYear) {
        this.studyYear = studyYear;
    }

    public void setStudyYearDesc(String studyYearDesc) {
        this.studyYearDesc = studyYearDesc;
    }

}
