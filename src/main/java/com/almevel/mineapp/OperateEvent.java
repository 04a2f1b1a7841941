/*
 * Carries an operate type and an app entry as one EventBus message. AppGridAdapter posts it when
 * an entry's operate button is tapped, using the adapter's own operate type.
 */
package com.almevel.mineapp;

import com.almevel.mumuclass.lib_common.entity.ApplicationsBean;

import java.io.Serializable;

public class OperateEvent implements Serializable {
    private int type;
    private ApplicationsBean bean;
    public OperateEvent(int type,ApplicationsBean bean){
        this.type=type;
        this.bean=bean;
    }

    public ApplicationsBean getBean() {
        return bean;
    }

    public int getType() {
        return type;
    }

    public void setBean(ApplicationsBean bean) {
        this.bean = bean;
    }

    public void setType(int type) {
        this.type = type;
    }
}
