/*
 * Expandable list that grows to the full height of its rows instead of scrolling within a fixed
 * height.
 */
package com.almevel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 解决ExpandListView的显示问题
 */
public class ListViewForExpand extends ExpandableListView {
    public ListViewForExpand(Context context) {
        super(context);
    }

    public ListViewForExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits in the size bits MeasureSpec keeps beside its two mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
