/*
 * Holds one shared set of question filters: a chapter list, a point list, and the chapter and
 * point currently chosen. Callers reach it through getInstance, fill it with the setters, read it
 * back with the getters and reset it with clear. The setters keep the given references as they
 * are, so the manager and the caller share the same list objects.
 */
package com.almevel.mumu.wrong;

import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionFilterManager {
    private List<QuestionFilterBean> chapterList = new ArrayList<>();
    private List<QuestionFilterBean> pointList = new ArrayList<>();
    private QuestionFilterBean selectedChapter;
    private QuestionFilterBean selectedPoint;
    private boolean loaded;

    public void setSelectedChapter(QuestionFilterBean chapter) {
        selectedChapter = chapter;
    }

    public void setChapterList(List<QuestionFilterBean> chapters) {
        chapterList = chapters;
    }

    /**
     * The instance is built once, when this method first touches SingletonHolder.
     */
    public static QuestionFilterManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The lists are emptied in place, so a list handed to setChapterList or setPointList is
     * emptied for its caller too.
     */
    public void clear() {
        if (this.chapterList != null) {
            chapterList.clear();
        }
        if (this.pointList != null) {
            pointList.clear();
        }
        selectedChapter = null;
        selectedPoint = null;
        loaded = false;
    }

    public void setSelectedPoint(QuestionFilterBean point) {
        selectedPoint = point;
    }

    public void setPointList(List<QuestionFilterBean> point) {
        pointList = point;
    }

    public List<QuestionFilterBean> getChapterList() {
        return chapterList;
    }

    public List<QuestionFilterBean> getPointList() {
        return pointList;
    }

    public QuestionFilterBean getSelectedChapter() {
        return selectedChapter;
    }

    public QuestionFilterBean getSelectedPoint() {
        return selectedPoint;
    }

    static class SingletonHolder {
        private static final QuestionFilterManager INSTANCE = new QuestionFilterManager();
    }
}
