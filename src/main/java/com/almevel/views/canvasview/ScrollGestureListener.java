/*
 * Adapts GestureDetector's listener by forwarding scrolls to a ScrollCallback and returning the
 * callback's result. onDown returns true; fling and single-tap return false, and long press and
 * show press do nothing.
 */
package com.almevel.views.canvasview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class ScrollGestureListener implements GestureDetector.OnGestureListener {
    private ScrollCallback callback;

    public ScrollGestureListener(ScrollCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return callback.onScroll2(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    /**
     * Package-private; GestureScroller implements it to receive the forwarded scrolls.
     */
    interface ScrollCallback {
        boolean onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    }
}
