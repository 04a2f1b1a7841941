/*
 * Holds a list of ResQuestionListBean. The no-argument form starts with an empty ArrayList. The
 * other constructor keeps the given reference as is, so getQuestions returns the caller's own
 * list, or null if null was passed.
 */
package com.almevel.mumu.student.task.model;

import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目列表持有类
 */
public class QuestionListHolder {

    private List<ResQuestionListBean> questions = new ArrayList<>();

    public QuestionListHolder(){

    }

    public QuestionListHolder(List<ResQuestionListBean> questions){
        this.questions = questions;
    }


    public List<ResQuestionListBean> getQuestions() {
        return questions;
    }
}
