/*
 * Holds a score for one subject, identified by id and name, with getters and setters only. The
 * score is kept as text and is not parsed.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class StudentSubjectCommentScoreBean implements Serializable {

    /**
     * score can be null if it is never set.
     */
    private String score;
    private String subjectId;
    private String subjectName;

    public String getScore() {
        return score;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
