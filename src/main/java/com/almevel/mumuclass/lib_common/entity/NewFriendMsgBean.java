/*
 * Friend request message with the friend's number, name and avatar, a message text and a state;
 * only state has a setter.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class NewFriendMsgBean implements Serializable {

    private String friendHead;
    private String friendName;
    private String friendNo;
    private String msg;
    private String state;

    public String getFriendHead() {
        return friendHead;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFriendNo() {
        return friendNo;
    }

    public String getMsg() {
        return msg;
    }

    public String getState() {
        return state;
    }

    /**
     * The only mutable field; the new value is stored as given, with no check against known
     * states.
     */
    public void setState(String state) {
        this.state = state;
    }

}
