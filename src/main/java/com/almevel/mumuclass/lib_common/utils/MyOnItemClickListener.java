package com.almevel.mumuclass.lib_common.utils;

import android.view.View;

/**
 * Item click of the app's list adapters: the position and the item's view.
 */
public interface MyOnItemClickListener {
    void onItemClick(int position, View view);
}
