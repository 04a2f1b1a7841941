/*
 * Draws SerializablePath strokes with one reused stroke paint, either onto a live canvas with the
 * in-progress path on top or into a bitmap for export. Each path sets its own width and colour
 * before it is drawn, and paths flagged as deleted are skipped.
 */
package com.almevel.mumu.task.view.canvasview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

public class PathRenderer {

    private Paint strokePaint;
    private Paint clearPaint;

    public PathRenderer() {
        initStrokePaint();
        initClearPaint();
    }

    private void initStrokePaint() {
        strokePaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The stored paths are drawn first and the current path last, so the stroke being drawn
     * appears on top.
     */
    public void drawPathsWithCurrent(Canvas canvas, SerializablePath currentPath, List<SerializablePath> paths) {
        drawPathList(canvas, paths);
        if (currentPath != null) {
            drawPath(canvas, currentPath);
        }
    }

    public void drawPathList(Canvas canvas, List<SerializablePath> paths) {
        for (SerializablePath path : paths) {
            drawPath(canvas, path);
        }
    }

    private void drawPath(Canvas canvas, SerializablePath path) {
        // The paint is shared across paths, so width and colour must be reset for every path.
        strokePaint.setStrokeWidth(path.getWidth());
        strokePaint.setColor(path.getColor());
        // Erased paths are not drawn
        if (!path.isDelete()) {
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Draws into the given bitmap itself and returns that same object; in image mode the bitmap is
     * first filled with a fixed colour.
     */
    public Bitmap renderBitmap(Bitmap input, List<SerializablePath> paths, int mode) {
        Canvas canvas = new Canvas(input);
        if (mode == DrawableViewToolbar.MODE_IMAGE) {
            canvas.drawColor(Color.parseColor("#42ffffff"));
        }

        // Paths go into an offscreen layer, which restoreToCount then composites back onto the
        // bitmap.
        int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), new Paint(), Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG
        );
        drawPathList(canvas, paths);
        canvas.restoreToCount(count);
        return input;
    }

    /**
     * The CLEAR transfer mode turns pixels transparent wherever this 60-pixel round-joined stroke
     * is drawn.
     */
    public void initClearPaint() {
        clearPaint = new Paint();
        clearPaint.setAlpha(0);
        clearPaint.setAntiAlias(true);
        clearPaint.setDither(true);
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setStrokeWidth(60);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
}
