/*
 * Mutable holder for a single int index, which is 0 until setIndex is called.
 */
package com.almevel.mumu.student.task.model;

/**
 * 索引持有类
 */
public class IndexHolder {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
