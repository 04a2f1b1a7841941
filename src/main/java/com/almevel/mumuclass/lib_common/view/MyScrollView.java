/*
 * A ScrollView whose scrolling can be turned off: after setEnable(false), onInterceptTouchEvent
 * returns false, so drags reach the child views instead of scrolling this view.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可禁止滑动的ScrollView
 * 
 */

public class MyScrollView extends ScrollView {


	private boolean enable = true;


	public MyScrollView(Context context) {
		super(context);
	}
	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When enabled, the normal ScrollView interception decides; when disabled, this view never
		// takes the gesture from its children.
		return true==enable?super.onInterceptTouchEvent(ev):false;
	}

	/**
	 * 是否滚动
	 * 
	 * @param enable
	 */
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
}
