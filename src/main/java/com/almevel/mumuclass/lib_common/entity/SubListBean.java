/*
 * Holds one sub-question entry with an id, a type, an average rate and a title, all kept as text.
 */
package com.almevel.mumuclass.lib_common.entity;

public class SubListBean {

    private String questionId;
    /**
     * questionType starts as "QT001" until setQuestionType replaces it, so it is null only if null
     * is set explicitly.
     */
    private String questionType = "QT001";
    private String subAvgRate;
    private String subTitle;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getSubAvgRate() {
        return subAvgRate;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setSubAvgRate(String subAvgRate) {
        this.subAvgRate = subAvgRate;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
