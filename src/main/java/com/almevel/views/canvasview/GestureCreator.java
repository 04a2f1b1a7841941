/*
 * Turns first-pointer touch events into SerializablePath strokes. A down inside the bounds starts
 * a path styled from the config. Moves append quadratic segments, and an up hands the path to the
 * listener and clears it. A second pointer going down drops the current path without reporting it.
 * Touch coordinates become canvas coordinates by adding the offset and dividing by scale.
 */
package com.almevel.views.canvasview;

import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

public class GestureCreator {
    private float lastX;
    private float lastY;
    private SerializablePath currentPath = new SerializablePath();
    private boolean drawing = false;
    private CreatorListener listener;
    private DrawableViewConfig config;
    private float scale = 1.0f;
    private RectF offset = new RectF();
    private RectF bounds = new RectF();

    public GestureCreator(CreatorListener listener) {
        this.listener = listener;
    }

    private void finishGesture() {
        if (currentPath != null) {
            // drawing is still true only if no move came after the down, so a plain tap is saved
            // as a single point.
            if (drawing) {
                currentPath.savePoint();
                drawing = false;
            }
            listener.onGestureCreated(currentPath);
            currentPath = null;
            listener.onCurrentGestureChanged(null);
        }
    }

    private void startGesture(float x, float y) {
        lastX = x;
        lastY = y;
        // lastX/lastY are updated even outside the bounds. No new path is made then, so after a
        // finish the following moves find currentPath null and are ignored.
        if (isInBounds(x, y)) {
            drawing = true;
            currentPath = new SerializablePath();
            if (config != null) {
                currentPath.setDelete(config.isDelte());
                currentPath.setColor(config.getStrokeColor());
                currentPath.setWidth(config.getStrokeWidth());
            }
            currentPath.saveMoveTo(x, y);
            listener.onCurrentGestureChanged(currentPath);
        }
    }

    private void cancelGesture() {
        currentPath = null;
        listener.onCurrentGestureChanged(null);
    }

    private void moveGesture(float x, float y) {
        // Any move clears drawing, so finishGesture no longer adds a point.
        drawing = false;
        if (currentPath != null) {
            currentPath.saveQuadTo(x, y, lastX, lastY);
        }
        lastX = x;
        lastY = y;
    }

    private boolean isInBounds(float x, float y) {
        return bounds.contains(x, y);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffset(RectF offset) {
        this.offset = offset;
    }

    public void handleEvent(MotionEvent event) {
        // With offset.left 100, scale 2 and a raw x of 50, eventX is (50+100)/2 = 75.
        float eventX = (MotionEventCompat.getX(event, 0) + offset.left) / scale;
        float eventY = (MotionEventCompat.getY(event, 0) + offset.top) / scale;
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                startGesture(eventX, eventY);
                break;

            case MotionEvent.ACTION_UP:
                finishGesture();
                break;

            case (0x00000005): // MotionEvent.ACTION_POINTER_DOWN
                cancelGesture();
                break;

            case MotionEvent.ACTION_MOVE:
                moveGesture(eventX, eventY);
                break;

        }
    }

    public void setConfig(DrawableViewConfig config) {
        this.config = config;
    }

    public void setBounds(RectF newBounds) {
        // Only right and bottom are set; left and top stay 0. They are divided by the current
        // scale, so setScale must come first for a new scale to count. A right of 1080 at scale 2
        // gives 540.
        bounds.right = newBounds.right / scale;
        bounds.bottom = newBounds.bottom / scale;
    }
}
