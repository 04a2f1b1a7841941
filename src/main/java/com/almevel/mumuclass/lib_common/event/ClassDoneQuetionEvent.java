/*
 * Pairs a question bean with a done flag for reporting that a basic assignment question was
 * finished.
 */
package com.almevel.mumuclass.lib_common.event;

import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;

/**
 * 基础作业做完题
 */
public class ClassDoneQuetionEvent {
    private ResQuestionListBean bean;
    private boolean isDone;
    /**
     * The flag comes first and the bean second. Neither is checked, so the bean may be null.
     */
    public ClassDoneQuetionEvent(boolean isDone, ResQuestionListBean bean) {
        this.isDone = isDone;
        this.bean = bean;
    }

    public ResQuestionListBean getBean() {
        return bean;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setBean(ResQuestionListBean bean) {
        this.bean = bean;
    }

    public void setDone(boolean done) {
        isDone = done;
    }
}
