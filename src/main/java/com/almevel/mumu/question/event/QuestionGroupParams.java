/*
 * Bundles a list position, an Activity and a DataListBean so they can travel together as one
 * object. No constructor sets them, so the position is 0 and both references are null until their
 * setters run.
 */
package com.almevel.mumu.question.event;

import android.app.Activity;

import com.almevel.mumuclass.lib_common.entity.QuestionGroupBean;

/**
 * 题目组参数类
 */
public class QuestionGroupParams {

    private int position;

    /** 关联 Activity */
    private Activity activity;

    /** 题目列表数据 */
    private QuestionGroupBean.DataListBean dataList;

    public Activity getActivity() {
        return activity;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDataList(QuestionGroupBean.DataListBean dataList) {
        this.dataList = dataList;
    }

    public int getPosition() {
        return position;
    }

    public QuestionGroupBean.DataListBean getDataList() {
        return dataList;
    }
}
