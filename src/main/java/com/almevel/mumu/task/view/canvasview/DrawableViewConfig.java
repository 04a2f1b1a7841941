/*
 * Serializable settings read by the drawing view: canvas height and width, stroke colour and
 * width, and two boolean flags. The setters store values as given, with no checks.
 */
package com.almevel.mumu.task.view.canvasview;

import java.io.Serializable;

public class DrawableViewConfig implements Serializable {

    private int canvasHeight;
    /**
     * 0 means unset; BaseDrawableView.setConfig fills it with the view's width once the view has
     * been laid out.
     */
    private int canvasWidth;
    private boolean isDelte;
    private boolean isShowCanvasBounds;
    private int strokeColor;
    private float strokeWidth;

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public boolean isDelte() {
        return isDelte;
    }

    public void setDelte(boolean delte) {
        this.isDelte = delte;
    }

    public boolean isShowCanvasBounds() {
        return isShowCanvasBounds;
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

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }
}
