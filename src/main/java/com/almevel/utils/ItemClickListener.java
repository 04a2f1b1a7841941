/*
 * Callback reporting a click on an item's inner control, identified by type.
 */
package com.almevel.utils;

import android.view.View;

/**
 * 点击了item中的某个控件，根据不同的type来区分不同的控件
 */
public interface ItemClickListener {

    void onItemClick(int type, View view);
}
