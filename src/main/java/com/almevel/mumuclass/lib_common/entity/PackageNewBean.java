/*
 * Holds one list of question beans plus totalRecords, a separate int that is not derived from
 * dataList's size.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class PackageNewBean implements Serializable {

    private List<ResQuestionListBean> dataList;
    private int totalRecords;

    public List<ResQuestionListBean> getDataList() {
        return dataList;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

}
