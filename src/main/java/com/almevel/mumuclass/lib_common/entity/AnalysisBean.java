/*
 * A serializable group of question templates with an operation type name and a types string. The
 * fields have getters only, and the list is null unless something fills it.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class AnalysisBean implements Serializable {

    private String operTypeName;
    private String operTypes;
    private List<ResQuestionListBean> taskQuestionTemplates;

    public String getOperTypeName() {
        return operTypeName;
    }

    public String getOperTypes() {
        return operTypes;
    }

    public List<ResQuestionListBean> getTaskQuestionTemplates() {
        return taskQuestionTemplates;
    }

}
