/*
 * Read-only single message in a box, with its own id, the box id, the sender name, content, create
 * time and a detailData string.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class MsgBoxDetailBean implements Serializable {

    private String boxId;
    private String content;
    private String createTime;
    /**
     * Held as a plain string; any structure inside it is read by callers, not by this class.
     */
    private String detailData;
    private String id;
    private String senderName;

    public String getBoxId() {
        return boxId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDetailData() {
        return detailData;
    }

    public String getId() {
        return id;
    }

    public String getSenderName() {
        return senderName;
    }

}
