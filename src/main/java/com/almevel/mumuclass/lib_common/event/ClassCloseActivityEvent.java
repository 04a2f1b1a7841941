/*
 * Carries which classroom activity has ended, by its id, and whether all pages should close. The
 * id is set through the constructor or the setter.
 */
package com.almevel.mumuclass.lib_common.event;

public class ClassCloseActivityEvent {
    private String over_exerciseId;//课堂活动id
    /**
     * No constructor takes this flag, so it stays false unless setCloseAllPage is called.
     */
    private boolean isCloseAllPage;

    public ClassCloseActivityEvent(){}

    public ClassCloseActivityEvent(String over_exerciseId) {
        this.over_exerciseId = over_exerciseId;
    }


    public String getOver_exerciseId() {
        return over_exerciseId;
    }

    public boolean isCloseAllPage() {
        return isCloseAllPage;
    }

    public void setCloseAllPage(boolean closeAllPage) {
        isCloseAllPage = closeAllPage;
    }

    public void setOver_exerciseId(String over_exerciseId) {
        this.over_exerciseId = over_exerciseId;
    }
}
