/*
 * Wraps one list of DataBean entries, readable only through a getter, with no setter.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class DataListBeans implements Serializable {

    private List<DataBean> dataList;

    public List<DataBean> getDataList() {
        return dataList;
    }

}
