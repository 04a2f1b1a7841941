/*
 * Drawing view like the lib_common one, but with scrolling, zoom and the picture in separate
 * helper objects. Touches feed a scale detector and a scroll detector, and setZoom pushes each new
 * zoom into the drawer, the creator and the scroller. The scroller reports its viewport and canvas
 * rectangles back through onViewPortChange and onCanvasChanged, which forward them to the drawer
 * and the creator. Drawing and touch mapping therefore use the same geometry; finished strokes
 * come back through onGestureCreated.
 */
package com.almevel.views.canvasview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import me.panavtec.drawableview.gestures.scroller.ScrollerListener;

/**
 * The drawing surface: one finger draws strokes (GestureCreator), two fingers scroll the canvas
 * (GestureScroller) and pinch zooms it between the config's min and max zoom. The background
 * picture is drawn by the CanvasDrawer; strokes drawn with the eraser clear the strokes under
 * them, not the picture.
 */
public class BaseDrawableView extends View implements View.OnTouchListener, ScrollerListener, CreatorListener {
    /**
     * Finished strokes in drawing order, saved and restored with the view state.
     */
    protected ArrayList<SerializablePath> paths = new ArrayList<>();
    public GestureScroller gestureScroller;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleGestureDetector;
    public GestureCreator gestureCreator;
    public CanvasDrawer canvasDrawer;
    public DrawableViewConfig mConfig;
    /** The canvas mode set by the hosting canvas view (draft, answer …). */
    public int mode;
    private SerializablePath currentPath;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private float zoom = 1;

    public BaseDrawableView(Context context) {
        super(context);
        init(context);
    }

    public BaseDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        for (Paint p : new Paint[]{strokePaint, eraserPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The scroller gets this view as its ScrollerListener, which is how onViewPortChange and
        // onCanvasChanged are reached.
        gestureScroller = new GestureScroller(this);
        gestureDetector = new GestureDetector(context, new ScrollGestureListener(gestureScroller));
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
        gestureCreator = new GestureCreator(this);
        canvasDrawer = new CanvasDrawer();
        setOnTouchListener(this);
    }

    private void setZoom(float newZoom) {
        // Limits of 0 or less count as 1; with min 1 and max 4, a pinch that asks for 5 gets 4.
        float min = mConfig != null && mConfig.getMinZoom() > 0 ? mConfig.getMinZoom() : 1;
        float max = mConfig != null && mConfig.getMaxZoom() > 0 ? mConfig.getMaxZoom() : 1;
        zoom = Math.max(min, Math.min(max, newZoom));
        canvasDrawer.setScale(zoom);
        gestureCreator.setScale(zoom);
        gestureScroller.setZoom(zoom);
        invalidate();
    }

    public void setConfig(DrawableViewConfig config) {
        this.mConfig = config;
        gestureCreator.setConfig(config);
        canvasDrawer.setConfig(config);
        // The canvas size reaches the scroller before setZoom re-applies the zoom under the new
        // limits.
        gestureScroller.setCanvasSize(config.getCanvasWidth(), config.getCanvasHeight());
        setZoom(zoom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The scroller gets the view size; the viewport it reports comes back through
        // onViewPortChange.
        gestureScroller.setViewPortSize(w, h);
    }

    /** Scrolling and zooming; drawing is fed to the gesture creator by the subclass. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every event, so the rest of each gesture keeps arriving here.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        invalidate();
        return true;
    }

    protected boolean hasTwoFingers(MotionEvent event) {
        return event.getPointerCount() == 2;
    }

    @Override
    public void onViewPortChange(RectF viewPort) {
        canvasDrawer.setViewPort(viewPort);
        gestureCreator.setOffset(viewPort);
        invalidate();
    }

    @Override
    public void onCanvasChanged(RectF canvas) {
        canvasDrawer.setCanvasBounds(canvas);
        gestureCreator.setBounds(canvas);
        invalidate();
    }

    @Override
    public void onCurrentGestureChanged(SerializablePath path) {
        currentPath = path;
    }

    @Override
    public void onGestureCreated(SerializablePath path) {
        paths.add(path);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw applies no translate or scale of its own; the picture is drawn first, then the
        // strokes over it.
        canvasDrawer.draw(canvas);
        drawPaths(canvas, paths, currentPath);
    }

    private void drawPaths(Canvas canvas, List<SerializablePath> list, SerializablePath current) {
        // The offscreen layer keeps CLEAR erasers to the strokes, leaving the picture drawn before
        // it intact.
        int layer = canvas.saveLayer(null, null);
        for (SerializablePath path : list) {
            drawPath(canvas, path);
        }
        if (current != null) {
            drawPath(canvas, current);
        }
        canvas.restoreToCount(layer);
    }

    private void drawPath(Canvas canvas, SerializablePath path) {
        // Both paints are shared, so width and colour are reset for every path.
        Paint paint = path.isDelete() ? eraserPaint : strokePaint;
        paint.setStrokeWidth(path.getWidth());
        paint.setColor(path.getColor());
        canvas.drawPath(path, paint);
    }

    /** Draws the strokes onto the bitmap (canvas coordinates) and returns it. */
    public Bitmap obtainBitmap(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        // The in-progress stroke is not included.
        drawPaths(canvas, paths, null);
        return bitmap;
    }

    public void clear() {
        paths.clear();
        invalidate();
    }

    public void undo() {
        if (!paths.isEmpty()) {
            // The removed stroke is discarded; an empty list makes this a no-op.
            paths.remove(paths.size() - 1);
            invalidate();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        DrawableViewSaveState state = new DrawableViewSaveState(super.onSaveInstanceState());
        // Only finished strokes go into the saved state; zoom and scroll position do not.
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
        // A state without paths keeps the current strokes.
        if (saved.getPaths() != null) {
            paths.clear();
            paths.addAll(saved.getPaths());
        }
    }
}
