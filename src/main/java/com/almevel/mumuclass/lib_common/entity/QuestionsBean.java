/*
 * Holds one question group: a type code in operTypes, its display name, and the question beans in
 * details. operTypes can be replaced with setOperTypes, and getAllSubBeans returns a separate list
 * of the group's beans.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionsBean implements Serializable {

    private List<ResQuestionListBean> details;
    private String operTypeName;
    private String operTypes;

    public List<ResQuestionListBean> getDetails() {
        return details;
    }

    public String getOperTypeName() {
        return operTypeName;
    }

    public String getOperTypes() {
        return operTypes;
    }

    public void setOperTypes(String operTypes) {
        this.operTypes = operTypes;
    }

    /**
     * A copy of this group's question beans, so callers can keep it while the group changes.
     */
    public List<ResQuestionListBean> getAllSubBeans() {
        // The new list holds the same bean references. Editing a bean through it edits the group's
        // bean, but adding or removing entries leaves details untouched.
        List<ResQuestionListBean> all = new ArrayList<>();
        // A null details gives an empty list rather than null, so callers can iterate without a
        // check.
        if (details != null) {
            all.addAll(details);
        }
        return all;
    }

}
