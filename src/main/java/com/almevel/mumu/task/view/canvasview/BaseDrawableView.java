/*
 * Keeps the finished strokes in a list and paints them over a background layer, with pinch zoom
 * and two-finger scrolling. init creates the gesture detectors, the TouchPathHandler and the
 * ViewportScroller and makes this view their listener. Viewport and canvas changes are passed on
 * to the BitmapLayer and the touch handler. The path callbacks track the stroke in progress and
 * send finished ones to addPath. One scale value is clamped here and copied into the layer, the
 * handler and the scroller, so the three stay in step.
 */
package com.almevel.mumu.task.view.canvasview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import me.panavtec.drawableview.gestures.scroller.ScrollerListener;

/**
 * The correcting canvas: one finger draws strokes (TouchPathHandler), two fingers scroll
 * (ViewportScroller) and pinch zooms up to three times. The canvas is as wide as the view unless
 * the config gives a width. The background is
 * drawn by the BitmapLayer, the strokes by the PathRenderer. A stroke drawn with the eraser
 * removes the strokes it touches.
 */
public class BaseDrawableView extends View implements View.OnTouchListener, ScrollerListener, PathListener {
    /**
     * Finished strokes in drawing order; undo takes from the end, and an eraser stroke removes
     * matching entries instead of being added.
     */
    protected ArrayList<SerializablePath> paths = new ArrayList<>();
    /** Strokes taken back by undo, for redo. */
    public ArrayList<SerializablePath> undonePaths = new ArrayList<>();
    public BitmapLayer bitmapLayer;
    public ViewportScroller viewportScroller;
    public GestureDetector scrollGestureListener;
    public ScaleGestureDetector scaleGestureDetector;
    public TouchPathHandler touchPathHandler;
    public DrawableViewConfig config;
    /** DrawableViewToolbar.MODE_DRAFT, MODE_ANSWER or MODE_IMAGE. */
    public int drawableMode = DrawableViewToolbar.MODE_DRAFT;
    private final PathRenderer pathRenderer = new PathRenderer();
    private SerializablePath currentPath;
    private float scale = 1;
    private static final float MIN_ZOOM = 1;
    private static final float MAX_ZOOM = 3;

    public BaseDrawableView(Context context) {
        super(context);
        init(context);
    }

    public BaseDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewportScroller = new ViewportScroller(this);
        scrollGestureListener = new GestureDetector(context, new ScrollGestureListener(viewportScroller));
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector reports the change since its last event, so it multiplies the
                // current scale; setScale then clamps the product.
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
        touchPathHandler = new TouchPathHandler(this);
        bitmapLayer = new BitmapLayer();
        setOnTouchListener(this);
    }

    /**
     * Clamps to 1..3, pushes the result to each collaborator and redraws; for example, 2.5 times a
     * factor of 1.5 gives 3.75, which is stored as 3.
     */
    private void setScale(float newScale) {
        scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newScale));
        bitmapLayer.setScale(scale);
        touchPathHandler.setScale(scale);
        viewportScroller.setScale(scale);
        invalidate();
    }

    public void setConfig(DrawableViewConfig config) {
        this.config = config;
        // A width of 0 means use the view width; before the first layout getWidth() is 0, so the
        // width stays unset until onSizeChanged calls this again.
        if (config.getCanvasWidth() == 0 && getWidth() > 0) {
            config.setCanvasWidth(getWidth());
        }
        touchPathHandler.setConfig(config);
        bitmapLayer.applyConfig(config);
        viewportScroller.setCanvasSize(config.getCanvasWidth(), config.getCanvasHeight());
        // Re-applies the current scale so the layer and handler configured above pick it up.
        setScale(scale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewportScroller.setViewPortSize(w, h);
        // Retries setConfig only while the width is still unset, which happens when the config
        // arrived before the view had a size.
        if (config != null && config.getCanvasWidth() == 0) {
            setConfig(config);
        }
    }

    /** Scrolling and zooming; drawing is fed to the touch handler by the subclass. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both detectors see every event; returning true consumes it, so the rest of the gesture
        // keeps coming to this listener.
        scaleGestureDetector.onTouchEvent(event);
        scrollGestureListener.onTouchEvent(event);
        invalidate();
        return true;
    }

    /** Two fingers: the event scrolls or zooms instead of drawing. */
    protected boolean isPathEvent(MotionEvent event) {
        return event.getPointerCount() == 2;
    }

    @Override
    public void onViewPortChange(RectF viewPort) {
        bitmapLayer.setCanvasRect(viewPort);
        touchPathHandler.setOffset(viewPort);
        invalidate();
    }

    @Override
    public void onCanvasChanged(RectF canvasRect) {
        bitmapLayer.setViewRect(canvasRect);
        touchPathHandler.setBounds(canvasRect);
        invalidate();
    }

    @Override
    public void onPathStarted(SerializablePath path) {
        // Held only while a stroke is in progress, so onDraw can show it before it joins paths.
        currentPath = path;
    }

    @Override
    public void onPathFinished(SerializablePath path) {
        currentPath = null;
        addPath(path);
    }

    @Override
    public void onPathMoved(SerializablePath path, float oldX, float oldY, float newX, float newY) {
        invalidate();
    }

    /** Keeps a finished stroke; an eraser stroke instead removes the strokes it crosses. */
    public void addPath(SerializablePath path) {
        if (path.isDelete()) {
            // Eraser reach is its stroke width with a floor of 10, so a thin eraser still catches
            // nearby strokes.
            float reach = Math.max(path.getWidth(), 10);
            for (Iterator<SerializablePath> it = paths.iterator(); it.hasNext(); ) {
                if (touches(it.next(), path, reach)) {
                    it.remove();
                }
            }
        } else {
            paths.add(path);
        }
        invalidate();
    }

    /**
     * Compares every eraser point with every stroke point, taking the last two floats of each
     * point array as x and y, and stops at the first pair within reach; with reach 10, offsets of
     * 6 and 8 give 36 + 64 = 100, which counts as touching.
     */
    private static boolean touches(SerializablePath stroke, SerializablePath eraser, float reach) {
        for (float[] e : eraser.pathPoints) {
            float ex = e[e.length - 2];
            float ey = e[e.length - 1];
            for (float[] p : stroke.pathPoints) {
                float dx = p[p.length - 2] - ex;
                float dy = p[p.length - 1] - ey;
                if (dx * dx + dy * dy <= reach * reach) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is drawn first so strokes paint over it; an eraser stroke in progress is
        // not drawn.
        bitmapLayer.draw(canvas);
        pathRenderer.drawPathsWithCurrent(canvas,
                currentPath != null && !currentPath.isDelete() ? currentPath : null, paths);
    }

    /** Draws the strokes onto the bitmap for the current mode and returns it. */
    public Bitmap renderToBitmap(Bitmap bitmap) {
        return pathRenderer.renderBitmap(bitmap, paths, drawableMode);
    }

    public void clear2() {
        paths.clear();
        invalidate();
    }

    /**
     * Moves the newest stroke onto undonePaths; with no strokes nothing changes.
     */
    public void undo() {
        if (!paths.isEmpty()) {
            undonePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        DrawableViewSaveState state = new DrawableViewSaveState(super.onSaveInstanceState());
        // Only the stroke list is saved; scale, config and undone strokes are not.
        state.setPaths(paths);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof DrawableViewSaveState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        DrawableViewSaveState saved = (DrawableViewSaveState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // A saved state without a list leaves the current strokes in place.
        if (saved.getPaths() != null) {
            paths.clear();
            paths.addAll(saved.getPaths());
        }
    }
}
