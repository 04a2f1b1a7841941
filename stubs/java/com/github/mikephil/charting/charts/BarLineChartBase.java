/*
 * Stand-in for MPAndroidChart 2.0.x (com.github.mikephil.charting; not served on Maven Central, JitPack
 * only), written from the app's callers with only the members they use.
 * Base of charts on an x/y grid: the axes, the grid background, and dragging / pinch-zooming along
 * x when touch, drag and scale are enabled.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected int gridBackgroundColor = 0xFFF0F0F0;
    protected boolean dragEnabled = true;
    protected boolean scaleEnabled = true;
    protected boolean pinchZoom;
    /** Zoom along x (1 = everything visible) and the left edge of the visible part, in pixels. */
    protected float zoomX = 1f;
    protected float scrollX;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!scaleEnabled) {
                    return false;
                }
                float old = zoomX;
                zoomX = Math.max(1f, Math.min(20f, zoomX * detector.getScaleFactor()));
                scrollX = (scrollX + detector.getFocusX()) * (zoomX / old) - detector.getFocusX();
                clampScroll();
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (!dragEnabled) {
                    return false;
                }
                scrollX += dx;
                clampScroll();
                invalidate();
                return true;
            }
        });
    }

    private void clampScroll() {
        float max = getWidth() * (zoomX - 1f);
        scrollX = Math.max(0f, Math.min(max, scrollX));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null && (dragEnabled || scaleEnabled)) {
            getParent().requestDisallowInterceptTouchEvent(zoomX > 1f);
        }
        return true;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
        invalidate();
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /** Zooms both axes together when true; this chart zooms along x only, so it is kept as set. */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }
}
