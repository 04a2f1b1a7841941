/*
 * Turns single-finger touch events into SerializablePath strokes in drawing coordinates and
 * reports each stage to a PathListener. A down inside the bounds starts a path with the config's
 * eraser flag, colour and width, moves add quadratic segments, up finishes the path and a second
 * finger cancels it. Raw coordinates are shifted by offset and then divided by scale.
 */
package com.almevel.mumu.task.view.canvasview;

import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

public class TouchPathHandler {
    private SerializablePath currentPath = new SerializablePath();
    private PathListener listener;

    /**
     * True only between the down and the first move, so a tap with no movement gets a single point
     * saved when it finishes.
     */
    private boolean drawing = false;
    private float scale = 1;
    private RectF offset = new RectF();
    private RectF bounds = new RectF();
    private float lastX;
    private float lastY;
    private DrawableViewConfig config;

    public TouchPathHandler(PathListener listener) {
        this.listener = listener;
    }

    private void finishPath() {
        if (currentPath != null) {
            if (drawing) {
                currentPath.savePoint();
                drawing = false;
            }
            // The finished path is handed over first; onPathStarted(null) then tells the listener
            // no stroke is in progress.
            listener.onPathFinished(currentPath);
            currentPath = null;
            listener.onPathStarted(null);
        }
    }

    private void startPath(float x, float y) {
        lastX = x;
        lastY = y;

        // A down outside the bounds starts nothing and leaves currentPath as it was, normally null
        // after the last finish, so the following moves and up are ignored.
        if (isInBounds(x, y)) {
            drawing = true;
            currentPath = new SerializablePath();

            if (config != null) {
                currentPath.setDelete(config.isDelte());
                currentPath.setColor(config.getStrokeColor());
                currentPath.setWidth(config.getStrokeWidth());
            }
            currentPath.saveMoveTo(x, y);
            listener.onPathStarted(currentPath);
        }
    }

    private void cancelPath() {
        currentPath = null;
        listener.onPathStarted(null);
    }

    private void movePath(float x, float y) {
        drawing = false;
        if (currentPath != null) {
            // Each move adds a quadratic segment using the new point and the previous point, then
            // remembers the new point for the next move.
            currentPath.saveQuadTo(x, y, lastX, lastY);
            listener.onPathMoved(currentPath, x, y, lastX, lastY);
        }
        lastX = x;
        lastY = y;
    }

    private boolean isInBounds(float x, float y) {
        return bounds.contains(x, y);
    }

    /**
     * Set the scale by which the input coordinates are divided
     *
     * @param scale The scale to scale the input coordinates to the drawing coordinates
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Set the offset that is added to the input coordinates
     *
     * @param offset The amount of offset in every direction
     */
    public void setOffset(RectF offset) {
        this.offset = offset;
    }

    public void onTouchEvent(MotionEvent event) {
        // Example: a raw x of 100 with offset.left 50 and scale 2 gives a drawing x of (100 + 50)
        // / 2 = 75.
        float x = (MotionEventCompat.getX(event, 0) + offset.left) / scale;
        float y = (MotionEventCompat.getY(event, 0) + offset.top) / scale;

        switch (MotionEventCompat.getActionMasked(event)) {

            case MotionEvent.ACTION_DOWN:
                startPath(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                movePath(x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger drops the stroke without onPathFinished, so it is never stored.
                cancelPath();
                break;
            case MotionEvent.ACTION_UP:
                finishPath();
                break;
            default:
                break;
        }
    }

    public void setConfig(DrawableViewConfig config) {
        this.config = config;
    }

    /**
     * Only right and bottom are set, so left and top stay 0; they are divided by the scale in
     * effect now, so setScale must come first, e.g. right 1080 at scale 2 gives 540.
     */
    public void setBounds(RectF viewBounds) {
        this.bounds.right = viewBounds.right / scale;
        this.bounds.bottom = viewBounds.bottom / scale;
    }
}
