/*
 * Carries a student's published tasks together with a finished count and a published count, as
 * plain fields with getters and setters. The nested TaskBean describes one task, and its
 * StudentBean entries describe the students attached to that task. Nothing is computed: the two
 * totals are stored as given and are not derived from the tasks list. All three classes implement
 * Serializable, so a whole instance can be serialized, tasks and students included.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class StudentSelfTaskBeans implements Serializable {

    /**
     * finishCount and totalPublishCount default to 0. No check ties them to each other or to
     * tasks.size(), so they can disagree with the list.
     */
    private int finishCount;
    private int totalPublishCount;
    /**
     * tasks is null until setTasks is called. The getter returns this same list, so a caller that
     * changes it changes this bean.
     */
    private List<TaskBean> tasks;

    public int getFinishCount() {
        return finishCount;
    }

    public List<TaskBean> getTasks() {
        return tasks;
    }

    public int getTotalPublishCount() {
        return totalPublishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public void setTasks(List<TaskBean> tasks) {
        this.tasks = tasks;
    }

    public void setTotalPublishCount(int totalPublishCount) {
        this.totalPublishCount = totalPublishCount;
    }

    /**
     * The class is static, so a TaskBean can be created without an outer instance. It must be
     * Serializable because the outer tasks list is serialized along with the outer object.
     */
    public static class TaskBean implements Serializable{

        private String chapterId;//章节ID
        private String chapterName;//章节名称
        /**
         * correctRate is kept as text and never parsed here, so callers must handle whatever
         * format it arrives in.
         */
        private String correctRate;//正确率
        private String describes;//描述
        private String finishStatus;//作业状态
        /**
         * ORDER_BY_DERIVED_0 is a long that stays 0 unless it is set.
         */
        private long ORDER_BY_DERIVED_0;
        private String packageId;//截屏包ID
        private String publishTime;//发布时间
        /**
         * questionSize and resourceSize are stored as Strings, not numbers; callers that need
         * counts must parse them and handle bad text.
         */
        private String questionSize;
        private String resourceSize;
        private String showResultType;//答案显示控制
        private String status;//发布状态
        private String studentStatus;//学生作业状态
        private String studentStatusName;//学生完成情况
        /**
         * students stays null until it is set, and getStudents returns the same list reference,
         * not a copy.
         */
        private List<StudentBean> students;//对应的学生
        /**
         * studySource and total are ints that default to 0 when they are not set.
         */
        private int studySource;
        private String taskId;//任务ID
        private String title;//任务标题
        private int total;

        public String getChapterId() {
            return chapterId;
        }

        public String getChapterName() {
            return chapterName;
        }

        public String getCorrectRate() {
            return correctRate;
        }

        public String getDescribes() {
            return describes;
        }

        public String getFinishStatus() {
            return finishStatus;
        }

        public long getORDER_BY_DERIVED_0() {
            return ORDER_BY_DERIVED_0;
        }

        public String getPackageId() {
            return packageId;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getQuestionSize() {
            return questionSize;
        }

        public String getResourceSize() {
            return resourceSize;
        }

        public String getShowResultType() {
            return showResultType;
        }

        public String getStatus() {
            return status;
        }

        public String getStudentStatus() {
            return studentStatus;
        }

        public String getStudentStatusName() {
            return studentStatusName;
        }

        public List<StudentBean> getStudents() {
            return students;
        }

        public int getStudySource() {
            return studySource;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTitle() {
            return title;
        }

        public int getTotal() {
            return total;
        }

        public void setChapterId(String chapterId) {
            this.chapterId = chapterId;
        }

        public void setChapterName(String chapterName) {
            this.chapterName = chapterName;
        }

        public void setCorrectRate(String correctRate) {
            this.correctRate = correctRate;
        }

        public void setDescribes(String describes) {
            this.describes = describes;
        }

        public void setFinishStatus(String finishStatus) {
            this.finishStatus = finishStatus;
        }

        public void setORDER_BY_DERIVED_0(long ORDER_BY_DERIVED_0) {
            this.ORDER_BY_DERIVED_0 = ORDER_BY_DERIVED_0;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public void setQuestionSize(String questionSize) {
            this.questionSize = questionSize;
        }

        public void setResourceSize(String resourceSize) {
            this.resourceSize = resourceSize;
        }

        public void setShowResultType(String showResultType) {
            this.showResultType = showResultType;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStudentStatus(String studentStatus) {
            this.studentStatus = studentStatus;
        }

        public void setStudentStatusName(String studentStatusName) {
            this.studentStatusName = studentStatusName;
        }

        public void setStudents(List<StudentBean> students) {
            this.students = students;
        }

        public void setStudySource(int studySource) {
            this.studySource = studySource;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * StudentBean must be Serializable because TaskBean's students list is serialized with it.
         * A non-serializable element would make serialization fail with NotSerializableException.
         */
        public static class StudentBean implements Serializable{

            /**
             * studentHead is held as the given string and is not validated.
             */
            private String studentHead;
            private String studentId;
            private String studentName;

            public String getStudentHead() {
                return studentHead;
            }

            public String getStudentId() {
                return studentId;
            }

            public String getStudentName() {
                return studentName;
            }

            public void setStudentHead(String studentHead) {
                this.studentHead = studentHead;
            }

            public void setStudentId(String studentId) {
                this.studentId = studentId;
            }

            public void setStudentName(String studentName) {
                this.studentName = studentName;
            }
        }
    }

}
