/*
 * Read-only, serializable holder of six name strings: applied grade, phase, school, scope, shared
 * name and subject. There is no setter or constructor, so each field stays null unless filled by
 * reflective mapping or deserialization, and callers should null-check before use.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class SharedInfo implements Serializable {

    private String appliedGradeName;
    private String phaseName;
    private String schoolName;
    private String scopeName;
    private String sharedName;
    private String subjectName;

    public String getAppliedGradeName() {
        return appliedGradeName;
    }

    public String getPhaseName() {
        return phaseName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getScopeName() {
        return scopeName;
    }

    public String getSharedName() {
        return sharedName;
    }

    public String getSubjectName() {
        return subjectName;
    }

}
