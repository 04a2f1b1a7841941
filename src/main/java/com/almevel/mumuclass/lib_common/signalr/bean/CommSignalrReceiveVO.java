/*
 * Serializable holder for a list of strings and three strings, each with a plain getter and
 * setter; nothing is checked, so every field stays null until set.
 */
package com.almevel.mumuclass.lib_common.signalr.bean;

import java.io.Serializable;
import java.util.List;

public class CommSignalrReceiveVO implements Serializable{
    private List<String> A;
    private String H;
    private String I;
    private String M;

    public List<String> getA() {
        return A;
    }

    public String getH() {
        return H;
    }

    public String getI() {
        return I;
    }

    public String getM() {
        return M;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it show through getA.
     */
    public void setA(List<String> list) {
        A = list;
    }

    public void setH(String s) {
        H = s;
    }

    public void setI(String s) {
        I = s;
    }

    public void setM(String s) {
        M = s;
    }
}
