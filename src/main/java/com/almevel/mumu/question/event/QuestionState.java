/*
 * Holds a count, a score and an editing flag. The one-argument constructor sets only the flag, so
 * count and score start at 0 under either constructor until their setters are called.
 */
package com.almevel.mumu.question.event;

/**
 * 题目组状态类
 */
public class QuestionState {

    private int count;

    /** 编辑状态标识 */
    private boolean editing;

    private int score;

    public QuestionState() {
    }

    /**
     * 构造函数
     * @param editing 编辑状态
     */
    public QuestionState(boolean editing) {
        this.editing = editing;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    public int getCount() {
        return count;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }
}
