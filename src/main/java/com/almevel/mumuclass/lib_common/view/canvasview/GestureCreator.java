/*
 * Builds strokes from one finger's touch events. Each event is mapped from view pixels to unzoomed
 * canvas coordinates with the viewport offset and scale the owning view pushes in. DOWN inside the
 * bounds starts a path, MOVE extends it, UP hands it to the listener, and a second finger drops
 * it. Without a config no stroke starts.
 */
package com.almevel.mumuclass.lib_common.view.canvasview;

import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Turns one-finger touches into strokes in canvas coordinates (touch position plus the
 * viewport offset, divided by the zoom). A second finger cancels the stroke in progress.
 */
public class GestureCreator {

    /** Told about the stroke in progress (null when none) and about finished strokes. */
    interface Listener {
        void onCurrentGestureChanged(SerializablePath path);

        void onGestureCreated(SerializablePath path);
    }

    private final Listener listener;
    private DrawableViewConfig config;
    private SerializablePath currentPath;
    private float lastX;
    private float lastY;
    /**
     * Stays true while no MOVE has arrived since DOWN, so an UP without movement becomes a single
     * point.
     */
    private boolean tap;
    private float scale = 1;
    /**
     * Holds the caller's RectF itself, so the caller's later moves are seen without another call.
     */
    private RectF offset = new RectF();
    private final RectF bounds = new RectF();

    GestureCreator(Listener listener) {
        this.listener = listener;
    }

    public void setConfig(DrawableViewConfig config) {
        this.config = config;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffset(RectF offset) {
        this.offset = offset;
    }

    /** The scaled canvas rectangle; strokes may start only inside it. */
    public void setBounds(RectF canvas) {
        // Only right and bottom are set; left and top stay 0. Example: a canvas 1000 wide at zoom
        // 2 arrives as 2000 and is divided back to 1000.
        bounds.right = canvas.right / scale;
        bounds.bottom = canvas.bottom / scale;
    }

    public void onTouchEvent(MotionEvent event) {
        // Example: touch x 100, offset left 300, scale 2 gives canvas x (100 + 300) / 2 = 200.
        float x = (event.getX(0) + offset.left) / scale;
        float y = (event.getY(0) + offset.top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (bounds.contains(x, y) && config != null) {
                    currentPath = new SerializablePath();
                    currentPath.setColor(config.getStrokeColor());
                    currentPath.setWidth(config.getStrokeWidth());
                    currentPath.setDelete(config.isDelte());
                    currentPath.saveMoveTo(x, y);
                    tap = true;
                    listener.onCurrentGestureChanged(currentPath);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    // The previous event's point is passed with the new one; before the first MOVE
                    // that is the DOWN point.
                    currentPath.saveQuadTo(x, y, lastX, lastY);
                    tap = false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                currentPath = null;
                // The stroke in progress is discarded and never reported as created.
                listener.onCurrentGestureChanged(null);
                break;
            case MotionEvent.ACTION_UP:
                if (currentPath != null) {
                    if (tap) {
                        currentPath.savePoint();
                    }
                    listener.onGestureCreated(currentPath);
                    currentPath = null;
                    listener.onCurrentGestureChanged(null);
                }
                break;
            default:
                break;
        }
        // Updated after every event, even one that started no stroke.
        lastX = x;
        lastY = y;
    }
}
