/*
 * Holds one person's profile card: name, number, ids, organisation, contact and birthday strings,
 * plus class and subject lists. Every field is read-only through getters.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class PersonCardBean implements Serializable {

    private String birthday;
    private String email;
    private String gender;
    private String headPath;
    private String identityName;
    /**
     * isFriend and gender are strings, not booleans or enums, so callers compare text.
     */
    private String isFriend;
    private String orgName;
    private String realName;
    /**
     * stuClass and teachClass share ClassesBean but are separate lists. Either may be null or
     * empty independently of the other.
     */
    private List<ClassesBean> stuClass;
    private List<ClassesBean> teachClass;
    private List<SubjectsBean> teachSubject;
    private String userId;
    private String userNo;

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getHeadPath() {
        return headPath;
    }

    public String getIdentityName() {
        return identityName;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getRealName() {
        return realName;
    }

    public List<ClassesBean> getStuClass() {
        return stuClass;
    }

    public List<ClassesBean> getTeachClass() {
        return teachClass;
    }

    public List<SubjectsBean> getTeachSubject() {
        return teachSubject;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNo() {
        return userNo;
    }

}
