/*
 * Holds two GroupBean lists, addGroup and createGroup, with getters only. Nothing here fills them,
 * so either may be null.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class AllGroupBean implements Serializable {

    private List<GroupBean> addGroup;
    private List<GroupBean> createGroup;

    public List<GroupBean> getAddGroup() {
        return addGroup;
    }

    public List<GroupBean> getCreateGroup() {
        return createGroup;
    }

}
