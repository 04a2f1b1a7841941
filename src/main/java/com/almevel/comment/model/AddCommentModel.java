/*
 * Serializable holder for one comment option. It holds the option's name, score, icon path and
 * helper text with the helper's id, plus an int pathId. Every field has a getter and setter, so it
 * can be filled field by field or read from JSON, and carried as a Serializable extra.
 */
package com.almevel.comment.model;

import java.io.Serializable;

public class AddCommentModel implements Serializable {

    private String commentHelp;
    private String commentHelpId;
    private String commentIconPath;
    private String commentName;
    /**
     * The score is kept as text, so any arithmetic on it must parse it first.
     */
    private String commentScore;
    /**
     * pathId is the only numeric field, and it stays 0 until it is set.
     */
    private int pathId;

    public String getCommentHelp() {
        return commentHelp;
    }

    public void setCommentHelp(String commentHelp) {
        this.commentHelp = commentHelp;
    }

    public String getCommentHelpId() {
        return commentHelpId;
    }

    public void setCommentHelpId(String commentHelpId) {
        this.commentHelpId = commentHelpId;
    }

    public String getCommentIconPath() {
        return commentIconPath;
    }

    public void setCommentIconPath(String commentIconPath) {
        this.commentIconPath = commentIconPath;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public int getPathId() {
        return pathId;
    }

    public void setPathId(int pathId) {
        this.pathId = pathId;
    }

}
