/*
 * Four independent boolean switches, each with its own getter and setter. Setting one leaves the
 * other three as they were.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

/**
 * Notification preferences (four switches), kept as JSON in SaveDate. All on until the user turns one off.
 */
public class AppNoticeConfig implements Serializable {

    /**
     * The field initializers set the default, so it also holds for instances made through the
     * implicit no-argument constructor.
     */
    private boolean isChecked1 = true;
    private boolean isChecked2 = true;
    private boolean isChecked3 = true;
    private boolean isChecked4 = true;

    public boolean isChecked1() {
        return isChecked1;
    }

    public void setChecked1(boolean checked1) {
        this.isChecked1 = checked1;
    }

    public boolean isChecked2() {
        return isChecked2;
    }

    public void setChecked2(boolean checked2) {
        this.isChecked2 = checked2;
    }

    public boolean isChecked3() {
        return isChecked3;
    }

    public void setChecked3(boolean checked3) {
        this.isChecked3 = checked3;
    }

    public boolean isChecked4() {
        return isChecked4;
    }

    public void setChecked4(boolean checked4) {
        this.isChecked4 = checked4;
    }

}
