/*
 * Gives the grid an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size that fits in the 30
 * bits MeasureSpec leaves beside its mode bits, so every row is measured and nothing scrolls.
 */
package com.almevel.mumuclass.lib_common.testpic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
	
	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//重写方法，使得GridView在ListView内全部显示
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
