/*
 * A remark text tied to an id, both strings, with plain getters and setters and no checks.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class WrongRemark implements Serializable {

    private String id;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
