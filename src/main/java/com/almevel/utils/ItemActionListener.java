package com.almevel.utils;

import android.view.View;

/**
 * item内部监听
 */
public interface ItemActionListener {
    /**
     * @param type 操作类型
     */
    void onItemAction(int type, View view);
}
