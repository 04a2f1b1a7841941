package com.almevel.mumuclass.lib_common.event;

/**
 * Carries one success flag, set at construction, with no getter here.
 */
public class QBSinitEvent {

    private boolean success;

    public QBSinitEvent(boolean success) {
        this.success = success;
    }

}
