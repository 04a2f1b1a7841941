/*
 * Holds a subject for a grade: a subject id, a school subject id, a name and a list of content
 * strings, with getters and setters only.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.util.List;

public class SubjectByGrade {

    private String subjectId;
    private String schoolSubjectId;
    private String subjectName;
    /**
     * content stays null until it is set, and getContent returns the same list reference, so
     * callers that change it change this bean.
     */
    private List<String> content;

    public List<String> getContent() {
        return content;
    }

    public String getSchoolSubjectId() {
        return schoolSubjectId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public void setSchoolSubjectId(String schoolSubjectId) {
        this.schoolSubjectId = schoolSubjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

}
