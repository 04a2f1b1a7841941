/*
 * Stand-in for MPAndroidChart 2.0.x (com.github.mikephil.charting; not served on Maven Central, JitPack
 * only), written from the app's callers with only the members they use.
 * Draws the data set as pie slices (or a ring when the hole is on) starting at the rotation angle,
 * with the slice gap, optional slice labels and values, a translucent circle around the hole and a
 * centre text. Dragging round the centre turns the pie when rotation is enabled.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Draws the slices, hole and centre text itself in drawChart and turns the pie on drag, unlike
 * MPAndroidChart, whose PieChart extends PieRadarChartBase and leaves drawing to a separate
 * renderer.
 */
public class PieChart extends Chart<PieData> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawHole = true;
    private boolean holeTransparent;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private boolean drawCenterText = true;
    private String centerText;
    private float centerTextSize = 12f;
    private int centerTextColor = Color.BLACK;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private boolean drawSliceText = true;
    private float touchStartAngle;
    private float angleAtTouchStart;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
        invalidate();
    }

    /** true: the hole shows what is behind the chart instead of the hole colour. */
    public void setHoleColorTransparent(boolean transparent) {
        this.holeTransparent = transparent;
        invalidate();
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
        invalidate();
    }

    /** Radius of the translucent circle around the hole, in percent of the pie radius (0 = none). */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadiusPercent = percent;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
        invalidate();
    }

    public void setCenterText(String text) {
        this.centerText = text;
        invalidate();
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float size) {
        this.centerTextSize = size;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        this.centerTextColor = color;
        invalidate();
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        this.rotationAngle = ((angle % 360f) + 360f) % 360f;
        invalidate();
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    /** true: the value texts show each slice's share in percent instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    /** Whether each slice shows its x value (label). */
    public void setDrawSliceText(boolean enabled) {
        this.drawSliceText = enabled;
        invalidate();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        List<String> xVals = data.getXVals();
        int n = set != null ? set.getEntryCount() : 0;

        String[] legendLabels = new String[n];
        int[] legendColors = new int[n];
        for (int i = 0; i < n; i++) {
            int xi = set.getYVals().get(i).getXIndex();
            legendLabels[i] = xi >= 0 && xi < xVals.size() ? xVals.get(xi) : null;
            legendColors[i] = set.getColor(i);
        }
        float legendHeight = drawLegend(canvas, legendLabels, legendColors);

        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight;
        float radius = Math.min(w, h) / 2f - dp(2);
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float holeRadius = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        RectF inner = new RectF(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);

        float sum = set != null ? set.getYValueSum() : 0f;
        if (n > 0 && sum > 0f) {
            float angle = rotationAngle;
            List<Entry> entries = set.getYVals();
            for (int i = 0; i < n; i++) {
                float sweep = Math.abs(entries.get(i).getVal()) / sum * 360f * phaseX;
                float gap = sweep > set.getSliceSpace() ? set.getSliceSpace() : 0f;
                float start = angle + gap / 2f;
                float drawSweep = Math.max(0f, sweep - gap);
                if (drawSweep > 0f) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor(i));
                    Path slice = new Path();
                    if (drawSweep >= 360f) {
                        slice.addCircle(cx, cy, radius, Path.Direction.CW);
                        if (holeRadius > 0f) {
                            slice.addCircle(cx, cy, holeRadius, Path.Direction.CCW);
                        }
                    } else if (holeRadius > 0f) {
                        slice.arcTo(outer, start, drawSweep);
                        slice.arcTo(inner, start + drawSweep, -drawSweep);
                        slice.close();
                    } else {
                        slice.moveTo(cx, cy);
                        slice.arcTo(outer, start, drawSweep);
                        slice.close();
                    }
                    canvas.drawPath(slice, paint);
                }
                drawSliceTexts(canvas, set, xVals, i, sum, cx, cy, (radius + holeRadius) / 2f, angle + sweep / 2f);
                angle += sweep;
            }
        }

        if (drawHole) {
            float transparentRadius = radius * transparentCircleRadiusPercent / 100f;
            if (transparentRadius > holeRadius) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.WHITE);
                paint.setAlpha(100);
                paint.setStrokeWidth(transparentRadius - holeRadius);
                canvas.drawCircle(cx, cy, (transparentRadius + holeRadius) / 2f, paint);
                paint.setAlpha(255);
            }
            if (!holeTransparent) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(holeColor);
                canvas.drawCircle(cx, cy, holeRadius, paint);
            }
        }

        if (drawCenterText && !TextUtils.isEmpty(centerText)) {
            textPaint.setTextSize(dp(centerTextSize));
            textPaint.setColor(centerTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            String[] lines = centerText.split("\n");
            float lineHeight = textPaint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, textPaint);
                y += lineHeight;
            }
        }
    }

    private void drawSliceTexts(Canvas canvas, PieDataSet set, List<String> xVals, int i, float sum,
                                float cx, float cy, float r, float middleAngle) {
        String label = null;
        if (drawSliceText) {
            int xi = set.getYVals().get(i).getXIndex();
            label = xi >= 0 && xi < xVals.size() ? xVals.get(xi) : null;
        }
        String value = null;
        if (set.isDrawValuesEnabled()) {
            float v = set.getYVals().get(i).getVal();
            value = set.formatValue(usePercentValues ? Math.abs(v) / sum * 100f : v);
            if (usePercentValues && !TextUtils.isEmpty(value)) {
                value = value + " %";
            }
        }
        if (TextUtils.isEmpty(label) && TextUtils.isEmpty(value)) {
            return;
        }
        double rad = Math.toRadians(middleAngle);
        float x = cx + (float) Math.cos(rad) * r;
        float y = cy + (float) Math.sin(rad) * r;
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (!TextUtils.isEmpty(value)) {
            canvas.drawText(value, x, y, textPaint);
            y += textPaint.getFontSpacing();
        }
        if (!TextUtils.isEmpty(label)) {
            canvas.drawText(label, x, y, textPaint);
        }
    }

    private float angleOf(float x, float y) {
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        return (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !rotationEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartAngle = angleOf(event.getX(), event.getY());
                angleAtTouchStart = rotationAngle;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setRotationAngle(angleAtTouchStart + angleOf(event.getX(), event.getY()) - touchStartAngle);
                return true;
            // A tap or release is taken but does nothing here, while MPAndroidChart's PieChart
            // highlights the tapped slice by default.
            default:
                return true;
        }
    }
}
