/*
 * Holds one filter option: a display name, a code and a selection flag. The flag is the only field
 * that can change after construction.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class QuestionFilterBean implements Serializable {

    private String code;
    private String name;
    private boolean isSelected;

    /**
     * Leaves name and code null and isSelected false.
     */
    public QuestionFilterBean() {
    }

    /**
     * Takes name first, then code, the reverse of the field order. Swapping the arguments silently
     * stores the code as the name. isSelected stays false.
     */
    public QuestionFilterBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public QuestionFilterBean(String name, String code, boolean selected) {
        this.name = name;
        this.code = code;
        this.isSelected = selected;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

}
