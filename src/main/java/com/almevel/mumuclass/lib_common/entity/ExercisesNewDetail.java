/*
 * Read-only model of an exercise pack with its id, name, grade, scope, subjects, total score and
 * question list, plus three levels of order templates. Each QuestionOrderInfoTemplatesBean groups
 * PackOrCartDetailTemplatesBean entries under an operation type. Each of those names a question id
 * and lists sub-question templates, and each sub-question template carries only a score. No class
 * here has a setter or constructor that assigns fields, so every value must be filled from outside
 * these methods.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class ExercisesNewDetail implements Serializable {

    private String appliedGrade;
    private String appliedgradeName;
    private String packId;
    private String packName;
    /**
     * List getters such as this one return the stored list as is, with no copy and no null guard.
     */
    private List<String> phaseCodes;
    private List<QuestionOrderInfoTemplatesBean> questionOrderInfoTemplates;
    private List<ResQuestionListBean> questions;
    private String scope;
    private String scopeName;
    /**
     * subjectIds and subjectNames are separate lists; nothing here ties an id to the name at the
     * same index.
     */
    private List<String> subjectIds;
    private List<String> subjectNames;
    /**
     * A float, so fractional totals are allowed. It is stored on its own and is not computed from
     * the template scores.
     */
    private float totalScore;

    public String getAppliedGrade() {
        return appliedGrade;
    }

    public String getAppliedgradeName() {
        return appliedgradeName;
    }

    public String getPackId() {
        return packId;
    }

    public String getPackName() {
        return packName;
    }

    public List<String> getPhaseCodes() {
        return phaseCodes;
    }

    public List<QuestionOrderInfoTemplatesBean> getQuestionOrderInfoTemplates() {
        return questionOrderInfoTemplates;
    }

    public List<ResQuestionListBean> getQuestions() {
        return questions;
    }

    public String getScope() {
        return scope;
    }

    public String getScopeName() {
        return scopeName;
    }

    public List<String> getSubjectIds() {
        return subjectIds;
    }

    public List<String> getSubjectNames() {
        return subjectNames;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public static class QuestionOrderInfoTemplatesBean implements Serializable {

        private String operTypeName;
        /**
         * A single String; it is returned as is, and nothing here splits it.
         */
        private String operTypes;
        private List<PackOrCartDetailTemplatesBean> packOrCartDetailTemplates;

        public String getOperTypeName() {
            return operTypeName;
        }

        public String getOperTypes() {
            return operTypes;
        }

        public List<PackOrCartDetailTemplatesBean> getPackOrCartDetailTemplates() {
            return packOrCartDetailTemplates;
        }

        public static class PackOrCartDetailTemplatesBean implements Serializable {

            private List<PackOrCartSubQuestionDetailTemplate> packOrCartSubQuestionDetailTemplates;
            private String questionId;

            public List<PackOrCartSubQuestionDetailTemplate> getPackOrCartSubQuestionDetailTemplates() {
                return packOrCartSubQuestionDetailTemplates;
            }

            public String getQuestionId() {
                return questionId;
            }

            public static class PackOrCartSubQuestionDetailTemplate implements Serializable {

                /**
                 * The only data at this deepest level: a float score for one sub-question.
                 */
                private float score;

                public float getScore() {
                    return score;
                }

            }

        }

    }

}
