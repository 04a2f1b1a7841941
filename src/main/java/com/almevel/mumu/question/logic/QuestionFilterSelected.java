/*
 * Records the user's current choices in the question filter: sort order, year, scope, applied
 * grade, difficulty, question grade, question type, chapter, knowledge point, and a selected and a
 * last grade book. Serializable lets the object be passed as a whole. The constructor calls reset,
 * so every getter returns a non-null empty placeholder and the sort is 2 until a setter replaces a
 * value. The setters store whatever they are given, null included.
 */
package com.almevel.mumu.question.logic;

import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.GradeBook;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;

import java.io.Serializable;

public class QuestionFilterSelected implements Serializable {

    private DirOrPointBean pointBean;
    private DirOrPointBean chapterBean;

    /**
     * The sort starts at 2 in both the constructor and reset.
     */
    private int sort;
    private GradeBook selectedGradeBook;
    /**
     * The last grade book is kept apart from the selected one. This class only stores both.
     */
    private GradeBook lastGradeBook;

    public QuestionFilterBean getApplyBean() {
        return applyBean;
    }

    public DirOrPointBean getChapterBean() {
        return chapterBean;
    }

    public QuestionFilterBean getDiffcultBean() {
        return diffcultBean;
    }

    public QuestionFilterBean getGradeBean() {
        return gradeBean;
    }

    public GradeBook getLastGradeBook() {
        return lastGradeBook;
    }

    public DirOrPointBean getPointBean() {
        return pointBean;
    }

    public QuestionFilterBean getQuestionTypeBean() {
        return questionTypeBean;
    }

    public QuestionFilterBean getScopeBean() {
        return ScopeBean;
    }

    public GradeBook getSelectedGradeBook() {
        return selectedGradeBook;
    }

    public int getSort() {
        return sort;
    }

    public QuestionFilterBean getYearBean() {
        return yearBean;
    }

    public void setYearBean(QuestionFilterBean yearBean) {
        this.yearBean = yearBean;
    }

    /**
     * Each choice is replaced with a new empty object rather than null, so callers can read fields
     * from any getter's result right after a reset.
     */
    public void reset() {
        sort = 2;
        applyBean = new QuestionFilterBean();
        yearBean = new QuestionFilterBean();
        ScopeBean = new QuestionFilterBean();
        diffcultBean = new QuestionFilterBean();
        gradeBean = new QuestionFilterBean();
        questionTypeBean = new QuestionFilterBean();
        chapterBean = new DirOrPointBean();
        pointBean = new DirOrPointBean();
        selectedGradeBook = new GradeBook();
        lastGradeBook = new GradeBook();
    }

    public void setLastGradeBook(GradeBook lastGradeBook) {
        this.lastGradeBook = lastGradeBook;
    }

    public void setSelectedGradeBook(GradeBook selectedGradeBook) {
        this.selectedGradeBook = selectedGradeBook;
    }

    /**
     * Because the constructor delegates to reset, a new instance starts in exactly the state that
     * reset produces.
     */
    public QuestionFilterSelected() {
        reset();
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * ScopeBean is read and written only through getScopeBean and setScopeBean.
     */
    private QuestionFilterBean yearBean;
    private QuestionFilterBean ScopeBean;
    /**
     * 应用年级
     */
    private QuestionFilterBean applyBean;
    /**
     * 难度
     */
    private QuestionFilterBean diffcultBean;
    /**
     * 题目年级
     */
    private QuestionFilterBean gradeBean;
    /**
     * 题型
     */
    private QuestionFilterBean questionTypeBean;


    public void setApplyBean(QuestionFilterBean applyBean) {
        this.applyBean = applyBean;
    }

    public void setChapterBean(DirOrPointBean chapterBean) {
        this.chapterBean = chapterBean;
    }

    public void setDiffcultBean(QuestionFilterBean diffcultBean) {
        this.diffcultBean = diffcultBean;
    }

    public void setGradeBean(QuestionFilterBean gradeBean) {
        this.gradeBean = gradeBean;
    }

    public void setPointBean(DirOrPointBean pointBean) {
        this.pointBean = pointBean;
    }

    public void setQuestionTypeBean(QuestionFilterBean questionTypeBean) {
        this.questionTypeBean = questionTypeBean;
    }

    public void setScopeBean(QuestionFilterBean scopeBean) {
        ScopeBean = scopeBean;
    }

}
