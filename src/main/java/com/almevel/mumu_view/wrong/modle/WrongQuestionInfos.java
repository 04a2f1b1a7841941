/*
 * Serializable record of one wrong question's state: its id, teacher and student status strings, a
 * list of WrongRemark entries, a list of source strings and a list of BlankAnswerVOSBean entries.
 * The getters and setters pass values straight through with no checks, so any field may be null.
 */
package com.almevel.mumu_view.wrong.modle;

import com.almevel.mumuclass.lib_common.entity.WrongRemark;

import java.io.Serializable;
import java.util.List;

public class WrongQuestionInfos implements Serializable {

    private String questionId;
    private String teacherStatus;
    private String studentStatus;
    /**
     * Element type comes from the lib_common entity package.
     */
    private List<WrongRemark> remarks;
    private List<String> sources;
    /**
     * Each entry holds an answer, a score, a sort value and a status.
     */
    private List<BlankAnswerVOSBean> blankAnswerVOS;

    public List<BlankAnswerVOSBean> getBlankAnswerVOS() {
        return blankAnswerVOS;
    }

    public String getQuestionId() {
        return questionId;
    }

    public List<WrongRemark> getRemarks() {
        return remarks;
    }

    public List<String> getSources() {
        return sources;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    public String getTeacherStatus() {
        return teacherStatus;
    }

    public void setBlankAnswerVOS(List<BlankAnswerVOSBean> blankAnswerVOS) {
        this.blankAnswerVOS = blankAnswerVOS;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setRemarks(List<WrongRemark> remarks) {
        this.remarks = remarks;
    }

    public void setSources(List<String> sources) {
        this.sources = sources;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }

    public void setTeacherStatus(String teacherStatus) {
        this.teacherStatus = teacherStatus;
    }

    /**
     * singleScore is a primitive int, so it reads 0 rather than null when never set, while the
     * three String fields read null.
     */
    public static class BlankAnswerVOSBean implements Serializable {

        private String singleAnswer;
        private int singleScore;
        /**
         * Kept as a String, not a number.
         */
        private String singleSort;
        private String singleStatus;

        public String getSingleAnswer() {
            return singleAnswer;
        }

        public int getSingleScore() {
            return singleScore;
        }

        public String getSingleSort() {
            return singleSort;
        }

        public String getSingleStatus() {
            return singleStatus;
        }

        public void setSingleAnswer(String singleAnswer) {
            this.singleAnswer = singleAnswer;
        }

        public void setSingleScore(int singleScore) {
            this.singleScore = singleScore;
        }

        public void setSingleSort(String singleSort) {
            this.singleSort = singleSort;
        }

        public void setSingleStatus(String singleStatus) {
            this.singleStatus = singleStatus;
        }
    }
}
