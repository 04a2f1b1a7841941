/*
 * Reuses QuestionAdapter and gives its edit mode, its checked list and its count hook names for
 * the "mine" list. Subclasses override onSelectionChanged to react.
 */
package com.almevel.mumu.question.adapter;

import android.app.Activity;

import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;

import java.util.List;

/**
 * 我的试题列表adapter：在QuestionAdapter之上加管理模式（勾选试题）。
 * 管理模式下每行显示勾选框，勾选变化时发出ItemCheckEvent；非管理模式下可选入/移除试题篮。
 */
public class QuestionMineAdapter extends QuestionAdapter {

    public QuestionMineAdapter(Activity activity, List<ResQuestionListBean> questions) {
        super(activity, questions);
    }

    /**
     * 是否处于管理模式（显示勾选框）
     */
    public void setManaging(boolean managing) {
        setEditMode(managing);
    }

    /**
     * 管理模式下勾选的试题
     */
    public List<ResQuestionListBean> getCheckedList() {
        return getCheckedQuestions();
    }

    @Override
    public void onCountChanged() {
        // updateSelectButton calls onCountChanged on every bind of a non-edit row as well as after
        // a click. This means onSelectionChanged also fires while the list scrolls.
        onSelectionChanged();
    }

    /**
     * 选入或移除试题篮后回调
     */
    public void onSelectionChanged() {
    }
}
