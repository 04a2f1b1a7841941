/*
 * Serializable record of one study stage: whether it is current, plus a code and a name for both
 * the school year and the study period. All five fields are Strings with plain getters and
 * setters.
 */
package com.almevel.mumu_view.wrong.modle;

import java.io.Serializable;

public class WrongStudyDate implements Serializable{

    /**
     * "isCurrent":"是否为当前学年阶段",
     * "studyYear":"学年code",
     * "studyYearDesc":"学年名称",
     * "studyPeriod":"学段code",
     * "studyPeriodDesc":"学段名称"
     */
    private String isCurrent;
    /**
     * Each code field has a matching Desc field; they are set separately, and nothing here keeps a
     * pair consistent.
     */
    private String studyYear;
    private String studyYearDesc;
    private String studyPeriod;
    private String studyPeriodDesc;

    /**
     * Returns the flag as a String, not a boolean, and it is null until setIsCurrent is called.
     */
    public String getIsCurrent() {
        return isCurrent;
    }

    public String getStudyPeriod() {
        return studyPeriod;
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
