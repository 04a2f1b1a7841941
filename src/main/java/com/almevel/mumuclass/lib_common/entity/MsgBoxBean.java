/*
 * Read-only summary of one message box: its id, name, latest message content and time, and unread
 * count.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class MsgBoxBean implements Serializable {

    private String boxId;
    private String boxName;
    private String latestMsgContent;
    private String latestMsgCreateTime;
    /**
     * A String, so callers must parse it before comparing it with zero; no parsing is done here.
     */
    private String unReadMsgCount;

    public String getBoxId() {
        return boxId;
    }

    public String getBoxName() {
        return boxName;
    }

    public String getLatestMsgContent() {
        return latestMsgContent;
    }

    public String getLatestMsgCreateTime() {
        return latestMsgCreateTime;
    }

    public String getUnReadMsgCount() {
        return unReadMsgCount;
    }

}
