/*
 * Holds a drawing canvas's settings (height and width, zoom limits, whether its bounds are shown,
 * stroke colour and width, and the isDelte flag) as plain fields behind getters and setters, so
 * the whole set can travel as one Serializable object. Nothing is checked or derived: every value
 * is stored exactly as given, and unset fields keep Java's defaults of 0 and false.
 */
package com.almevel.views.canvasview;

import java.io.Serializable;

public class DrawableViewConfig implements Serializable {

    private int canvasHeight;
    private int canvasWidth;
    private boolean isDelte;
    /**
     * No rule here ties minZoom to maxZoom; either can be set above the other, and both read 0
     * until set.
     */
    private float maxZoom;
    private float minZoom;
    private boolean isShowCanvasBounds;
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

    public boolean isDelte() {
        return isDelte;
    }

    public void setDelte(boolean delte) {
        this.isDelte = delte;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public boolean isShowCanvasBounds() {
        return isShowCanvasBounds;
    }

    public void setShowCanvasBounds(boolean showCanvasBounds) {
        this.isShowCanvasBounds = showCanvasBounds;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }


    public int getCanvasWidth() {
        return canvasWidth;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }
}
