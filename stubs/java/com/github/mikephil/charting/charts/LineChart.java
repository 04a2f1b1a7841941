/*
 * Stand-in for MPAndroidChart 2.0.x (com.github.mikephil.charting; not served on Maven Central, JitPack
 * only), written from the app's callers with only the members they use.
 * Draws one line over a grid: the grid background, left (and right) y labels from the axis range
 * and formatter, x labels from the data's x values, the line (straight or cubic, optionally filled),
 * circles at the points and the value texts.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // Only the one data set of the LineData is drawn here. MPAndroidChart's LineData can hold
        // several data sets, and it draws each as its own line.
        LineDataSet set = data.getDataSet();
        List<String> xVals = data.getXVals();
        int xCount = Math.max(xVals.size(), set != null ? maxXIndex(set) + 1 : 0);

        float legendHeight = set != null
                ? drawLegend(canvas, new String[]{set.getLabel()}, new int[]{set.getColor()}) : 0f;

        float[] range = set != null ? axisLeft.range(set.getYMin(), set.getYMax()) : axisLeft.range(0f, 1f);
        float yMin = range[0];
        float yMax = range[1];

        // Room for the labels.
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        float leftLabelWidth = 0f;
        int labels = axisLeft.getLabelCount();
        for (int i = 0; i < labels; i++) {
            float v = yMin + (yMax - yMin) * i / (labels - 1);
            leftLabelWidth = Math.max(leftLabelWidth, textPaint.measureText(axisLeft.getFormattedLabel(v)));
        }
        boolean leftOutside = axisLeft.isEnabled() && axisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        boolean rightOutside = axisRight.isEnabled() && axisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float xLabelHeight = xAxis.isEnabled() ? dp(xAxis.getTextSize()) + dp(6) : 0f;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;

        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float widest = 0f;
        for (String s : xVals) {
            widest = Math.max(widest, textPaint.measureText(s == null ? "" : s));
        }
        float edge = xAxis.isEnabled() ? Math.max(dp(10), widest / 2f + dp(2)) : dp(10);
        float left = getPaddingLeft() + Math.max(edge, dp(10) + (leftOutside ? leftLabelWidth + dp(6) : 0f));
        float right = getWidth() - getPaddingRight() - Math.max(edge, dp(10) + (rightOutside ? leftLabelWidth + dp(6) : 0f));
        float top = getPaddingTop() + dp(10) + (xBottom ? 0f : xLabelHeight);
        float bottom = getHeight() - getPaddingBottom() - dp(10) - legendHeight - (xBottom ? xLabelHeight : 0f);
        if (right <= left || bottom <= top) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(gridBackgroundColor);
        canvas.drawRect(left, top, right, bottom, paint);

        // Horizontal grid lines and y labels.
        paint.setColor(Color.rgb(220, 220, 220));
        paint.setStrokeWidth(dp(0.5f));
        textPaint.setColor(axisLeft.getTextColor());
        for (int i = 0; i < labels; i++) {
            float v = yMin + (yMax - yMin) * i / (labels - 1);
            float y = bottom - (bottom - top) * i / (labels - 1);
            canvas.drawLine(left, y, right, y, paint);
            String text = axisLeft.getFormattedLabel(v);
            float baseline = y + textPaint.getTextSize() / 3f;
            if (axisLeft.isEnabled()) {
                textPaint.setTextAlign(leftOutside ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(text, leftOutside ? left - dp(6) : left + dp(4), baseline, textPaint);
            }
            // The right-axis labels repeat the left axis's values and use its formatter, text size
            // and colour. In MPAndroidChart, the right axis formats and styles its own labels.
            if (axisRight.isEnabled()) {
                textPaint.setTextAlign(rightOutside ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(text, rightOutside ? right + dp(6) : right - dp(4), baseline, textPaint);
            }
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        canvas.save();
        canvas.clipRect(left - edge, 0, right + edge, getHeight());

        // x labels, spread over the (zoomed) width; labels that would overlap are skipped.
        float plotWidth = (right - left) * zoomX;
        float step = xCount > 1 ? plotWidth / (xCount - 1) : 0f;
        float originX = left - scrollX;
        if (xAxis.isEnabled() && xCount > 0) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            float needed = widest + xAxis.getSpaceBetweenLabels() * textPaint.measureText("h");
            int every = step > 0 ? Math.max(1, (int) Math.ceil(needed / step)) : 1;
            float y = xBottom ? bottom + dp(4) + textPaint.getTextSize() : top - dp(4);
            for (int i = 0; i < xVals.size(); i += every) {
                String s = xVals.get(i);
                if (!TextUtils.isEmpty(s)) {
                    float x = xCount > 1 ? originX + step * i : (left + right) / 2f;
                    canvas.drawText(s, x, y, textPaint);
                }
            }
        }

        if (set != null && set.getEntryCount() > 0) {
            List<Entry> entries = set.getYVals();
            float[] xs = new float[entries.size()];
            float[] ys = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                xs[i] = xCount > 1 ? originX + step * e.getXIndex() : (left + right) / 2f;
                float v = yMin + (e.getVal() - yMin) * phaseY;
                ys[i] = bottom - (bottom - top) * (v - yMin) / (yMax - yMin);
            }
            Path path = new Path();
            path.moveTo(xs[0], ys[0]);
            for (int i = 1; i < xs.length; i++) {
                if (set.isDrawCubicEnabled()) {
                    float k = set.getCubicIntensity();
                    float prevDx = (xs[i] - xs[Math.max(0, i - 2)]) * k;
                    float prevDy = (ys[i] - ys[Math.max(0, i - 2)]) * k;
                    int next = Math.min(xs.length - 1, i + 1);
                    float curDx = (xs[next] - xs[i - 1]) * k;
                    float curDy = (ys[next] - ys[i - 1]) * k;
                    path.cubicTo(xs[i - 1] + prevDx, ys[i - 1] + prevDy, xs[i] - curDx, ys[i] - curDy, xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(xs[xs.length - 1], bottom);
                fill.lineTo(xs[0], bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < xs.length; i++) {
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getColor(i));
                    canvas.drawCircle(xs[i], ys[i], dp(set.getCircleSize()), paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(xs[i], ys[i], dp(set.getCircleSize()) / 2f, paint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    String text = set.formatValue(entries.get(i).getVal());
                    if (!TextUtils.isEmpty(text)) {
                        textPaint.setTextSize(dp(set.getValueTextSize()));
                        // Value texts are always black here. MPAndroidChart draws them in the data
                        // set's value text colour.
                        textPaint.setColor(Color.BLACK);
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(text, xs[i], ys[i] - dp(set.getCircleSize()) - dp(3), textPaint);
                    }
                }
            }
        }
        canvas.restore();
    }

    private static int maxXIndex(LineDataSet set) {
        int max = -1;
        for (Entry e : set.getYVals()) {
            max = Math.max(max, e.getXIndex());
        }
        return max;
    }
}
