/*
 * LitePal model, through DataSupport, storing an answer for an exercise together with a task id, a
 * user id, choosePosotion and posotion. Setters fill a record before it is saved; getters read
 * back only answer, choosePosotion and exerciseId. posotion, taskId and userId have setters but no
 * getters, so this class never hands them back to callers.
 */
package com.almevel.mumuclass.lib_common.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

public class TableExerciseChooseRecord extends DataSupport implements Serializable {

    private String answer;
    private int choosePosotion;
    private String exerciseId;
    private int posotion;
    private String taskId;
    private String userId;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getChoosePosotion() {
        return choosePosotion;
    }

    public void setChoosePosotion(int choosePosotion) {
        this.choosePosotion = choosePosotion;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    public void setPosotion(int posotion) {
        this.posotion = posotion;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
