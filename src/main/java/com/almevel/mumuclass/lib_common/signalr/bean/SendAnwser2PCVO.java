/*
 * Serializable message pairing an int command with a MsgVO that carries one student's answer to
 * one question of a task. MsgVO holds ids, the student name, a type string and several answer
 * forms: a plain answer, blank answers, match answers, a SubjectiveAnswer and a list of subjective
 * answer paths. All members are plain accessors with no checks, and arrays and lists are stored
 * and returned as given.
 */
package com.almevel.mumuclass.lib_common.signalr.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SendAnwser2PCVO implements Serializable{
    private int cmd;
    private MsgVO msg;

    public int getCmd() {
        return cmd;
    }

    public MsgVO getMsg() {
        return msg;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setMsg(MsgVO msg) {
        this.msg = msg;
    }

    public static class MsgVO implements Serializable{
        private String quesID;
        private String stuID;
        private String stuName;
        private String taskID;
        private String type;
        private String answer;
        private String[] blankAnswers;
        private List<String> matchAnswers;
        private SubjectiveAnswer subjectiveAnswer;
        /**
         * Starts as an empty list, so the getter returns non-null unless the setter is given null.
         */
        private List<String> subjectiveAnswerPath = new ArrayList<>();


        public String getAnswer() {
            return answer;
        }

        /**
         * Returns the stored array itself, so a caller's changes to it show in this message.
         */
        public String[] getBlankAnswers() {
            return blankAnswers;
        }

        public List<String> getMatchAnswers() {
            return matchAnswers;
        }

        public String getQuesID() {
            return quesID;
        }

        public String getStuID() {
            return stuID;
        }

        public String getStuName() {
            return stuName;
        }

        public List<String> getSubjectiveAnswerPath() {
            return subjectiveAnswerPath;
        }

        /**
         * The getter and setter are named subjectiveAnswers while the field is subjectiveAnswer,
         * so serializers that read fields and those that read bean properties see different names.
         */
        public SubjectiveAnswer getSubjectiveAnswers() {
            return subjectiveAnswer;
        }

        public String getTaskID() {
            return taskID;
        }

        public String getType() {
            return type;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setBlankAnswers(String[] blankAnswers) {
            this.blankAnswers = blankAnswers;
        }

        public void setMatchAnswers(List<String> matchAnswers) {
            this.matchAnswers = matchAnswers;
        }

        public void setQuesID(String quesID) {
            this.quesID = quesID;
        }

        public void setStuID(String stuID) {
            this.stuID = stuID;
        }

        public void setStuName(String stuName) {
            this.stuName = stuName;
        }

        public void setSubjectiveAnswerPath(List<String> subjectiveAnswerPath) {
            this.subjectiveAnswerPath = subjectiveAnswerPath;
        }

        public void setSubjectiveAnswers(SubjectiveAnswer subjectiveAnswers) {
            this.subjectiveAnswer = subjectiveAnswers;
        }

        public void setTaskID(String taskID) {
            this.taskID = taskID;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Holds one subjective answer as an int type, a URL prefix, a URL and a byte array.
         */
        public static class SubjectiveAnswer {

            private int answerType;
            private String urlPrefix;
            private String url;
            private byte[] btyeSteam;

            public int getAnswerType() {
                return answerType;
            }

            /**
             * Returns the stored byte array, not a copy.
             */
            public byte[] getBtyeSteam() {
                return btyeSteam;
            }

            public String getUrl() {
                return url;
            }

            public String getUrlPrefix() {
                return urlPrefix;
            }

            public void setAnswerType(int answerType) {
                this.answerType = answerType;
            }

            public void setBtyeSteam(byte[] btyeSteam) {
                this.btyeSteam = btyeSteam;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUrlPrefix(String urlPrefix) {
                this.urlPrefix = urlPrefix;
            }
        }

    }
}
