/*
 * Per-question statistics of a teacher's task: average time and correct rate as strings, and
 * questions grouped as QuestionsBean lists. getResQuestionListBeans and getAllBeans both build the
 * same flat list of ResQuestionListBean, group by group.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeacherTaskQuesqionInfo implements Serializable {

    private String avgTime;
    private String correctRate;
    private List<QuestionsBean> questions;

    public String getAvgTime() {
        return avgTime;
    }

    public String getCorrectRate() {
        return correctRate;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    /**
     * The question beans of every group, in group order.
     */
    public List<ResQuestionListBean> getResQuestionListBeans() {
        // Builds a new list on each call, empty when questions is null; null groups and groups
        // without details are skipped.
        List<ResQuestionListBean> all = new ArrayList<>();
        if (questions != null) {
            for (QuestionsBean group : questions) {
                if (group != null && group.getDetails() != null) {
                    all.addAll(group.getDetails());
                }
            }
        }
        return all;
    }

    /**
     * The question beans of every group, in group order.
     */
    public List<ResQuestionListBean> getAllBeans() {
        // Runs the same steps as getResQuestionListBeans, so for the same state both return equal
        // lists.
        List<ResQuestionListBean> all = new ArrayList<>();
        if (questions != null) {
            for (QuestionsBean group : questions) {
                if (group != null && group.getDetails() != null) {
                    all.addAll(group.getDetails());
                }
            }
        }
        return all;
    }

}
