/*
 * Read-only description of a taught class: class and teach-class ids, class name, subject, book,
 * and study period and phase.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class GiveLessonsClassBean implements Serializable {

    private String bookName;
    private String bvName;
    /**
     * classId and teachClassId are separate ids; both are exposed, and neither is derived from the
     * other.
     */
    private String classId;
    private String className;
    private String studyPeriod;
    private String studyPhase;
    private String subjectId;
    private String subjectName;
    private String teachClassId;

    public String getBookName() {
        return bookName;
    }

    public String getBvName() {
        return bvName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getStudyPeriod() {
        return studyPeriod;
    }

    public String getStudyPhase() {
        return studyPhase;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTeachClassId() {
        return teachClassId;
    }

    /** The class picker (a spinner of these beans) shows each by its class name. */
    @Override
    public String toString() {
        // Returns className directly, which is null if it was never filled; no fallback text is
        // applied.
        return className;
    }

}
