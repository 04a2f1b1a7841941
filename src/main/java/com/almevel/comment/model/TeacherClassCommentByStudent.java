/*
 * Read-only entry holding one student's score, name and avatar. The score is text, and with no
 * setters the fields come only from deserialization.
 */
package com.almevel.comment.model;

import java.io.Serializable;

public class TeacherClassCommentByStudent implements Serializable {

    private String score;
    private String studentName;
    private String userHead;

    public String getScore() {
        return score;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getUserHead() {
        return userHead;
    }

}
