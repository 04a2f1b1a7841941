/*
 * Groups comment results into two lists of ClassroomCommentCategorysBean, bests and needs, plus a
 * list of subject entries, a total rank and a total score. All fields start null and are set and
 * read as given.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.util.List;

/**
 * 点评数据返回的实体类
 */
public class ClassroomCommentDetailsBean {
    /**
     * bests : 最好
     * needs : 需改进
     * subjects : 科目
     */

    private List<ClassroomCommentCategorysBean> bests;
    private List<ClassroomCommentCategorysBean> needs;
    private List<ClassroomCommentSubjectsBean> subjects;

    /**
     * Rank and score are strings set on their own. Nothing here derives them from the lists, so
     * they are not checked against the entries.
     */
    private String totalRank;
    private String totalScore;

    public List<ClassroomCommentCategorysBean> getBests() {
        return bests;
    }

    public List<ClassroomCommentCategorysBean> getNeeds() {
        return needs;
    }

    public List<ClassroomCommentSubjectsBean> getSubjects() {
        return subjects;
    }

    public String getTotalRank() {
        return totalRank;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setBests(List<ClassroomCommentCategorysBean> bests) {
        this.bests = bests;
    }

    public void setNeeds(List<ClassroomCommentCategorysBean> needs) {
        this.needs = needs;
    }

    public void setSubjects(List<ClassroomCommentSubjectsBean> subjects) {
        this.subjects = subjects;
    }

    public void setTotalRank(String totalRank) {
        this.totalRank = totalRank;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }
}
