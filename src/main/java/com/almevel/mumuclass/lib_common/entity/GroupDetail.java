/*
 * Group details with an owner id, an icon, names and a list of MembersBean entries; on the group
 * itself only the icon can be changed. Each member carries a head, an id, a name, a sort string
 * and a checked flag. The member's checked state, name and sort have setters, so callers can tick
 * members or change their name and sort in place.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class GroupDetail implements Serializable {

    private String groupIcon;
    private String groupId;
    private String groupName;
    private String groupNickName;
    /**
     * A plain string; matching it against a member's memberId is left to callers.
     */
    private String groupOwnerId;
    private String memberCount;
    private List<MembersBean> members;
    private String otherGroupId;

    public String getGroupIcon() {
        return groupIcon;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public String getGroupOwnerId() {
        return groupOwnerId;
    }

    public String getMemberCount() {
        return memberCount;
    }

    /**
     * Returns the stored list, not a copy, so edits made through it change this detail's members.
     */
    public List<MembersBean> getMembers() {
        return members;
    }

    public String getOtherGroupId() {
        return otherGroupId;
    }

    public static class MembersBean implements Serializable {

        private boolean checked;
        private String memberHead;
        private String memberId;
        private String memberName;
        /**
         * A String, so if members are ordered by it as text, "10" comes before "9".
         */
        private String sort;

        public boolean getChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getMemberHead() {
            return memberHead;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

    }

}
