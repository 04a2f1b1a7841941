/*
 * Holds a list of question pack entries. Each DataListBean carries the pack's ids, names, grade,
 * sharing and favourite flags as strings, counts as ints, a float total score, and ResumesBean
 * entries pairing a question type with scores. Setters exist for commonShared, favoriteFlag,
 * schoolShared and searchTimes only. These are therefore the only values a caller can change on an
 * existing entry. Everything else stays as filled.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class QuestionGroupBean implements Serializable {

    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * Nested entry type; it implements Serializable so the outer list of entries can be serialized
     * with it.
     */
    public static class DataListBean implements Serializable {

        private String appliedGrade;
        private String appliedgradeName;
        private String commonShared;
        private String creator;
        /**
         * Flag held as a string. Its setter replaces the text as given, with no check of allowed
         * values.
         */
        private String favoriteFlag;
        private String packId;
        private String packName;
        private String packType;
        /**
         * Primitive int, so a missing count reads as 0.
         */
        private int questionSize;
        /**
         * Each ResumesBean pairs a questionType with a list of Float scores. This list is
         * independent of questionSize, which nothing here recomputes from it.
         */
        private List<ResumesBean> resumes;
        /**
         * schoolShared and commonShared are separate strings, each with its own setter, and
         * nothing ties one to the other.
         */
        private String schoolShared;
        private String scope;
        private String scopeName;
        /**
         * The one numeric field with a setter. A caller can adjust it in place, and values past
         * Integer.MAX_VALUE wrap to negative.
         */
        private int searchTimes;
        private String shareMan;
        /**
         * Float, so halves such as 2.5 are kept exactly, but summing many float scores can drift
         * by rounding.
         */
        private float totalScore;
        private String updateTime;
        private int useTime;

        public String getAppliedGrade() {
            return appliedGrade;
        }

        public String getAppliedgradeName() {
            return appliedgradeName;
        }

        public String getCommonShared() {
            return commonShared;
        }

        public void setCommonShared(String commonShared) {
            this.commonShared = commonShared;
        }

        public String getCreator() {
            return creator;
        }

        public String getFavoriteFlag() {
            return favoriteFlag;
        }

        public void setFavoriteFlag(String favoriteFlag) {
            this.favoriteFlag = favoriteFlag;
        }

        public String getPackId() {
            return packId;
        }

        public String getPackName() {
            return packName;
        }

        public String getPackType() {
            return packType;
        }

        public int getQuestionSize() {
            return questionSize;
        }

        public List<ResumesBean> getResumes() {
            return resumes;
        }

        public String getSchoolShared() {
            return schoolShared;
        }

        public void setSchoolShared(String schoolShared) {
            this.schoolShared = schoolShared;
        }

        public String getScope() {
            return scope;
        }

        public String getScopeName() {
            return scopeName;
        }

        public int getSearchTimes() {
            return searchTimes;
        }

        public void setSearchTimes(int searchTimes) {
            this.searchTimes = searchTimes;
        }

        public String getShareMan() {
            return shareMan;
        }

        public float getTotalScore() {
            return totalScore;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public int getUseTime() {
            return useTime;
        }

    }

}
