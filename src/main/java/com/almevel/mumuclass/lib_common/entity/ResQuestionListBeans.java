/*
 * Groups a titled list of ResQuestionListBean entries with a type, rId, score, maxScore, sort key
 * and two flags. Groups can be cloned shallowly and sorted by sort with Collections.sort.
 */
package com.almevel.mumuclass.lib_common.entity;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResQuestionListBeans implements Serializable,Cloneable,Comparable<ResQuestionListBeans> {
    private String title;
    private String type;
    private String rId;
    private boolean hasComplex;
    private boolean isMix;
    /**
     * Starts as an empty ArrayList, so every constructor yields a non-null list; setmDatas can
     * still replace it with null.
     */
    private List<ResQuestionListBean> mDatas = new ArrayList<>();
    private int score;
    private int sort;
    private int maxScore;

    public ResQuestionListBeans(String title) {
        this.title = title;
    }

    /**
     * Builds a placeholder group in which type and rId are both the title plus the number; for
     * example, title "Q" and i 3 give "Q3". One empty ResQuestionListBean is added, so the list
     * starts non-empty.
     */
    public ResQuestionListBeans(String title,int i) {
        this.title = title;
        this.type = title+i;
        this.rId = title+i;
        mDatas.add(new ResQuestionListBean());
    }

    public ResQuestionListBeans() {
    }

    /**
     * This is a shallow copy, so the copy shares the same mDatas list and adding or removing
     * entries through either object affects both. The class implements Cloneable, so the catch
     * branch does not run.
     */
    @Override
    public Object clone() {
        ResQuestionListBeans copy = null;
        try {
            copy = (ResQuestionListBeans)super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * Orders by ascending sort: sort 1 against 3 returns -1. Equal sorts return 0 and keep their
     * input order under the stable Collections.sort.
     */
    @Override
    public int compareTo(@NonNull ResQuestionListBeans o) {
        return getSort() < o.getSort() ? -1 : (getSort() == o.getSort() ? 0 : 1);
    }

    public int getMaxScore() {
        return maxScore;
    }

    public int getScore() {
        return score;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public List<ResQuestionListBean> getmDatas() {
        return mDatas;
    }

    public String getrId() {
        return rId;
    }

    public boolean isHasComplex() {
        return hasComplex;
    }

    public boolean isMix() {
        return isMix;
    }

    public void setHasComplex(boolean hasComplex) {
        this.hasComplex = hasComplex;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public void setMix(boolean mix) {
        isMix = mix;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setmDatas(List<ResQuestionListBean> mDatas) {
        this.mDatas = mDatas;
    }

    public void setrId(String rId) {
        this.rId = rId;
    }
}
