/*
 * Mutable holder for a page of exercises. Setters fill the name, package id, status, package
 * object and question list, while getters exist only for the question count and the question list.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class ExercisesPageInfo implements Serializable {

    private String name;
    private String packageId;
    /**
     * Set on its own and not derived from resQuestionList, so the two can disagree unless the
     * caller keeps them matched.
     */
    private int questionCount;
    private QuestionPackage questionPackage;
    private List<ResQuestionListBean> resQuestionList;
    private String status;

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setQuestionPackage(QuestionPackage questionPackage) {
        this.questionPackage = questionPackage;
    }

    public List<ResQuestionListBean> getResQuestionList() {
        return resQuestionList;
    }

    public void setResQuestionList(List<ResQuestionListBean> resQuestionList) {
        this.resQuestionList = resQuestionList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
