/*
 * Carries one choice and whether it was removed from or placed in a category; the classification
 * choice view posts it on the EventBus after each drop or delete.
 */
package com.almevel.mumu_view.view.exercise.classification;

import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;

public class ChoiceEvent {
    private ChoiceListBean choice;
    private boolean isDeleted;

    public void setChoice(ChoiceListBean choice) {
        this.choice = choice;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isDeleted() {

        return isDeleted;
    }

    public ChoiceListBean getChoice() {
        return choice;
    }
}
