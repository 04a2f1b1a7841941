/*
 * Serializable question type holding a type code, a display name and a selected flag, with plain
 * getters and setters.
 */
package com.almevel.mumu_view.wrong.modle;

import java.io.Serializable;

public class WrongQuestionType implements Serializable {

    private String questionType;
    private String questionTypeName;
    private boolean selected;

    /**
     * Leaves both strings null and selected false.
     */
    public WrongQuestionType() {
    }

    /**
     * Arguments come as name, then code, then selected, which is not the field declaration order,
     * so swapping the two strings compiles but stores them in the wrong fields.
     */
    public WrongQuestionType(String questionTypeName, String questionType, boolean selected) {
        this.questionTypeName = questionTypeName;
        this.questionType = questionType;
        this.selected = selected;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
