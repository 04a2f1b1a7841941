/*
 * A write-only payload: an operation type, given as a code and a name, plus a list of question
 * scores. Each QuestionInfo can nest its own sub-questions, so the list forms a tree; with only
 * setters, the class can be filled but not read back through its own methods.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class UploadAnalysisiInfo implements Serializable {

    private String operTypeName;
    private String operTypes;
    /**
     * The top-level questions; each entry may carry subQuestions of the same type, to any depth.
     */
    private List<QuestionInfo> questionInfos;

    public void setOperTypeName(String operTypeName) {
        this.operTypeName = operTypeName;
    }

    public void setOperTypes(String operTypes) {
        this.operTypes = operTypes;
    }

    public void setQuestionInfos(List<QuestionInfo> questionInfos) {
        this.questionInfos = questionInfos;
    }

    public static class QuestionInfo implements Serializable {

        private String filterType;
        /**
         * Ids and scores are kept as strings, so no numeric check happens here.
         */
        private String questionId;
        private String score;
        /**
         * Holds the same type as the outer entry, so nesting can repeat at every level.
         */
        private List<QuestionInfo> subQuestions;

        public void setFilterType(String filterType) {
            this.filterType = filterType;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setSubQuestions(List<QuestionInfo> subQuestions) {
            this.subQuestions = subQuestions;
        }

    }

}
