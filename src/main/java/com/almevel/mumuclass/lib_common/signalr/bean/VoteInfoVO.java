/*
 * Holds three integer vote fields, option, total and type, with plain accessors; it implements
 * Serializable, so an instance can go through Java serialization as a whole.
 */
package com.almevel.mumuclass.lib_common.signalr.bean;

import java.io.Serializable;

public class VoteInfoVO implements Serializable{

    private int option;
    private int total;
    private int type;

    public int getOption() {
        return option;
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }
}
