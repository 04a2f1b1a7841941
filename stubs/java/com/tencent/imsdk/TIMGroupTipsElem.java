/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/** System part of a group message telling what changed in the group. */
public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String groupId;
    private final String groupName;
    private final String opUser;
    private final List<String> userList;

    public TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String groupName, String opUser, List<String> userList) {
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.groupName = groupName;
        this.opUser = opUser;
        this.userList = userList == null ? new ArrayList<String>() : new ArrayList<String>(userList);
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    /** The group's name after the change. */
    public String getGroupName() {
        return groupName;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return userList;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
