/*
 * A horizontal scroll container that snaps its row either fully shut or scrolled by the width of
 * the trailing menu. onMeasure stretches the row's first child to this view's width, so whatever
 * follows lies past the right edge, and getMenuWidth is that overflow. When the finger lifts, the
 * row opens or closes. open records the row in a static reference shared by every instance, and
 * close clears it.
 */
package com.almevel.mumu_view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 左滑露出菜单的行容器。唯一的子 View 是一个横向布局：第一个子项是内容（宽度撑满本 View），其后是菜单（如删除按钮）。
 * 同一时间只有一个 SwipeView 处于打开状态。
 */
public class SwipeView extends HorizontalScrollView {

    private static SwipeView openSwipe;

    public SwipeView(Context context) {
        this(context, null);
    }

    public SwipeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * 关闭当前打开的菜单。
     *
     * @return 有菜单被关闭时为 true，调用方据此忽略这次点击
     */
    public static boolean closeOpenSwipe(View v) {
        if (openSwipe != null) {
            openSwipe.close();
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 内容宽度等于本 View 宽度，菜单排在屏幕外
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) getChildAt(0);
            if (row.getChildCount() > 0) {
                View content = row.getChildAt(0);
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                // The width check stops the second measure pass from repeating once the content
                // already fits; a measured width of 0 is skipped.
                if (lp != null && lp.width != getMeasuredWidth() && getMeasuredWidth() > 0) {
                    lp.width = getMeasuredWidth();
                    content.setLayoutParams(lp);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
    }

    private int getMenuWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        // Whatever the row holds beyond this view's width: a 1280px row in a 1080px view gives
        // 200; never negative.
        return Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (openSwipe != null && openSwipe != this) {
                    openSwipe.close();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 滑过菜单一半就打开，否则收回
                if (getScrollX() > getMenuWidth() / 2) {
                    open();
                } else {
                    close();
                }
                // Up and cancel are consumed here and never reach HorizontalScrollView, so only
                // the snap scroll runs.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void open() {
        smoothScrollTo(getMenuWidth(), 0);
        openSwipe = this;
    }

    private void close() {
        smoothScrollTo(0, 0);
        // Leaves the shared reference alone when another row is the open one.
        if (openSwipe == this) {
            openSwipe = null;
        }
    }
}
