/*
 * Write-only correction entry. Setters fill student, question, parent question and a String score,
 * but nothing here reads them back, so the values leave only through serialization or reflection.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class TeaCorrectingBean implements Serializable {

    private String parentQuestionId;
    private String questionId;
    private String score;
    private String studentId;

    public void setParentQuestionId(String parentQuestionId) {
        this.parentQuestionId = parentQuestionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

}
