package com.almevel.mumuclass.lib_common.event;

/**
 * Carries one success flag, set at construction, with no getter here.
 */
public class TaskCreatEvent {

    private boolean success;

    public TaskCreatEvent(boolean success) {
        this.success = success;
    }

}
