/*
 * One student's result on a teacher's task: correct rate, mark and remind flags, score, counts,
 * used time and status as strings, noMarking as an int, and questions grouped as QuestionsBean
 * lists. getResQuestionListBeans flattens those groups into one list of ResQuestionListBean.
 * isRemind is the only field that can be rewritten.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherTaskDetailByStudent implements Serializable {

    private String correctRate;
    private String isMark;
    private String isRemind;
    private int noMarking;
    private List<QuestionsBean> questions;
    private String sourceCount;
    private String status;
    private String studentId;
    private String studentName;
    private String studentScore;
    private String studyCount;
    private String usedTime;

    public String getCorrectRate() {
        return correctRate;
    }

    public String getIsMark() {
        return isMark;
    }

    public String getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(String remind) {
        this.isRemind = remind;
    }

    public int getNoMarking() {
        return noMarking;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public String getSourceCount() {
        return sourceCount;
    }

    public String getStatus() {
        return status;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getStudentScore() {
        return studentScore;
    }

    public String getStudyCount() {
        return studyCount;
    }

    public String getUsedTime() {
        return usedTime;
    }

    /**
     * The question beans of every group, in group order.
     */
    public List<ResQuestionListBean> getResQuestionListBeans() {
        // A new list is built on each call and is empty when questions is null, so callers never
        // get null back.
        List<ResQuestionListBean> all = new ArrayList<>();
        if (questions != null) {
            for (QuestionsBean group : questions) {
                // Null groups and groups without details are skipped rather than throwing.
                // Example: groups [q1, q2], null, [q3] give [q1, q2, q3].
                if (group != null && group.getDetails() != null) {
                    all.addAll(group.getDetails());
                }
            }
        }
        return all;
    }

}
