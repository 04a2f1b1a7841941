/*
 * Wraps a list of UserMobileApplicationVO records, readable only through its getter.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class NewAppBean implements Serializable {

    private List<UserMobileApplicationVO> records;

    public List<UserMobileApplicationVO> getRecords() {
        return records;
    }

}
