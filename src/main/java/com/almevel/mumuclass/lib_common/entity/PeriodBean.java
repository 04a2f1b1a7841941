/*
 * Holds a period record in uppercase fields: an L-prefixed group, a P-prefixed group and TERMCODE,
 * all as strings. The P fields and TERMCODE have both getters and setters. LID is the only L field
 * with a getter. The other L fields can be written but not read back through this class.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class PeriodBean implements Serializable {

    /**
     * LCREATETIME, LCREATOR, LESSON_PERIOD, LNAME, LSTATUS and LUPDATETIME have setters only.
     * Their values are reachable only through serialization or reflection over the object.
     */
    private String LCREATETIME;
    private String LCREATOR;
    private String LESSON_PERIOD;
    /**
     * LID is the one L-prefixed field with both a getter and a setter.
     */
    private String LID;
    private String LNAME;
    private String LSTATUS;
    private String LUPDATETIME;
    /**
     * Times are kept as raw strings. Any date comparison needs the caller to parse them.
     */
    private String PCREATETIME;
    private String PID;
    private String PNAME;
    private String PSTATUS;
    private String PUPDATETIME;
    /**
     * TERMCODE is a plain string with a getter and a setter. Nothing here checks its format.
     */
    private String TERMCODE;

    public void setLCREATETIME(String LCREATETIME) {
        this.LCREATETIME = LCREATETIME;
    }

    public void setLCREATOR(String LCREATOR) {
        this.LCREATOR = LCREATOR;
    }

    public void setLESSON_PERIOD(String LESSON_PERIOD) {
        this.LESSON_PERIOD = LESSON_PERIOD;
    }

    public String getLID() {
        return LID;
    }

    public void setLID(String LID) {
        this.LID = LID;
    }

    public void setLNAME(String LNAME) {
        this.LNAME = LNAME;
    }

    public void setLSTATUS(String LSTATUS) {
        this.LSTATUS = LSTATUS;
    }

    public void setLUPDATETIME(String LUPDATETIME) {
        this.LUPDATETIME = LUPDATETIME;
    }

    public String getPCREATETIME() {
        return PCREATETIME;
    }

    public void setPCREATETIME(String PCREATETIME) {
        this.PCREATETIME = PCREATETIME;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getPNAME() {
        return PNAME;
    }

    public void setPNAME(String PNAME) {
        this.PNAME = PNAME;
    }

    public String getPSTATUS() {
        return PSTATUS;
    }

    public void setPSTATUS(String PSTATUS) {
        this.PSTATUS = PSTATUS;
    }

    public String getPUPDATETIME() {
        return PUPDATETIME;
    }

    public void setPUPDATETIME(String PUPDATETIME) {
        this.PUPDATETIME = PUPDATETIME;
    }

    public String getTERMCODE() {
        return TERMCODE;
    }

    public void setTERMCODE(String TERMCODE) {
        this.TERMCODE = TERMCODE;
    }

}
