/*
 * A serializable member entry that pairs a member id with a member name. The constructor sets both
 * once, and there are no setters.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class AddMemBean implements Serializable {

    private String memberId;
    private String memberName;

    public AddMemBean(String memberId, String memberName) {
        this.memberId = memberId;
        this.memberName = memberName;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

}
