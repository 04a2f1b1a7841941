/*
 * Holds one text item: its content, size, colour choice, box size and position. It is
 * serializable, so it can travel in WK_MainModel's list. The colour is stored as an index into the
 * shared colors table, and getColor turns that index into a colour value, so callers set a
 * position and read back a colour.
 */
package com.almevel.mumuclass.lib_common.entity;

import android.graphics.Color;

import java.io.Serializable;

public class TextModel implements Serializable {

    /**
     * The colours a text can take; colorPosition indexes this array.
     */
    public static int[] colors = {Color.BLACK, Color.WHITE, Color.RED, Color.rgb(0xFF, 0x99, 0x00),
            Color.YELLOW, Color.GREEN, Color.rgb(0x5B, 0xC9, 0xC1), Color.BLUE, Color.MAGENTA};

    /**
     * An index into colors; it is not checked when set, only when read by getColor.
     */
    private int colorPosition;
    /**
     * A new item is 120 high and 300 wide, with text size 16 and empty text; the unit is not fixed
     * here.
     */
    private int height = 120;
    private float left;
    private String text = "";
    private int textSize = 16;
    private float top;
    private int width = 300;
    private float x;
    private float y;

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * An index outside the table falls back to 0, so with the table as written, colorPosition -1
     * or 9 both give Color.BLACK rather than throwing.
     */
    public int getColor() {
        return colors[colorPosition >= 0 && colorPosition < colors.length ? colorPosition : 0];
    }

}
