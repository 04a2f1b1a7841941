package com.almevel.mumuclass.lib_common.view.swipetoloadlayout;

/**
 * Called when the user pulls the end of the list up far enough to load the next page.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
