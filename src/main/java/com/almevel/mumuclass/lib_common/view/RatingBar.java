/*
 * Draws five star paths and sets a rating from touches. onMeasure asks for a 20 dp cell per star
 * plus padding. onDraw splits the inner width into five equal cells, draws each star in the empty
 * paint, then fills a clipped left part in proportion to how much of star_ reaches that star.
 * setStar clamps the value and redraws, and touches map x to a whole star count.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars; the first getStar() of them filled. A star count with a fraction fills the last
 * star partly. Touching a star sets the count (at least one star), as on the comment screens;
 * a disabled bar only shows the count.
 */
public class RatingBar extends View {
    private static final int COUNT = 5;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Kept as a float so a star can be part filled; setStar clamps it to 0..5. getStar truncates,
     * so 3.7 reads as 3.
     */
    private float star_;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.parseColor("#FFB400"));
        empty.setColor(Color.parseColor("#DDDDDD"));
    }

    public int getStar() {
        return (int) star_;
    }

    public void setStar(float star) {
        star_ = Math.max(0, Math.min(COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: at density 2 the cell is 40 px, so the view asks for 200 px plus padding by 40
        // px plus padding; resolveSize lets the parent's spec cap or fix each value.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        int width = resolveSize(size * COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COUNT;
        // Each star takes the smaller of cell width and inner height, so stars stay square and fit
        // both ways.
        float size = Math.min(cell, getHeight() - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2;
            float cy = getPaddingTop() + size / 2;
            // A radius of 0.9 times half the size leaves a gap between neighbouring stars.
            buildStar(cx, cy, size / 2 * 0.9f);
            canvas.drawPath(star, empty);
            // Example: with star_ at 2.5, stars 0 and 1 get part 1, star 2 gets 0.5, and stars 3
            // and 4 get 0, so only their empty outline is drawn.
            float part = Math.max(0, Math.min(1, star_ - i));
            if (part > 0) {
                canvas.save();
                canvas.clipRect(cx - size / 2, cy - size / 2, cx - size / 2 + size * part, cy + size / 2);
                canvas.drawPath(star, fill);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float r) {
        star.reset();
        for (int i = 0; i < 10; i++) {
            // Ten points, 36 degrees apart, alternate between outer radius r and inner radius
            // 0.4r, starting straight up. y is subtracted because canvas y grows downward.
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy - radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COUNT;
            // Example: with cell 40 and no padding, x 95 gives 95/40 = 2, so 3 stars. A touch at
            // or before the left edge clamps to 1, and one past the end clamps to 5.
            int count = (int) ((event.getX() - getPaddingLeft()) / cell) + 1;
            setStar(Math.max(1, Math.min(COUNT, count)));
        }
        // Returning true keeps ACTION_MOVE events coming, so dragging updates the rating.
        return true;
    }
}
