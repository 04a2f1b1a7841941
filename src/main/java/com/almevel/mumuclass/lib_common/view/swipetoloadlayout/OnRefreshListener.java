package com.almevel.mumuclass.lib_common.view.swipetoloadlayout;

/**
 * Called when the user pulls the list down far enough to refresh it.
 */
public interface OnRefreshListener {
    void onRefresh();
}
