/*
 * Keeps a viewport rectangle over a canvas whose size is the base size times zoom. Every change of
 * canvas size or viewport is pushed to the ScrollerListener. Scroll events move the viewport only
 * during a two-finger gesture or while the moving flag is set. Scrolls are clamped so the viewport
 * stays on the canvas; the moveTo calls are not clamped.
 */
package com.almevel.views.canvasview;

import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import me.panavtec.drawableview.gestures.scroller.ScrollerListener;

/**
 * 滚动Canvas的一个区域
 */
public class GestureScroller implements ScrollGestureListener.ScrollCallback {
    private final ScrollerListener listener;
    private float canvasWidth;
    private float canvasHeight;
    private RectF viewPort = new RectF();
    private RectF canvasSize = new RectF();
    private float zoom = 1;
    private boolean moving = false;

    public GestureScroller(ScrollerListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a proposed left and bottom, not left and top. With a canvas 1000 wide and a viewport
     * 400 wide, a left of 700 becomes 600 and a left of -20 becomes 0.
     */
    private void clampViewPort(float left, float bottom) {
        // to help us clamp the new viewport
        float viewPortWidth = viewPort.width();
        float viewPortHeight = viewPort.height();

        // clamp the left value so that viewport is within $[0, canvasSize - width]
        left = Math.max(0, Math.min(left, canvasSize.width() - viewPortWidth));

        // 由于导航器的y坐标向下为正，因此我们在限制y的值时要注意这一点
        // 确保viewport的底部介于[height, canvasSize.bottom]
        // 那么viewport的top就在[0, bottom - height]
        bottom = Math.max(0 + viewPortHeight, Math.min(bottom, canvasSize.height()));

        viewPort.set(left, bottom - viewPortHeight, left + viewPortWidth, bottom);
        listener.onViewPortChange(viewPort);
    }

    private boolean isTwoFingers(MotionEvent event) {
        final int count = MotionEventCompat.getPointerCount(event);
        return count == 2;
    }

    /**
     * Zoom scales the stored base size, and the canvas origin stays at 0,0.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        canvasSize.right = canvasWidth * zoom;
        canvasSize.bottom = canvasHeight * zoom;
        listener.onCanvasChanged(canvasSize);
    }

    /**
     * The base size is stored so that a later setZoom can recompute the scaled size.
     */
    public void setCanvasSize(int width, int height) {
        canvasWidth = width;
        canvasSize.right = width * zoom;
        canvasHeight = height;
        canvasSize.bottom = height * zoom;
        listener.onCanvasChanged(canvasSize);
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    public boolean isMoving() {
        return moving;
    }

    @Override
    public boolean onScroll2(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // GestureDetector's distance is the previous position minus the current one, so dragging
        // left moves the viewport right. The event is consumed even when nothing moves.
        if (isTwoFingers(e2) || moving) {
            clampViewPort(viewPort.left + distanceX, viewPort.bottom + distanceY);
        }
        return true;
    }

    public void moveToBottom() {
        // There is no clamp here: a viewport taller than the canvas gets a negative top.
        viewPort.set(viewPort.left, canvasSize.height() - viewPort.height(), viewPort.right, canvasSize.height());
        listener.onViewPortChange(viewPort);
    }

    public void setViewPortSize(int w, int h) {
        // Only right and bottom are set, so w and h equal the viewport size only while left and
        // top are 0.
        viewPort.right = w;
        viewPort.bottom = h;
        listener.onViewPortChange(viewPort);
    }

    public void moveToTop() {
        // The horizontal position is kept; only the vertical span moves to the top edge.
        viewPort.set(viewPort.left, 0, viewPort.right, viewPort.height());
        listener.onViewPortChange(viewPort);
    }
}
