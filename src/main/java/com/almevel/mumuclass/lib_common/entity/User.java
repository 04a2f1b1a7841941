/*
 * The signed-in user: identity, names, contact, token and signature, plus separate student and
 * teacher school and class info. Roles come from the nested IdentityBean's number: isTeacher is
 * true for 1, isStudent for 2, and both are false when the identity is missing or any other
 * number. Most fields are read-only here; head, mobile, the names and the two info beans can be
 * changed after loading.
 */
package com.almevel.mumuclass.lib_common.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class User implements Serializable {

    private String appWelcome;
    private String appWelcomeLink;
    private String head;
    /**
     * May be null; isStudent and isTeacher check for this before reading it.
     */
    private IdentityBean identity;
    private String mobile;
    private String realName;
    /**
     * Kept apart from teacherInfo; nothing here ties either one to the role number.
     */
    private UserInfoBean studentInfo;
    private UserInfoBean teacherInfo;
    private String token;
    private String uid;
    private String userName;
    private String userNo;
    private String usersig;

    public String getAppWelcome() {
        return appWelcome;
    }

    public String getAppWelcomeLink() {
        return appWelcomeLink;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public IdentityBean getIdentity() {
        return identity;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public UserInfoBean getStudentInfo() {
        return studentInfo;
    }

    public UserInfoBean getTeacherInfo() {
        return teacherInfo;
    }

    public void setStudentInfo(UserInfoBean studentInfo) {
        this.studentInfo = studentInfo;
    }

    public void setTeacherInfo(UserInfoBean teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserNo() {
        return userNo;
    }

    public String getUsersig() {
        return usersig;
    }

    /**
     * For example, identity 2 gives true, while a null identity or identity 1 gives false.
     */
    public boolean isStudent() {
        return identity != null && identity.getIdentity() == 2;
    }

    public boolean isTeacher() {
        return identity != null && identity.getIdentity() == 1;
    }

    public static class IdentityBean implements Serializable {

        /**
         * An int that defaults to 0, so a missing number counts as neither student nor teacher.
         */
        private int identity;
        private String identityString;

        public int getIdentity() {
            return identity;
        }

        /**
         * The identity as text; the number itself when the server sent no text.
         */
        public String getIdentityString() {
            // For example, identity 1 with a null or "" identityString gives "1".
            return TextUtils.isEmpty(identityString) ? String.valueOf(identity) : identityString;
        }

    }

}
