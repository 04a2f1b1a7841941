/*
 * Holds one student's questions to be corrected and derives progress from them. getDaipigaiCount
 * counts the questions that are still pending, and toString reuses that count to print the
 * student's name with corrected and total counts.
 */
package com.almevel.mumuclass.lib_common.entity;

import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.List;
import java.util.Locale;

public class CorrectByStudent {

    private String studentId;
    private String studentName;
    private String isMark;
    private String taskType;


    private List<ResQuestionListBean> correcteQuestions;

    public List<ResQuestionListBean> getCorrecteQuestions() {
        return correcteQuestions;
    }

    /**
     * Counts every entry whose status is not exactly "001", including null or empty status. The
     * loop bound comes from StringUtils.getListSize. Example: statuses "001", null, "002" give 2
     * pending.
     */
    public int getDaipigaiCount() {
        int daipigaiCount = 0;
        for (int i = 0; i < StringUtils.getListSize(correcteQuestions); i++) {
            String status = correcteQuestions.get(i).getStatus();
            //状态为001表示已批改，其余计为待批改
            if (TextUtils.isEmpty(status) || !"001".equals(status))
                daipigaiCount++;
        }
        return daipigaiCount;
    }

    public String getIsMark() {
        return isMark;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }
    public String getTaskType() {
        return taskType;
    }

    public void setCorrecteQuestions(List<ResQuestionListBean> correcteQuestions) {
        this.correcteQuestions = correcteQuestions;
    }

    public void setIsMark(String isMark) {
        this.isMark = isMark;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }


    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    @Override
    public String toString() {
        // Corrected is total minus pending, so the three statuses above print "name 1/3".
        // Formatting with the default Locale can change how digits appear for %d.
        return String.format(Locale.getDefault(), "%s %d/%d", studentName, (StringUtils.getListSize(correcteQuestions) - getDaipigaiCount()), StringUtils.getListSize(correcteQuestions));
    }
}
