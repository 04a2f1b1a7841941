/*
 * Read-only result of a per-student analysis: a list of ListBean rows, each with a knowledge name,
 * counts, a rate and a level, and one TotalInfoBean with totals. Every numeric-looking value is
 * kept as a String, so callers must parse before doing arithmetic.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class StudentAnalysisDetail implements Serializable {

    private List<ListBean> list;
    private TotalInfoBean totalInfo;

    public List<ListBean> getList() {
        return list;
    }

    public TotalInfoBean getTotalInfo() {
        return totalInfo;
    }

    public static class ListBean implements Serializable {

        /**
         * Counts and rate are taken as the source sent them; nothing here checks or normalises
         * their format.
         */
        private String correctCount;
        private String correctRate;
        private String exeCount;
        private String knowledgeName;
        private String level;

        public String getCorrectCount() {
            return correctCount;
        }

        public String getCorrectRate() {
            return correctRate;
        }

        public String getExeCount() {
            return exeCount;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public String getLevel() {
            return level;
        }

    }

    public static class TotalInfoBean implements Serializable {

        private String totalExeCount;
        private String totalFrequency;

        public String getTotalExeCount() {
            return totalExeCount;
        }

        public String getTotalFrequency() {
            return totalFrequency;
        }

    }

}
