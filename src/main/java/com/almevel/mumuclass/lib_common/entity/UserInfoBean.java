/*
 * School and class membership, kept as received: a school id and name plus a list of ClassesBean.
 * There are only getters and no defaults, so each value stays null unless filled in.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class UserInfoBean implements Serializable {

    private List<ClassesBean> classes;
    private String schoolId;
    private String schoolName;

    public List<ClassesBean> getClasses() {
        return classes;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

}
