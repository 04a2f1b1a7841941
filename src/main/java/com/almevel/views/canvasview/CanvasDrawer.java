/*
 * Draws an optional background bitmap into the canvas shared with the strokes. It first outlines
 * the canvas bounds when the config asks for it. It then shifts the canvas by the viewport's
 * top-left and scales it, so later drawing in canvas coordinates lands on screen. In MODE_ANSWER a
 * translucent white wash goes over the bitmap. Logging goes to a NullCanvasLogger.
 */
package com.almevel.views.canvasview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import me.panavtec.drawableview.draw.log.CanvasLogger;
import me.panavtec.drawableview.draw.log.NullCanvasLogger;

public class CanvasDrawer {
    public RectF viewPort = new RectF();
    public RectF canvasBounds = new RectF();
    private Rect srcRect;
    private RectF dstRect;
    public float scale = 1.0f;
    private CanvasLogger logger;
    private boolean showBounds;
    private Paint boundsPaint;
    public Bitmap bitmap;
    private boolean visible = true;
    private Paint bitmapPaint;
    /**
     * The wash colour is white with alpha 0x42, so the bitmap stays visible but faded.
     */
    private int bitmapBackgroundColor = Color.parseColor("#42ffffff");
    private int	drawMode = 1;
    public CanvasDrawer() {
        bitmapPaint = new Paint();
        initPaint();
        initLogger();
    }

    private void initPaint() {
        boundsPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        boundsPaint.setStrokeWidth(2.0f);
        boundsPaint.setStyle(Paint.Style.STROKE);
    }

    private void initLogger() {
        logger = new NullCanvasLogger();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setDrawMode(int drawMode){
    	this.drawMode = drawMode;
    }
    public void setBitmap(Bitmap bitmap){
        this.bitmap = bitmap;
        if(null!=bitmap){
            // srcRect always covers the whole bitmap. A null bitmap leaves the old srcRect, and
            // draw() skips drawing while the bitmap is null.
            srcRect = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());
        }

    }

    public void draw(Canvas canvas) {
        logger.log(canvas, canvasBounds, viewPort, scale);

        if (showBounds) {
            canvas.drawRect(canvasBounds, boundsPaint);
        }

        // Translate comes before scale, so a canvas point x ends at x*scale - viewPort.left. With
        // scale 2 and left 100, x=80 is drawn at 60.
        canvas.translate(-viewPort.left, -viewPort.top);
        canvas.scale(scale, scale);

        if(null!=bitmap&&null!=dstRect&&visible){
            canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
        	// drawColor covers the whole clip, so the wash also tints anything drawn on this
        	// canvas before it.
        	if(drawMode == MyCanvasView.MODE_ANSWER)
        	canvas.drawColor(bitmapBackgroundColor);
        }

    }

    public void setViewPort(RectF bounds) {
        this.viewPort = bounds;
    }

    public void setConfig(DrawableViewConfig config) {
        showBounds = config.isShowCanvasBounds();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
    public void setCanvasBounds(RectF newBounds){
        // dstRect is computed once, the first time bounds arrive while a bitmap is set. It keeps
        // the bounds' width and the bitmap's aspect ratio. A 500x1000 bitmap in bounds 1000 wide
        // gives a bottom of 2000. Later bitmap changes reuse the old dstRect.
        if(null==dstRect&&null!=bitmap){
            dstRect = new RectF(newBounds.left, newBounds.top, newBounds.right, bitmap.getHeight() * newBounds.width() / bitmap.getWidth());
        }
        this.canvasBounds = newBounds;
    }
}
