/*
 * A serializable outer class whose only member is the nested QuestionScoreinfoBean.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class AnalyDetailInfo implements Serializable {


    /**
     * Scores for one question: a question number plus class and student score rates, all kept as
     * read-only strings.
     */
    public static class QuestionScoreinfoBean implements Serializable {

        private String classScoreRate;
        private String questionNum;
        private String studentScoreRate;

        public String getClassScoreRate() {
            return classScoreRate;
        }

        public String getQuestionNum() {
            return questionNum;
        }

        public String getStudentScoreRate() {
            return studentScoreRate;
        }

    }

}
