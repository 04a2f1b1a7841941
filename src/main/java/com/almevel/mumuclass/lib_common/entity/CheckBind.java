/*
 * Carries two flags saying whether a mobile and a question are bound, plus five strings: mobile,
 * shown mobile, question, pwd and user number. All values are stored and returned as given.
 * Nothing links the flags to the strings, so a true flag can sit beside a null string.
 * Serializable lets the whole object go through Java serialization.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class CheckBind implements Serializable{
    private boolean hasBandMobile;
    private boolean hasBandQuestion;
    /**
     * mobile and showMobile are separate fields; neither is derived from the other here.
     */
    private String mobile,showMobile,question,pwd,userNo;

    public String getMobile() {
        return mobile;
    }

    public String getPwd() {
        return pwd;
    }

    public String getQuestion() {
        return question;
    }

    public String getShowMobile() {
        return showMobile;
    }

    public String getUserNo() {
        return userNo;
    }

    public boolean isHasBandMobile() {
        return hasBandMobile;
    }

    public boolean isHasBandQuestion() {
        return hasBandQuestion;
    }

    public void setHasBandMobile(boolean hasBandMobile) {
        this.hasBandMobile = hasBandMobile;
    }

    public void setHasBandQuestion(boolean hasBandQuestion) {
        this.hasBandQuestion = hasBandQuestion;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setShowMobile(String showMobile) {
        this.showMobile = showMobile;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
