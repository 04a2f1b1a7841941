/*
 * Stand-in for MPAndroidChart 2.0.x (com.github.mikephil.charting; not served on Maven Central, JitPack
 * only), written from the app's callers with only the members they use.
 * Base of the chart views: holds the data, the description text, the legend, touch on/off and the
 * grow-in animation (phases 0..1 that the subclasses apply while drawing).
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T data;
    protected final Legend legend = new Legend();
    /**
     * Empty by default, so no description is drawn until one is set. MPAndroidChart 2.x starts
     * with the text "Description" in the corner.
     */
    protected String description = "";
    protected float descriptionTextSize = 9f;
    protected boolean touchEnabled = true;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animatorX;
    private ValueAnimator animatorY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description != null ? description : "";
        invalidate();
    }

    /** Description text size in dp (6 to 16). */
    public void setDescriptionTextSize(float size) {
        this.descriptionTextSize = Math.max(6f, Math.min(16f, size));
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** Grows the values from 0 to their height over millis. */
    public void animateY(int millis) {
        animatorY = animate(animatorY, millis, false);
    }

    /** Grows along x (sweep) and y over the two durations. */
    public void animateXY(int millisX, int millisY) {
        animatorX = animate(animatorX, millisX, true);
        animatorY = animate(animatorY, millisY, false);
    }

    private ValueAnimator animate(ValueAnimator old, int millis, final boolean x) {
        if (old != null) {
            old.cancel();
        }
        if (millis <= 0 || !ValueAnimator.areAnimatorsEnabled()) {
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(millis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        if (x) {
            phaseX = 0f;
        } else {
            phaseY = 0f;
        }
        animator.start();
        return animator;
    }

    protected float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawChart(canvas);
        if (!TextUtils.isEmpty(description)) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(descriptionTextSize));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(10),
                    getHeight() - getPaddingBottom() - dp(10), textPaint);
        }
    }

    /** Draws the data; data is not null here. */
    protected abstract void drawChart(Canvas canvas);

    /** Draws the legend (colour square and label per entry) along the bottom; returns its height. */
    protected float drawLegend(Canvas canvas, String[] labels, int[] colors) {
        if (!legend.isEnabled() || labels.length == 0) {
            return 0f;
        }
        float size = dp(legend.getTextSize());
        textPaint.setTextSize(size);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float x = getPaddingLeft() + dp(5);
        float y = getHeight() - getPaddingBottom() - dp(5);
        Paint square = new Paint();
        for (int i = 0; i < labels.length; i++) {
            if (TextUtils.isEmpty(labels[i])) {
                continue;
            }
            square.setColor(colors[i]);
            canvas.drawRect(x, y - size, x + size, y, square);
            x += size + dp(4);
            textPaint.setColor(legend.getTextColor());
            canvas.drawText(labels[i], x, y, textPaint);
            x += textPaint.measureText(labels[i]) + dp(10);
        }
        return size + dp(10);
    }
}
