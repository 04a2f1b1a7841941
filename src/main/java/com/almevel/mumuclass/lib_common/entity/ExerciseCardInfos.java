/*
 * Groups answer cards under a title and a type. The card list starts empty and is reachable only
 * through getmDatas.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExerciseCardInfos implements Serializable {

    private String title;
    private String type;
    private List<ExerciseCardInfo> mDatas = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the live list, so callers add cards by changing it; there is no setter.
     */
    public List<ExerciseCardInfo> getmDatas() {
        return mDatas;
    }

}
