/*
 * Adapts GestureDetector callbacks so that only scroll gestures reach a ScrollCallback; taps, long
 * presses and flings are ignored.
 */
package com.almevel.mumu.task.view.canvasview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class ScrollGestureListener implements GestureDetector.OnGestureListener {


    interface ScrollCallback {

        boolean scroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
    }

    private ScrollCallback callback;

    public ScrollGestureListener(ScrollCallback callback) {
        this.callback = callback;
    }

    /**
     * Returning true for the down event is what lets GestureDetector go on to report scroll events
     * for the same gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The callback's return value becomes the detector's consumed result for the scroll.
        return callback.scroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
