/*
 * Drawing canvas view with pan and pinch zoom over a background picture. Every touch goes to a
 * scale detector and a scroll detector. The inner GestureScroller keeps a viewport rectangle in
 * zoomed pixels, clamps it to the zoomed canvas and pushes its offset and bounds into the
 * GestureCreator, which turns a subclass's one-finger events into strokes reported back through
 * the Listener callbacks. onDraw shifts by the viewport, scales by the zoom, draws the
 * CanvasDrawer picture, then every finished stroke plus the one in progress on a separate layer.
 * Until setConfig runs the canvas size is zero, so the picture is skipped and no stroke can start.
 */
package com.almevel.mumuclass.lib_common.view.canvasview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer and draft canvas: one finger draws strokes (GestureCreator), two fingers scroll
 * the canvas and pinch zooms it between the config's min and max zoom. A background picture
 * fills the canvas width; strokes drawn with the eraser clear the strokes under them, not the
 * picture. Undone strokes wait in deletePaths for redo.
 */
public class DrawableView extends View implements View.OnTouchListener, GestureCreator.Listener {
    /**
     * Finished strokes in drawing order, in unzoomed canvas coordinates; an eraser stroke only
     * clears what strokes before it drew.
     */
    protected ArrayList<SerializablePath> paths = new ArrayList<>();
    /**
     * Receives each stroke that undo removes, the most recently undone at the end.
     */
    public final ArrayList<SerializablePath> deletePaths = new ArrayList<>();
    public CanvasDrawer canvasDrawer = new CanvasDrawer();
    public GestureScroller gestureScroller = new GestureScroller();
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleGestureDetector;
    public GestureCreator gestureCreator;
    public DrawableViewConfig mConfig;
    /** The canvas mode set by the hosting canvas view (draft, comment, doing). */
    public int mode;
    /**
     * Stroke still being drawn, set through onCurrentGestureChanged; it is drawn after the
     * finished ones and joins paths only when the creator reports it finished.
     */
    private SerializablePath currentPath;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    /**
     * Kept between the config's min and max by setZoom; without a config both limits are 1, so it
     * stays at 1.
     */
    private float zoom = 1;
    /**
     * Canvas size in unzoomed pixels, copied from the config; both stay 0 until setConfig.
     */
    private int canvasWidth;
    private int canvasHeight;

    public DrawableView(Context context) {
        super(context);
        init(context);
    }

