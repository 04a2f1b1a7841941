/*
 * Adds nothing to DividerItemDecoration; it passes the context and orientation straight to the
 * support-library constructor.
 */
package com.almevel.mumu_view.view;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * 列表分隔线：orientation 为 LinearLayoutManager.HORIZONTAL(0) 或 VERTICAL(1)，分隔线样式由 setDrawable 指定
 */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
