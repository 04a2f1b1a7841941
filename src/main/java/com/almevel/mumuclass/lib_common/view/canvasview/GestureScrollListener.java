/*
 * Adapter for GestureDetector that forwards only scroll events to an OnGestureScrollListener. Down
 * events are always consumed, and the other callbacks do nothing or return false.
 */
package com.almevel.mumuclass.lib_common.view.canvasview;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class GestureScrollListener implements GestureDetector.OnGestureListener {
    interface OnGestureScrollListener {
        /** Called when scroll is occurred. */
        public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent,
                                float distanceX, float distanceY);
    }
    private OnGestureScrollListener listener;

    public GestureScrollListener(OnGestureScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture, so the detector goes on to report scrolls for it.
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
        // The listener's return value becomes the detector's result; a null listener passed to the
        // constructor fails here.
        return listener.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
