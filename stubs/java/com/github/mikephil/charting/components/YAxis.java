/*
 * Stand-in for MPAndroidChart 2.0.x (com.github.mikephil.charting; not served on Maven Central, JitPack
 * only), written from the app's callers with only the members they use.
 * A y axis: fixed or automatic range, label count and formatter, labels outside or inside the grid.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends ComponentBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float axisMin = Float.NaN;
    private float axisMax = Float.NaN;
    private boolean startAtZero = true;
    private int labelCount = 6;
    private ValueFormatter valueFormatter;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    public void setAxisMinValue(float min) {
        this.axisMin = min;
    }

    public void setAxisMaxValue(float max) {
        this.axisMax = max;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    /** Number of labels (2 to 25). */
    public void setLabelCount(int count) {
        this.labelCount = Math.max(2, Math.min(25, count));
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value);
        }
        return value == (int) value ? String.valueOf((int) value) : String.format(java.util.Locale.US, "%.1f", value);
    }

    /** The axis range for data between dataMin and dataMax: {min, max}. */
    public float[] range(float dataMin, float dataMax) {
        float min = !Float.isNaN(axisMin) ? axisMin : (startAtZero ? Math.min(0f, dataMin) : dataMin);
        float max = !Float.isNaN(axisMax) ? axisMax : dataMax;
        if (Float.isNaN(axisMax) && Float.isNaN(axisMin) && max > min) {
            max += (max - min) * 0.1f;
        }
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }
}
