/*
 * A serializable value that holds a content string, a value string and a selected flag. The
 * constructor sets all three, and only content and value can be read back.
 */
package com.almevel.mumu_view.wrong.modle;

import java.io.Serializable;

public class WrongLostRate implements Serializable {

    private String content;
    private String value;
    private boolean isSelected;

    public WrongLostRate(String content, String value, boolean selected) {
        this.content = content;
        this.value = value;
        this.isSelected = selected;
    }

    public String getContent() {
        return content;
    }

    public String getValue() {
        return value;
    }

}
