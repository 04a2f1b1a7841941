/*
 * Holds one student's task detail: its type, status and sort settings, its attached resources and
 * its questions grouped by operation type. getQuestions flattens the groups in questionDetails
 * into a single list and caches it in questions; each complex question is replaced by its
 * sub-questions. getTaskTypeName turns the taskType code into a display label. The nested
 * TaskDetailRes wraps a resource with a status and a selection flag. The nested TaskQuestion is
 * one group of questions, whose sort key comes from ExercisesGroupingUtils.
 */
package com.almevel.mumuclass.lib_common.entity;

import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StudentTaskDetailBean implements Serializable {

    private String taskId;//任务ID
    private String taskType;//类型
    private String sortType;//排列组合方式
    private String subjectId;//科目id
    private String sortTypeName;
    private String answerType;//答题类型
    private String showResultType;//答案显示控制
    private String showResultTypeName;
    private String studentStatus;//学生作业状态
    private String correctRate;//正确率
    private String finishStatus;//作业状态
    private String taskStatus;//任务状态
    private String packageId;//截屏包ID
    private List<TaskDetailRes> resources;
    /**
     * questionDetails is the grouped source that getQuestions reads, and questions is the
     * flattened cache built from it.
     */
    private List<TaskQuestion> questionDetails;
    private boolean isSort;
    private String passType;
    /**
     * passInfo reuses the PassType type nested in TeacherTaskDetial.
     */
    private TeacherTaskDetial.PassType passInfo;
    private List<ResQuestionListBean> questions;
    private String usedTime;

    public String getAnswerType() {
        return answerType;
    }

    public String getCorrectRate() {
        return correctRate;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public String getPackageId() {
        return packageId;
    }

    public TeacherTaskDetial.PassType getPassInfo() {
        return passInfo;
    }

    public String getPassType() {
        return passType;
    }

    public List<TaskQuestion> getQuestionDetails() {
        return questionDetails;
    }

    // Flattens the grouped questions once, expanding complex questions into their sub-questions
    public List<ResQuestionListBean> getQuestions() {
        // The list is built only when questionDetails is non-empty and questions is still empty,
        // both as judged by StringUtils.isEmpty. A list passed to setQuestions is returned as it
        // is, without flattening. Once the cache is built, later changes to questionDetails are
        // not reflected. If the build yields an empty list, the next call rebuilds it.
        if (!StringUtils.isEmpty(getQuestionDetails()) && StringUtils.isEmpty(questions)) {
            questions = new ArrayList<>();
            int index = 0;
            for (StudentTaskDetailBean.TaskQuestion taskQuestion : getQuestionDetails()) {
                // details is read directly, so every group must have a non-null details list, or
                // this loop throws NullPointerException.
                for (ResQuestionListBean itemBean : taskQuestion.details) {
                    index++;
                    // A complex question is replaced by its sub-questions in their order, and the
                    // parent itself is not added. Groups [A, B with sub-questions b1 and b2] and
                    // [C] give [A, b1, b2, C].
                    if (ExercisesGroupingUtils.getInstence().isComplex(itemBean)) {
                        for (int i = 0; i < itemBean.getSubQuestions().size(); i++) {
                            // Every sub-question element must be a ResQuestionListBean, or this
                            // assignment throws ClassCastException.
                            ResQuestionListBean subItem = itemBean.getSubQuestions().get(i);
                            questions.add(subItem);
                        }
                    } else {
                        questions.add(itemBean);
                    }
                }
            }
        }
        // This returns null when questionDetails is empty and no list was set.
        return questions;
    }

    public List<TaskDetailRes> getResources() {
        return resources;
    }

    public String getShowResultType() {
        return showResultType;
    }

    public String getShowResultTypeName() {
        return showResultTypeName;
    }

    public String getSortType() {
        return sortType;
    }

    public String getSortTypeName() {
        return sortTypeName;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public String getTaskType() {
        return taskType;
    }

    /**
     * Several codes share one label: 3 and 5, 4 and 6, and 11 and 13. An unknown code returns "".
     * A null taskType throws NullPointerException, because switch on a null String does.
     */
    public String getTaskTypeName() {
        String result = "";
        switch (taskType) {
            case "1":
                result = "同步任务";
                break;
            case "3":
            case "5":
                result = "错题重做";
                break;
            case "4":
            case "6":
                result = "巩固练习";
                break;
            case "2":
                result = "个性提分";
                break;
            case "7":
                result = "课堂练习";
                break;
            case "8":
                result = "趣味练习";
                break;
            case "9":
                result = "开放任务";
                break;
            case "10":
                result = "截屏答题";
                break;
            case "11":
            case "13":
                result = "题卡测验";
                break;
            case "12":
                result = "自主练习";
                break;
        }
        return result;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public void setCorrectRate(String correctRate) {
        this.correctRate = correctRate;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPassInfo(TeacherTaskDetial.PassType passInfo) {
        this.passInfo = passInfo;
    }

    public void setPassType(String passType) {
        this.passType = passType;
    }

    public void setQuestionDetails(List<TaskQuestion> questionDetails) {
        this.questionDetails = questionDetails;
    }

    public void setQuestions(List<ResQuestionListBean> questions) {
        this.questions = questions;
    }

    public void setResources(List<TaskDetailRes> resources) {
        this.resources = resources;
    }

    public void setShowResultType(String showResultType) {
        this.showResultType = showResultType;
    }

    public void setShowResultTypeName(String showResultTypeName) {
        this.showResultTypeName = showResultTypeName;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setSortTypeName(String sortTypeName) {
        this.sortTypeName = sortTypeName;
    }

    public void setStudentStatus(String studentStatus) {
        this.studentStatus = studentStatus;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    /**
     * isSelected defaults to false, and its accessors are isSelected and setSelected.
     */
    public static class TaskDetailRes implements Serializable {
        private DataBean resourceInfo;
        private String resourceStatus;
        private boolean isSelected;

        public DataBean getResourceInfo() {
            return resourceInfo;
        }

        public String getResourceStatus() {
            return resourceStatus;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setResourceInfo(DataBean resourceInfo) {
            this.resourceInfo = resourceInfo;
        }

        public void setResourceStatus(String resourceStatus) {
            this.resourceStatus = resourceStatus;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    public static class TaskQuestion implements Serializable {
        private String operTypeName;
        private String operTypes;
        private List<ResQuestionListBean> details;

        public List<ResQuestionListBean> getDetails() {
            return details;
        }

        /**
         * The sort key is not stored; it is computed from operTypes by ExercisesGroupingUtils on
         * every call.
         */
        public int getOperSort() {
            return ExercisesGroupingUtils.getInstence().getSort(operTypes);
        }

        public String getOperTypeName() {
            return operTypeName;
        }

        public String getOperTypes() {
            return operTypes;
        }

        public void setDetails(List<ResQuestionListBean> details) {
            this.details = details;
        }

        public void setOperTypeName(String operTypeName) {
            this.operTypeName = operTypeName;
        }

        public void setOperTypes(String operTypes) {
            this.operTypes = operTypes;
        }
    }
}
