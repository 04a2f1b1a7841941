/*
 * Wraps one ResQuestionListBean given to the constructor. The no-argument constructor leaves it
 * null, so getQuestion then returns null.
 */
package com.almevel.mumu.student.task.model;

import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;

/**
 * 题目持有类
 */
public class QuestionHolder {

    private ResQuestionListBean question;

    public QuestionHolder(){

    }

    public QuestionHolder(ResQuestionListBean question){
        this.question = question;
    }

    public ResQuestionListBean getQuestion() {
        return question;
    }
}
