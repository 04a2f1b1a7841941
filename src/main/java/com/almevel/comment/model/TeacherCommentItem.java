/*
 * One comment option a teacher can give, with its name, image, type code, score and id held as
 * read-only strings. It also has an int sort order.
 */
package com.almevel.comment.model;

import java.io.Serializable;

public class TeacherCommentItem implements Serializable {

    private String commentImage;
    private String commentName;
    private String commentType;
    private String score;
    private int sort;
    private String teacherCommentId;

    public String getCommentImage() {
        return commentImage;
    }

    public String getCommentName() {
        return commentName;
    }

    public String getCommentType() {
        return commentType;
    }

    public String getScore() {
        return score;
    }

    public int getSort() {
        return sort;
    }

    /**
     * sort is the only writable field, so callers can renumber the order locally while every other
     * value stays as received.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTeacherCommentId() {
        return teacherCommentId;
    }

}
