/*
 * A LitePal-persisted login entry with a user name, a user string, an avatar url and an update
 * time. There are no getters, so values are written through the setters and saved with LitePal's
 * DataSupport methods.
 */
package com.almevel.mumuclass.lib_common.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

public class LoginHistory extends DataSupport implements Serializable {

    private String headUrl;
    /**
     * A long, wide enough for a millisecond timestamp; nothing here fills it in automatically.
     */
    private long updataTime;
    private String userName;
    private String userString;

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setUpdataTime(long updataTime) {
        this.updataTime = updataTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserString(String userString) {
        this.userString = userString;
    }

}
