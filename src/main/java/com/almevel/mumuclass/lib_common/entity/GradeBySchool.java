/*
 * Read-only grade entry holding a code, an id and a name as strings. There are getters only, so
 * the values come from outside the class.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class GradeBySchool implements Serializable {

    private String gradeCode;
    private String gradeId;
    private String gradeName;

    public String getGradeCode() {
        return gradeCode;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

}
