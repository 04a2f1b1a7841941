/*
 * Profile fields for one user: birthday, gender, mobile, names and user number, all strings. Only
 * birthday and gender can be changed; the rest are read-only once loaded.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class UserDetails implements Serializable {

    /**
     * Birthday and gender are plain strings with no format or value checks.
     */
    private String birthday;
    private String gender;
    private String mobile;
    private String realName;
    private String userName;
    private String userNo;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRealName() {
        return realName;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNo() {
        return userNo;
    }

}