    public DrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        for (Paint p : new Paint[]{strokePaint, eraserPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        // CLEAR makes eraser strokes wipe pixels to transparent; drawPaths confines that to its
        // own layer.
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        gestureDetector = new GestureDetector(context, new GestureScrollListener(gestureScroller));
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale factors multiply: zoom 2 with a factor of 1.1 asks for 2.2, which setZoom
                // then clamps.
                setZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
        gestureCreator = new GestureCreator(this);
        setOnTouchListener(this);
    }

    public void setConfig(DrawableViewConfig config) {
        this.mConfig = config;
        canvasWidth = config.getCanvasWidth();
        canvasHeight = config.getCanvasHeight();
        gestureCreator.setConfig(config);
        // Re-applying the current zoom clamps it to the new limits and re-clamps the viewport
        // against the new canvas size.
        setZoom(zoom);
    }

    private void setZoom(float newZoom) {
        // A limit of 0 or below, the config's default, counts as 1. Example: min 0.5, max 3, zoom
        // 2 pinched by 2 asks for 4 and gets 3; if min were above max, min would win.
        float min = mConfig != null && mConfig.getMinZoom() > 0 ? mConfig.getMinZoom() : 1;
        float max = mConfig != null && mConfig.getMaxZoom() > 0 ? mConfig.getMaxZoom() : 1;
        zoom = Math.max(min, Math.min(max, newZoom));
        // The creator's scale is set before update(), because update ends in setBounds, which
        // divides by that scale.
        gestureCreator.setScale(zoom);
        gestureScroller.update();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the size follows the view; left and top are kept and then re-clamped so the
        // viewport does not end up past the canvas edge.
        gestureScroller.viewPort.right = gestureScroller.viewPort.left + w;
        gestureScroller.viewPort.bottom = gestureScroller.viewPort.top + h;
        gestureScroller.update();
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
        // Exactly two pointers; three or more return false.
        return event.getPointerCount() == 2;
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
        canvas.save();
        // The viewport is in zoomed pixels, so it is subtracted before scaling. Example: zoom 2,
        // viewport left 300: a stroke point at canvas x 200 lands at 200 × 2 − 300 = 100 on
        // screen, the inverse of GestureCreator's mapping.
        canvas.translate(-gestureScroller.viewPort.left, -gestureScroller.viewPort.top);
        canvas.scale(zoom, zoom);
        canvasDrawer.draw(canvas, canvasWidth);
        drawPaths(canvas, paths, currentPath);
        canvas.restore();
    }

    private void drawPaths(Canvas canvas, List<SerializablePath> list, SerializablePath current) {
        // The strokes get their own offscreen layer so CLEAR erasers only remove stroke pixels;
        // the picture drawn earlier shows through once restoreToCount merges the layer back.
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
        // Both paints are shared, so width and colour are set again for every path.
        Paint paint = path.isDelete() ? eraserPaint : strokePaint;
        paint.setStrokeWidth(path.getWidth());
        paint.setColor(path.getColor());
        canvas.drawPath(path, paint);
    }

    /** Draws the strokes onto the bitmap (canvas coordinates) and returns it. */
    public Bitmap obtainBitmap(Bitmap bitmap) {
        // No viewport or zoom is applied; the in-progress stroke is left out, and erasers clear
        // only strokes inside the layer, not what the bitmap already held.
        drawPaths(new Canvas(bitmap), paths, null);
        return bitmap;
    }

    public void clear() {
        paths.clear();
        invalidate();
    }

    public void undo() {
        if (!paths.isEmpty()) {
            // The stroke is moved, not dropped; an empty list makes undo a no-op.
            deletePaths.add(paths.remove(paths.size() - 1));
            invalidate();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        DrawableViewSaveState state = new DrawableViewSaveState(super.onSaveInstanceState());
        // Only the finished strokes are saved; the in-progress stroke, zoom and scroll position
        // are not.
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
        // A state with no paths leaves the current strokes as they are.
        if (saved.getPaths() != null) {
            paths.clear();
            paths.addAll(saved.getPaths());
        }
    }

    /** The background picture, drawn across the canvas width. */
    public static class CanvasDrawer {
        public Bitmap bitmap;
        /** Where the picture is drawn, in canvas coordinates; computed when first needed. */
        public RectF startRect;
        /**
         * Only stored and returned; draw does not read it.
         */
        private int mode;
        private boolean showBitmap = true;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.startRect = null;
        }

        public boolean isShowBitmap() {
            return showBitmap;
        }

        public void setShowBitmap(boolean showBitmap) {
            this.showBitmap = showBitmap;
        }

        void draw(Canvas canvas, int canvasWidth) {
            if (bitmap == null || !showBitmap || canvasWidth <= 0) {
                return;
            }
            if (startRect == null) {
                // Keeps the picture's aspect ratio at the canvas width. Example: an 800×1200
                // bitmap on a 1000-wide canvas gets a 1000×1500 rectangle; the float divisor keeps
                // any fraction.
                startRect = new RectF(0, 0, canvasWidth, bitmap.getHeight() * canvasWidth / (float) bitmap.getWidth());
            }
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), startRect, paint);
        }
    }

    /**
     * Moves the visible part of the canvas: two-finger drags always, one-finger drags while
     * moving is switched on.
     */
    public class GestureScroller implements GestureScrollListener.OnGestureScrollListener {
        /**
         * Visible part of the zoomed canvas in zoomed pixels; its size is the view size from
         * onSizeChanged and its top-left is the scroll position.
         */
        final RectF viewPort = new RectF();
        /**
         * When true, one-finger drags scroll as well.
         */
        private boolean moveing;

        public boolean isMoveing() {
            return moveing;
        }

        public void setMoveing(boolean moveing) {
            this.moveing = moveing;
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
            if (currentEvent.getPointerCount() == 2 || moveing) {
                // GestureDetector reports distance as previous minus current position, so adding
                // it moves the viewport against the finger and the content follows the finger.
                moveTo(viewPort.left + distanceX, viewPort.top + distanceY);
            }
            return true;
        }

        public void moveToTop() {
            moveTo(viewPort.left, 0);
        }

        public void moveToBottom() {
            // Example: canvas height 2000 at zoom 1.5 with a 1000-pixel viewport scrolls to top
            // 2000; a canvas shorter than the view pins top at 0.
            moveTo(viewPort.left, canvasHeight * zoom - viewPort.height());
        }

        void update() {
            moveTo(viewPort.left, viewPort.top);
        }

        private void moveTo(float left, float top) {
            // Example: canvas width 1000, zoom 2, view 800 wide gives maxLeft 1200, so a left of
            // 1500 becomes 1200 and −50 becomes 0; a zoomed canvas narrower than the view gives
            // maxLeft 0.
            float maxLeft = Math.max(0, canvasWidth * zoom - viewPort.width());
            float maxTop = Math.max(0, canvasHeight * zoom - viewPort.height());
            left = Math.max(0, Math.min(left, maxLeft));
            top = Math.max(0, Math.min(top, maxTop));
            viewPort.offsetTo(left, top);
            // The creator keeps this same RectF, so later offsetTo calls reach its touch mapping
            // too; the bounds are the zoomed canvas, which setBounds divides back by the zoom.
            gestureCreator.setOffset(viewPort);
            gestureCreator.setBounds(new RectF(0, 0, canvasWidth * zoom, canvasHeight * zoom));
            invalidate();
        }
    }
}
