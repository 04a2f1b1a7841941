/*
 * Read-only comment entry with image, name and score, all strings; score is not parsed here, so
 * callers convert it.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class StudentCommentSBySubjectIdBean implements Serializable {

    private String commentImage;
    private String commentName;
    private String score;

    public String getCommentImage() {
        return commentImage;
    }

    public String getCommentName() {
        return commentName;
    }

    public String getScore() {
        return score;
    }

}
