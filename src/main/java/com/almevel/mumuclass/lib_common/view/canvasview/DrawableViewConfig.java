/*
 * Plain settings holder read by the canvas views: canvas size in unzoomed pixels, zoom limits,
 * stroke colour and width, and the eraser switch delte. Every field starts at zero or false.
 */
package com.almevel.mumuclass.lib_common.view.canvasview;

import java.io.Serializable;

public class DrawableViewConfig implements Serializable {

    private int canvasHeight;
    private int canvasWidth;
    /**
     * When true, GestureCreator marks each new stroke as an eraser; strokes already made keep
     * their own flag.
     */
    private boolean delte;
    /**
     * DrawableView counts 0 or less, the default, as 1, so zoom stays fixed at 1 unless a limit is
     * set.
     */
    private float maxZoom;
    private float minZoom;
    private boolean showCanvasBounds;
    private int strokeColor;
    private float strokeWidth;

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setDelte(boolean delte) {
        this.delte = delte;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setShowCanvasBounds(boolean showCanvasBounds) {
        this.showCanvasBounds = showCanvasBounds;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }


    public int getCanvasWidth() {
        return canvasWidth;
    }

    public boolean isDelte() {
        return delte;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}
