/*
 * Read-only summary of a student's comments: the best comment's image, name and subject, a comment
 * score, a study-period time and two integer scores. Only bestScore and needScore are ints,
 * reading 0 when absent; the other fields are strings that stay null when absent.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class StudentCommentDetailBean implements Serializable {

    private String bestCommentImage;
    private String bestCommentName;
    private int bestScore;
    private String bestSubjectId;
    private String bestSubjectName;
    private String commentScore;
    private int needScore;
    private String studyPeriodTime;

    public String getBestCommentImage() {
        return bestCommentImage;
    }

    public String getBestCommentName() {
        return bestCommentName;
    }

    public int getBestScore() {
        return bestScore;
    }

    public String getBestSubjectId() {
        return bestSubjectId;
    }

    public String getBestSubjectName() {
        return bestSubjectName;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public int getNeedScore() {
        return needScore;
    }

    public String getStudyPeriodTime() {
        return studyPeriodTime;
    }

}
