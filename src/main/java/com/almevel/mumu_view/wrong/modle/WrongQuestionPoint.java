/*
 * Serializable point holding an id, a name and a checked flag. WrongQuestionManager dedups
 * selected points by pointId and never reads or writes this flag.
 */
package com.almevel.mumu_view.wrong.modle;

import java.io.Serializable;

public class WrongQuestionPoint implements Serializable {

    private String pointId;
    private String pointName;
    /**
     * Named isChecked, with the accessors isChecked and setChecked; it is false until set.
     */
    private boolean isChecked;

    public String getPointId() {
        return pointId;
    }

    public String getPointName() {
        return pointName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }
}
