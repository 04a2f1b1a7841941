/*
 * LitePal model caching a nickname, a head URL and an int type for a userId, along with myUid and
 * an update time stored as a long.
 */
package com.almevel.mumuclass.lib_common.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

public class TableNickAndHead extends DataSupport implements Serializable {

    /**
     * Declared public with no accessor, so callers read and toggle it directly.
     */
    public boolean isCheck;
    private String headUrl;
    private String myUid;
    private String nickName;
    private int type;
    /**
     * Set through setUpDateTime but never read back by this class.
     */
    private long upDateTime;
    private String userId;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpDateTime(long upDateTime) {
        this.upDateTime = upDateTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
