/*
 * Wraps a single QuestionGroupBean.DataListBean behind a getter and setter; the field stays null
 * until setDataList is called.
 */
package com.almevel.mumu.question.event;

import com.almevel.mumuclass.lib_common.entity.QuestionGroupBean;

/**
 * 题目组数据项类
 */
public class QuestionGroupItem {

    /** 题目列表数据 */
    private QuestionGroupBean.DataListBean dataList;

    public QuestionGroupBean.DataListBean getDataList() {
        return dataList;
    }

    public void setDataList(QuestionGroupBean.DataListBean dataList) {
        this.dataList = dataList;
    }
}
