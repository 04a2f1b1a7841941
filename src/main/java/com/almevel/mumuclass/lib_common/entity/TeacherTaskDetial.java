/*
 * Teacher-side task details: book, chapter and subject, answer, pass, sort and result-display
 * settings each as a code with a name, status, times, finished and total student counts, and a
 * PassType with pass rates. Gson fills PassType from passInfo, with @SerializedName mapping the
 * keys "001" and "002" onto named fields. PassType's toString turns those rates into a readable
 * sentence. taskId is the only field with a setter.
 */
package com.almevel.mumuclass.lib_common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeacherTaskDetial implements Serializable {

    private String answerTime;
    private String answerType;
    private String answerTypeName;
    private String bookId;
    private String bookName;
    private String chapterId;
    private String chapterName;
    private String describe;
    private String endTime;
    private String finishStatus;
    private String gameTheme;
    private String packageId;
    /**
     * Structured rates; passType and passTypeName are separate plain strings, and nothing here
     * ties them to passInfo.
     */
    private PassType passInfo;
    private String passType;
    private String passTypeName;
    private int questionSize;
    private int resourceSize;
    private String showResultType;
    private String showResultTypeName;
    private String sortType;
    private String sortTypeName;
    private String status;
    private String statusName;
    /**
     * Both counts read 0 when absent; no code here compares finished with total.
     */
    private int studentFinishCount;
    private int studentTotalCount;
    private String subjectId;
    private String subjectName;
    private String taskId;
    private String taskType;
    private String title;

    public String getAnswerTime() {
        return answerTime;
    }

    public String getAnswerType() {
        return answerType;
    }

    public String getAnswerTypeName() {
        return answerTypeName;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getDescribe() {
        return describe;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public String getGameTheme() {
        return gameTheme;
    }

    public String getPackageId() {
        return packageId;
    }

    public PassType getPassInfo() {
        return passInfo;
    }

    public String getPassType() {
        return passType;
    }

    public String getPassTypeName() {
        return passTypeName;
    }

    public int getQuestionSize() {
        return questionSize;
    }

    public int getResourceSize() {
        return resourceSize;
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

    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public int getStudentFinishCount() {
        return studentFinishCount;
    }

    public int getStudentTotalCount() {
        return studentTotalCount;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getTitle() {
        return title;
    }

    public static class PassType implements Serializable {

        /**
         * Pass rates as the teacher sent them in passInfo: key "001" the exercise rate, key "002"
         * the resource rate, each a fraction such as "0.8".
         */
        @SerializedName("001")
        private String exerciseRate;
        /**
         * Without this annotation Gson would look for a JSON key named resourceRate instead of
         * "002".
         */
        @SerializedName("002")
        private String resourceRate;


        @Override
        public String toString() {
            // Builds only from rates that are present and non-empty, so an object with neither
            // rate returns an empty string.
            StringBuilder sb = new StringBuilder();
            if (exerciseRate != null && !exerciseRate.isEmpty()) {
                // Appends a label followed by the exercise rate as a whole percentage.
                sb.append("习题正确率达到").append(percent(exerciseRate));
            }
            if (resourceRate != null && !resourceRate.isEmpty()) {
                // The full-width comma is added only when the exercise part was written, so a
                // resource rate on its own has no leading comma.
                if (sb.length() > 0) {
                    sb.append("，");
                }
                sb.append("资源学习完成").append(percent(resourceRate));
            }
            return sb.toString();
        }

        private static String percent(String rate) {
            // Scales the fraction by 100 and rounds to the nearest int: "0.8" gives 80%, "0.856"
            // gives 86% and "1" gives 100%.
            try {
                return Math.round(Float.parseFloat(rate) * 100) + "%";
            } catch (NumberFormatException e) {
                // Text that is not a number is returned unchanged with no percent sign. Callers
                // pass only non-null values, so toString does not throw on bad rate text.
                return rate;
            }
        }

    }

}
