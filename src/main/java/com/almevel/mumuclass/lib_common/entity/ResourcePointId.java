/*
 * Serializable holder pairing a point's id and name with the study phase and subject it was chosen
 * under, each kept as an id and a display name. It only stores and returns values; no setter
 * checks its input or ties one field to another.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class ResourcePointId implements Serializable {
    private String pointStudyPhase; //学段ID
    private String pointStudyPhaseName; //学段名字
    private String pointSubjectName; //科目名
    private String pointSubjectId; //科目Id
    /**
     * Set separately from pointName; nothing here keeps the id and name consistent, and both are
     * null until set.
     */
    private String pointId;
    private String pointName;

    public String getPointId() {
        return pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public String getPointStudyPhase() {
        return pointStudyPhase;
    }

    public String getPointStudyPhaseName() {
        return pointStudyPhaseName;
    }

    public String getPointSubjectId() {
        return pointSubjectId;
    }

    public String getPointSubjectName() {
        return pointSubjectName;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public void setPointStudyPhase(String pointStudyPhase) {
        this.pointStudyPhase = pointStudyPhase;
    }

    public void setPointStudyPhaseName(String pointStudyPhaseName) {
        this.pointStudyPhaseName = pointStudyPhaseName;
    }

    public void setPointSubjectId(String pointSubjectId) {
        this.pointSubjectId = pointSubjectId;
    }

    public void setPointSubjectName(String pointSubjectName) {
        this.pointSubjectName = pointSubjectName;
    }
}
