/*
 * Holds a question basket: a pack name, the question beans and cart info. The cart info nests four
 * levels. CartInfoBean holds a cart id and groups. Each group carries a type code in operTypes,
 * which QuestionOptype.fromType maps to a group, and a display name. Each group's details hold one
 * entry per question, and each entry holds sub-question details with a single float score. Every
 * level is read-only through getters.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class QuestionBasketBean implements Serializable {

    /**
     * Null when absent; callers must check it before reaching the nested groups.
     */
    private CartInfoBean cartInfo;
    private String packName;
    /**
     * Separate from the cart's details. The two are linked only by question id, and nothing here
     * checks they agree.
     */
    private List<ResQuestionListBean> questionList;

    public CartInfoBean getCartInfo() {
        return cartInfo;
    }

    public String getPackName() {
        return packName;
    }

    public List<ResQuestionListBean> getQuestionList() {
        return questionList;
    }

    /**
     * Nested classes implement Serializable too, because serializing the outer object serializes
     * every object its fields reach.
     */
    public static class CartInfoBean implements Serializable {

        private String cartId;
        private List<QuestionOrderInfosBean> questionOrderInfos;

        public String getCartId() {
            return cartId;
        }

        public List<QuestionOrderInfosBean> getQuestionOrderInfos() {
            return questionOrderInfos;
        }

        public static class QuestionOrderInfosBean implements Serializable {

            private List<DetailsBean> details;
            private String operTypeName;
            /**
             * Type code string. QT007 maps to the blank group and QT010 to the matching group in
             * QuestionOptype.fromType, and unknown codes map to null.
             */
            private String operTypes;

            public List<DetailsBean> getDetails() {
                return details;
            }

            public String getOperTypeName() {
                return operTypeName;
            }

            public String getOperTypes() {
                return operTypes;
            }

            public static class DetailsBean implements Serializable {

                private List<String> bookIds;
                private String questionId;
                /**
                 * Boxed Float, so an entry can be null. Unboxing a null entry to float throws
                 * NullPointerException.
                 */
                private List<Float> score;
                private List<SubQuestionDetailsBean> subQuestionDetails;
                /**
                 * subjectIds and subjectNames are separate lists. Nothing here keeps them the same
                 * length or order, so pairing by index assumes the source did.
                 */
                private List<String> subjectIds;
                private List<String> subjectNames;

                public List<String> getBookIds() {
                    return bookIds;
                }

                public String getQuestionId() {
                    return questionId;
                }

                public List<Float> getScore() {
                    return score;
                }

                public List<SubQuestionDetailsBean> getSubQuestionDetails() {
                    return subQuestionDetails;
                }

                public List<String> getSubjectIds() {
                    return subjectIds;
                }

                public List<String> getSubjectNames() {
                    return subjectNames;
                }

                public static class SubQuestionDetailsBean implements Serializable {

                    /**
                     * Primitive float, so an absent score reads as 0.0 rather than null.
                     */
                    private float score;

                    public float getScore() {
                        return score;
                    }

                }

            }

        }

    }

}
