/*
 * List view sized to show all its rows at once, leaving scrolling to a surrounding container.
 */
package com.almevel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 解决scollView与ListView的适配问题
 */
public class ListViewForScollView extends ListView {

    public ListViewForScollView(Context context) {
        super(context);
    }


    public ListViewForScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Given an AT_MOST height this large, ListView sums its rows' heights; MAX_VALUE >> 2 fits
        // MeasureSpec's size bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
