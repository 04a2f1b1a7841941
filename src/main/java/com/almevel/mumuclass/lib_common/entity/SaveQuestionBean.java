/*
 * Shapes exercises into a nested structure: an operation type and name plus a list of
 * ItemSaveQuestionBean details, each of which can hold SubSaveQuestionBean entries. Each item
 * carries its question id, filter and question types, option count, answers, scores and the chosen
 * chapter, point, subject and book ids. Two item methods derive values from filterType:
 * findQuestionType maps it through the shared questionTypeAll table, and getOperType asks
 * ExercisesGroupingUtils when no operType has been set.
 */
package com.almevel.mumuclass.lib_common.entity;

import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;

import java.util.List;

/**
 *  数据结构转换
 */

public class SaveQuestionBean {

    /**
     * operTypes : orderTypes
     * operTypeName : 备课备课习题
     */

    private String operTypes;
    private String operTypeName;
    /**
     * Null until setDetails is called; the getter returns the stored list itself.
     */
    private List<ItemSaveQuestionBean> details;

    public List<ItemSaveQuestionBean> getDetails() {
        return details;
    }

    public String getOperTypeName() {
        return operTypeName;
    }

    public String getOperTypes() {
        return operTypes;
    }

    public void setDetails(List<ItemSaveQuestionBean> details) {
        this.details = details;
    }

    public void setOperTypeName(String operTypeName) {
        this.operTypeName = operTypeName;
    }

    public void setOperTypes(String operTypes) {
        this.operTypes = operTypes;
    }

    /**
     * Scores are held here as a list of Float but as a single String in SubSaveQuestionBean, so
     * moving scores between the two levels needs conversion.
     */
    public static class ItemSaveQuestionBean {
        private String operType;
        private String filterType;
        private String questionType;
        /**
         * Setters store the list fields by reference and getters return them as they are; none is
         * copied or defaulted to an empty list.
         */
        private List<String> chooseChapterIds;
        private List<String> choosePointIds;
        private List<String> subjectIds;
        private List<String> bookIds;
        private int optionCount;
        private float missSelectionScore;
        private String questionId;
        private List<SubSaveQuestionBean> subQuestionDetails;
        private List<String> answers;
        private List<Float> score;

        /**
         * Picks an entry of questionTypeAll by filterType: QT001 gives index 0, QT002 index 1
         * ("41"), QT004 index 2 ("11"), QT003 index 3, QT007 index 4 and QT005 index 5. Any other
         * code falls back to index 0. filterType must be non-null, because a switch on a null
         * String throws NullPointerException.
         */
        public String findQuestionType() {
            String qt = questionTypeAll[0];
            switch (filterType) {
                case "QT001":
                    qt = questionTypeAll[0];

                    break;
                case "QT002":
                    qt = questionTypeAll[1];

                    break;
                case "QT004":
                    qt = questionTypeAll[2];

                    break;
                case "QT003":
                    qt = questionTypeAll[3];

                    break;
                case "QT007":
                    qt = questionTypeAll[4];

                    break;
                case "QT005":
                    qt = questionTypeAll[5];

                    break;
            }
            return qt;
        }

        public List<String> getAnswers() {
            return answers;
        }

        public List<String> getBookIds() {
            return bookIds;
        }

        public List<String> getChooseChapterIds() {
            return chooseChapterIds;
        }

        public List<String> getChoosePointIds() {
            return choosePointIds;
        }

        public String getFilterType() {
            return filterType;
        }

        public float getMissSelectionScore() {
            return missSelectionScore;
        }

        /**
         * Derives operType from filterType through ExercisesGroupingUtils when it is null or
         * empty, then stores the result. Once it is filled, later setFilterType calls no longer
         * change it unless setOperType clears it first.
         */
        public String getOperType() {
            if (TextUtils.isEmpty(operType)) {
                operType = ExercisesGroupingUtils.getInstence().getBeansType(filterType);
            }
            return operType;
        }

        public int getOptionCount() {
            return optionCount;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getQuestionType() {
            return questionType;
        }

        public List<Float> getScore() {
            return score;
        }

        public List<SubSaveQuestionBean> getSubQuestionDetails() {
            return subQuestionDetails;
        }

        public List<String> getSubjectIds() {
            return subjectIds;
        }

        public void setAnswers(List<String> answers) {
            this.answers = answers;
        }

        public void setBookIds(List<String> bookIds) {
            this.bookIds = bookIds;
        }

        public void setChooseChapterIds(List<String> chooseChapterIds) {
            this.chooseChapterIds = chooseChapterIds;
        }

        public void setChoosePointIds(List<String> choosePointIds) {
            this.choosePointIds = choosePointIds;
        }

        public void setFilterType(String filterType) {
            this.filterType = filterType;
        }

        public void setMissSelectionScore(float missSelectionScore) {
            this.missSelectionScore = missSelectionScore;
        }

        public void setOperType(String operType) {
            this.operType = operType;
        }

        public void setOptionCount(int optionCount) {
            this.optionCount = optionCount;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public void setScore(List<Float> score) {
            this.score = score;
        }

        public void setSubQuestionDetails(List<SubSaveQuestionBean> subQuestionDetails) {
            this.subQuestionDetails = subQuestionDetails;
        }

        public void setSubjectIds(List<String> subjectsIds) {
            this.subjectIds = subjectsIds;
        }

        /**
         * This array is public, static and mutable and is shared by every item, so writing an
         * element changes findQuestionType for all instances. Its order does not follow the QT
         * numbering: index 2 serves QT004 and index 3 serves QT003.
         */
        public static String[]  questionTypeAll ={
                "QT001",
                "41",
                "11",
                "QT003",
                "QT007",
                "QT005",};

        /**
         * One sub-question of an item, holding its id, its score as a String and its own chapter,
         * point, subject and book id lists; every field is null until set.
         */
        public static class SubSaveQuestionBean {
            private List<String> chooseChapterIds;
            private List<String> choosePointIds;
            private List<String> bookIds;
            private List<String> subjectIds;

            private String score;

            public String getQuestionId() {
                return questionId;
            }

            private String questionId;

            public List<String> getBookIds() {
                return bookIds;
            }

            public List<String> getChooseChapterIds() {
                return chooseChapterIds;
            }

            public List<String> getChoosePointIds() {
                return choosePointIds;
            }

            public String getScore() {
                return score;
            }

            public List<String> getSubjectIds() {
                return subjectIds;
            }

            public void setBookIds(List<String> bookIds) {
                this.bookIds = bookIds;
            }

            public void setChooseChapterIds(List<String> chooseChapterIds) {
                this.chooseChapterIds = chooseChapterIds;
            }

            public void setChoosePointIds(List<String> choosePointIds) {
                this.choosePointIds = choosePointIds;
            }

            public void setQuestionId(String questionId) {
                this.questionId = questionId;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setSubjectIds(List<String> subjectsIds) {
                this.subjectIds = subjectsIds;
            }

        }


    }
}
