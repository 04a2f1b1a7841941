/*
 * Holds one question category: its type, its wrong-answer count and a total score, as the field
 * comment describes. count and totalScore are primitives that read as 0 and 0.0 until set, while
 * type stays null.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class Classify implements Serializable {
    /**
     * type : 题目所属分类标识
     * count : 被选为错题数（分类的count数）
     * totalScore : 总分数（所有分类的总分数）
     */

    private String type;
    private int count;
    private float totalScore;

    public int getCount() {
        return count;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public String getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public void setType(String type) {
        this.type = type;
    }
}
