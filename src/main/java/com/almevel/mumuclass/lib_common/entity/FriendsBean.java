/*
 * Friend entry with a number, an avatar and a real name, read through getters, plus a public
 * selection flag.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class FriendsBean implements Serializable {

    /**
     * Public and mutable with no accessor, so callers read and write it directly.
     */
    public boolean isCheck;
    private String friendNo;
    private String head;
    private String realName;

    public String getFriendNo() {
        return friendNo;
    }

    public String getHead() {
        return head;
    }

    public String getRealName() {
        return realName;
    }

}
