package com.almevel.mumuclass.lib_common.utils.upload;

/**
 * Told when the count shown in a screen's bottom bar must be refreshed.
 */
public interface UpdataTextListener {
    void updateCountUI();
}
