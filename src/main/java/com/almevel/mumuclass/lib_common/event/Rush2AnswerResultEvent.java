/*
 * Carries two ints, result and start. Both are 0 when the no-argument constructor is used.
 */
package com.almevel.mumuclass.lib_common.event;

public class Rush2AnswerResultEvent {
    private int result;
    private int start;

    public Rush2AnswerResultEvent() {
    }

    public Rush2AnswerResultEvent(int result, int start) {
        this.result = result;
        this.start = start;
    }

    public int getResult() {
        return result;
    }

    public int getStart() {
        return start;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
