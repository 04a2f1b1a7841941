/*
 * Holds a single subject id, readable through one getter and never set here.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class NewClassCountBean implements Serializable {

    private String subjectId;

    public String getSubjectId() {
        return subjectId;
    }

}
