/*
 * LitePal model holding only a userId, which can be set but not read through this class.
 */
package com.almevel.mumuclass.lib_common.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

public class TableNoticeFilter extends DataSupport implements Serializable {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
