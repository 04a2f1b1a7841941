/*
 * Carries a single int code, 0 by default, which subscribers read and branch on.
 */
package com.almevel.mumu.question.event;

/**
 * 带状态码的事件
 */
public class StatusEvent {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
