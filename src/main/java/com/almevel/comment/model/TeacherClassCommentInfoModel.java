/*
 * Read-only detail of one comment given to a student. It covers the comment's id, name, image and
 * score, the student's id, name and image, the group's id and name, a study period time, and
 * bestScore and needScore. Every value is a string, including the scores and the time, so callers
 * must parse them. With no setters, the fields arrive only through deserialization.
 */
package com.almevel.comment.model;

import java.io.Serializable;

public class TeacherClassCommentInfoModel implements Serializable {

    private String bestScore;
    private String commentId;
    private String commentImage;
    private String commentName;
    private String commentScore;
    private String groupId;
    private String groupName;
    private String needScore;
    private String studentId;
    private String studentImage;
    private String studentName;
    private String studyPeriodTime;

    public String getBestScore() {
        return bestScore;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentImage() {
        return commentImage;
    }

    public String getCommentName() {
        return commentName;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNeedScore() {
        return needScore;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentImage() {
        return studentImage;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudyPeriodTime() {
        return studyPeriodTime;
    }

}
