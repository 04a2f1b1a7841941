/*
 * Serializable holder that pairs one question id with lists of chapter ids and point ids. All
 * three fields start null and are filled only through the setters.
 */
package com.almevel.mumu_view.wrong.modle;

import java.io.Serializable;
import java.util.List;

public class PublisExQuestionInfo implements Serializable {

    /**
     * The setters store the caller's list object itself, so later changes to that list show up
     * here.
     */
    private List<String> chapterIds;
    private List<String> pointIds;
    private String questionId;

    public List<String> getChapterIds() {
        return chapterIds;
    }

    public void setChapterIds(List<String> chapterIds) {
        this.chapterIds = chapterIds;
    }

    public List<String> getPointIds() {
        return pointIds;
    }

    public void setPointIds(List<String> pointIds) {
        this.pointIds = pointIds;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
