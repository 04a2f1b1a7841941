/*
 * Carries one received socket message as two raw strings, the instruction and its content, with no
 * parsing; here the instruction is a String, not an int.
 */
package com.almevel.mumuclass.lib_common.entity;

public class WebSocketReceiveMsg {
    private String instrucr;//指令
    private String content;

    public String getContent() {
        return content;
    }

    public String getInstrucr() {
        return instrucr;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setInstrucr(String instrucr) {
        this.instrucr = instrucr;
    }
}
