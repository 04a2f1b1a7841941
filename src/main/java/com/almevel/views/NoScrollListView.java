/*
 * A ListView that measures itself tall enough to show every row at once, so it can sit inside
 * another container that does the scrolling.
 */
package com.almevel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * @description :不需要自身有滚动功能的listview
 */
public class NoScrollListView extends ListView {

  public NoScrollListView(Context context) {
    super(context);
  }

  public NoScrollListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int measureSpec = MeasureSpec.AT_MOST;
    // The size part of a MeasureSpec holds 30 bits, so MAX_VALUE shifted right by 2 is the largest
    // size that fits; with AT_MOST the list measures its rows up to that bound and takes their
    // total height.
    measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, measureSpec);//将高度设置一个最大值即可
    super.onMeasure(widthMeasureSpec, measureSpec);

  }
}
