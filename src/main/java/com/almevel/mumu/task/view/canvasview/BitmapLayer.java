/*
 * Holds one bitmap drawn as a background layer under a canvas viewport. Callers set the bitmap and
 * then the view rectangle, which sizes the destination rectangle. draw shifts the canvas by the
 * top-left of canvasRect, scales it, and paints the bitmap when visible. In image mode it also
 * paints a translucent overlay color.
 */
package com.almevel.mumu.task.view.canvasview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import me.panavtec.drawableview.draw.log.CanvasLogger;
import me.panavtec.drawableview.draw.log.NullCanvasLogger;

public class BitmapLayer {
    private boolean showBounds;
    private Paint strokePaint;
    private CanvasLogger logger;
    private RectF dstRect;
    private Rect srcRect;
    public float scale = 1;
    public RectF canvasRect = new RectF();
    public RectF viewRect = new RectF();
    public Bitmap bitmap;
    private boolean visible = true;
    private int  backgroundColor = Color.parseColor("#42ffffff");
    /**
     * Compared with DrawableViewToolbar.MODE_IMAGE in draw to decide whether the overlay color is
     * painted.
     */
    private int mode = 1;
    private Paint  bitmapPaint = new Paint();
    public BitmapLayer(){
        initPaint();
        initLogger();
    }
    private void initPaint() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);
    }
    private void initLogger() {
            logger = new NullCanvasLogger();
    }
    public void setScale(float scale1){
        scale = scale1;
    }
    public void setMode(int mode1){
       mode = mode1;
    }
    public void setBitmap(Bitmap bitmap1){
        bitmap = bitmap1;
        // A null bitmap keeps the previous srcRect; otherwise srcRect spans the whole bitmap.
        if (bitmap1 != null)
        srcRect = new Rect(0,0,bitmap1.getWidth(),bitmap1.getHeight());
    }

    public void  draw(final Canvas canvas) {
        logger.log(canvas, viewRect, canvasRect, scale);

        if (showBounds) {
            canvas.drawRect(viewRect, strokePaint);
        }

        // The translate and scale are not saved or restored here, so they stay in effect for
        // anything drawn on this canvas afterwards.
        canvas.translate(-canvasRect.left, -canvasRect.top);
        canvas.scale(scale, scale);
        if (bitmap != null && dstRect!=null && visible){
            canvas.drawBitmap(bitmap,srcRect,dstRect,bitmapPaint);
            // drawColor fills the whole clip, so the overlay is not limited to the bitmap's area.
            if (mode == DrawableViewToolbar.MODE_IMAGE) canvas.drawColor(backgroundColor);
        }

    }

    public void setCanvasRect(RectF canvasRect) {
        this.canvasRect = canvasRect;
    }

    public void applyConfig(DrawableViewConfig config) {
        showBounds = config.isShowCanvasBounds();
    }

    public void setVisible(boolean b){
        visible = b;
    }
    public boolean isVisible(){
       return visible;
    }

    public void setViewRect(RectF viewRect1) {
        // dstRect is built only once, from the first view rectangle seen while a bitmap is set.
        // Its bottom is the bitmap height scaled to the view width; for example, an 800x600 bitmap
        // and a 400-wide view give 300.
        if (dstRect == null && bitmap != null){
            dstRect = new RectF(viewRect1.left,viewRect1.top,viewRect1.right,
                    bitmap.getHeight()*viewRect1.width()/bitmap.getWidth());
        }
        this.viewRect = viewRect1;
    }
}
