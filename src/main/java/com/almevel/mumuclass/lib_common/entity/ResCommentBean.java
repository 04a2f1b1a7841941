/*
 * Holds a comment to send: an id, content, a like value and two star values, all strings set
 * through setters. The class has no getters, so the values are reachable only by serializing or
 * reflecting over the object.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class ResCommentBean implements Serializable {

    private String commentId;
    private String content;
    private String like;
    /**
     * The star values are strings, so a numeric rating must be converted to text before it is set.
     */
    private String starCX;
    private String starZL;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public void setStarCX(String starCX) {
        this.starCX = starCX;
    }

    public void setStarZL(String starZL) {
        this.starZL = starZL;
    }

}
