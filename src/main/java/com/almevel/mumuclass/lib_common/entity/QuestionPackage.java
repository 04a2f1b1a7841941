/*
 * Holds a question pack: id, name, question beans and order templates. Each template holds
 * per-question entries with a number, question id and score list. Each entry holds sub-question
 * entries with their own number, id and single float score. Only num has setters, at both levels.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class QuestionPackage implements Serializable {

    private String packId;
    private String packName;
    /**
     * Templates and questions are separate lists, linked only by questionId. Nothing here checks
     * that every template id has a matching question.
     */
    private List<QuestionOrderInfoTemplates> questionOrderInfoTemplates;
    private List<ResQuestionListBean> questions;

    public String getPackId() {
        return packId;
    }

    public String getPackName() {
        return packName;
    }

    public List<QuestionOrderInfoTemplates> getQuestionOrderInfoTemplates() {
        return questionOrderInfoTemplates;
    }

    public List<ResQuestionListBean> getQuestions() {
        return questions;
    }

    public static class QuestionOrderInfoTemplates implements Serializable {

        private List<PackOrCartDetailTemplatesBean> packOrCartDetailTemplates;

        public List<PackOrCartDetailTemplatesBean> getPackOrCartDetailTemplates() {
            return packOrCartDetailTemplates;
        }

        public static class PackOrCartDetailTemplatesBean implements Serializable {

            /**
             * The only field with a setter at this level, so numbering can be rewritten in place.
             * It reads 0 when absent.
             */
            private int num;
            private List<SubPackOrCartDetailTemplatesBean> packOrCartSubQuestionDetailTemplates;
            private String questionId;
            /**
             * A list of boxed Floats, while the sub-question score below is a single primitive
             * float. A null entry here throws NullPointerException when unboxed.
             */
            private List<Float> score;

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public List<SubPackOrCartDetailTemplatesBean> getPackOrCartSubQuestionDetailTemplates() {
                return packOrCartSubQuestionDetailTemplates;
            }

            public String getQuestionId() {
                return questionId;
            }

            public List<Float> getScore() {
                return score;
            }

            public static class SubPackOrCartDetailTemplatesBean implements Serializable {

                private int num;
                private String questionId;
                /**
                 * Primitive float; reads 0.0 when absent.
                 */
                private float score;

                public int getNum() {
                    return num;
                }

                public void setNum(int num) {
                    this.num = num;
                }

                public String getQuestionId() {
                    return questionId;
                }

                public float getScore() {
                    return score;
                }

            }

        }

    }

}
