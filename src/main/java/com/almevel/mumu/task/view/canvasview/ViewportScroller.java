/*
 * Keeps a viewport rectangle inside the scaled canvas rectangle and reports every change to a
 * ScrollerListener. Scroll gestures move the viewport only with two fingers or while user
 * scrolling is on, and the size, scale and reset methods update the rectangles and notify at once.
 */
package com.almevel.mumu.task.view.canvasview;

import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import me.panavtec.drawableview.gestures.scroller.ScrollerListener;

public class ViewportScroller implements ScrollGestureListener.ScrollCallback {
    private final ScrollerListener listener;

    private float canvasHeight;
    private float canvasWidth;
    private RectF viewPort = new RectF();
    private RectF canvasRect = new RectF();
    private float scale = 1;
    private boolean userScrolling = false;

    public ViewportScroller(ScrollerListener listener) {
        this.listener = listener;
    }

    /**
     * new_y is the viewport's bottom edge. Example: canvas height 2000, viewport height 800,
     * requested bottom 2300 is clamped to 2000, giving top 1200; x is clamped the same way so the
     * right edge stays within the canvas width.
     */
    private void scrollViewPort(float new_x, float new_y) {
        float width = viewPort.width();
        float height = viewPort.height();

        float beginX = 0;
        float beginY = 0;

        // max is applied after min, so a canvas narrower than the viewport pins x to 0.
        new_x = Math.max(beginX, Math.min(new_x, canvasRect.width() - width));
        new_y = Math.max(beginY + height, Math.min(new_y, canvasRect.height()));

        viewPort.set(new_x, new_y - height, new_x + width, new_y);
        listener.onViewPortChange(viewPort);
    }

    private boolean isTwoFingers(MotionEvent e2) {
        return MotionEventCompat.getPointerCount(e2) == 2;
    }

    public void setScale(float scale) {
        this.scale = scale;
        // The unscaled canvas size is kept so a later scale change can recompute the scaled
        // rectangle.
        canvasRect.right = canvasWidth * scale;
        canvasRect.bottom = canvasHeight * scale;
        listener.onCanvasChanged(canvasRect);
    }

    /**
     * Stores the unscaled size and immediately reports the scaled canvas rectangle.
     */
    public void setCanvasSize(int w, int h) {
        canvasWidth = w;
        canvasRect.right = canvasWidth * scale;
        canvasHeight = h;
        canvasRect.bottom = canvasHeight * scale;
        listener.onCanvasChanged(canvasRect);
    }

    public void setUserScrolling(boolean scrolling) {
        userScrolling = scrolling;
    }

    public boolean isUserScrolling() {
        return userScrolling;
    }

    @Override
    public boolean scroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (isTwoFingers(e2) || userScrolling) {
            scrollViewPort(viewPort.left + distanceX, viewPort.bottom + distanceY);
        }
        // Returns true even when the viewport did not move, so every scroll counts as consumed.
        return true;
    }

    /**
     * Moves the viewport so its bottom lines up with the canvas bottom, keeping its height and
     * horizontal position.
     */
    public void resetToBottom() {
        viewPort.set(viewPort.left, canvasRect.height() - viewPort.height(), viewPort.right,
                canvasRect.height());
        listener.onViewPortChange(viewPort);
    }

    /**
     * Sets the right and bottom edges to w and h and keeps left and top as they are.
     */
    public void setViewPortSize(int w, int h) {
        viewPort.right = w;
        viewPort.bottom = h;
        listener.onViewPortChange(viewPort);
    }

    public void resetToTop() {
        viewPort.set(viewPort.left, 0, viewPort.right, viewPort.height());
        listener.onViewPortChange(viewPort);
    }
}
