/*
 * A full-height GridView that ignores touch unless canClickable is true. The field starts false,
 * so the grid and its items get no touches until setCanClickable(true).
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class EbagNonClickGridView extends GridView {
	/**
	 * Public, so it can be set directly as well as through setCanClickable.
	 */
	public boolean canClickable;

	public EbagNonClickGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EbagNonClickGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EbagNonClickGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because MeasureSpec keeps its mode in the top two bits.
		// AT_MOST with that bound lets the grid measure all rows.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canClickable) {
			return false;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canClickable) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning false here stops the event before any child or this view's own handling, so
		// touches go to the parent. The two overrides above repeat the same check.
		if (!canClickable) {
			return false;
		}
		return super.dispatchTouchEvent(event);
	}

	public void setCanClickable(boolean isOcl) {
		canClickable = isOcl;
	}
}
