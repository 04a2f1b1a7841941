/*
 * Serializable user record with head, password, real name, uid, user number and an int statu.
 * Apart from the public isCheck flag, statu is the only field that can be changed after filling.
 * It does not extend DataSupport, so unlike the LitePal models it has no persistence methods.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class TableUserInfo implements Serializable {

    public boolean isCheck;
    private String head;
    private String password;
    private String realName;
    private int statu;
    private String uid;
    private String userNo;

    public String getHead() {
        return head;
    }

    public String getPassword() {
        return password;
    }

    public String getRealName() {
        return realName;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    public String getUid() {
        return uid;
    }

    public String getUserNo() {
        return userNo;
    }

}
