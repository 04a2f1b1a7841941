/*
 * A serializable knowledge-point row: id, name, level, exercise count, and class and student
 * correct rates, all read-only strings, plus one checked flag.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class AnalyKonwStudentInfo implements Serializable {

    /**
     * Starts false. It is the only field with a setter, so it is the only part callers can change.
     */
    private boolean isChecked;
    private String classCorrectRate;
    private String exeCount;
    private String knowledgeId;
    private String knowledgeName;
    private String level;
    private String studentCorrectRate;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public String getClassCorrectRate() {
        return classCorrectRate;
    }

    public String getExeCount() {
        return exeCount;
    }

    public String getKnowledgeId() {
        return knowledgeId;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public String getLevel() {
        return level;
    }

    public String getStudentCorrectRate() {
        return studentCorrectRate;
    }

}
