/*
 * Holds the result returned after a student uploads a task: its status, pass flag, submit rank,
 * pass type and task type, plus a list of pass details. The nested PassInfoBean describes one pass
 * entry; two of its getters turn null into "". All fields are Strings set through setters, and
 * nothing here is parsed or checked.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class StudentTaskUploadResultBean implements Serializable {

    private String status;
    private String isPass;
    private String submitRank;
    private String passType;
    private String taskType;
    /**
     * passInfo stays null until it is set, and its getter returns the same list reference.
     */
    private List<PassInfoBean> passInfo;

    public String getIsPass() {
        return isPass;
    }

    public List<PassInfoBean> getPassInfo() {
        return passInfo;
    }

    public String getPassType() {
        return passType;
    }

    public String getStatus() {
        return status;
    }

    public String getSubmitRank() {
        return submitRank;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setIsPass(String isPass) {
        this.isPass = isPass;
    }

    public void setPassInfo(List<PassInfoBean> passInfo) {
        this.passInfo = passInfo;
    }

    public void setPassType(String passType) {
        this.passType = passType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubmitRank(String submitRank) {
        this.submitRank = submitRank;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public static class PassInfoBean implements Serializable {
        /**
         * An explicit no-argument constructor, which leaves every field null.
         */
        public PassInfoBean() {
        }

        /**
         * noMarkCount and studentRate are kept as text, even though they read like numbers.
         */
        private String noMarkCount;
        private String passContent;
        private String passType;
        private String passTypeName;
        private String studentRate;

        public String getNoMarkCount() {
            return noMarkCount;
        }

        public String getPassContent() {
            // Only passContent and studentRate are turned from null into "", so callers can use
            // them without a null check. The other getters can still return null.
            return passContent == null ? "" : passContent;
        }

        public String getPassType() {
            return passType;
        }

        public String getPassTypeName() {
            return passTypeName;
        }

        public String getStudentRate() {
            return studentRate == null ? "" : studentRate;
        }

        public void setNoMarkCount(String noMarkCount) {
            this.noMarkCount = noMarkCount;
        }

        public void setPassContent(String passContent) {
            this.passContent = passContent;
        }

        public void setPassType(String passType) {
            this.passType = passType;
        }

        public void setPassTypeName(String passTypeName) {
            this.passTypeName = passTypeName;
        }

        public void setStudentRate(String studentRate) {
            this.studentRate = studentRate;
        }
    }
}
