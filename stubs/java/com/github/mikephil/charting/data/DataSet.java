/*
 * Stand-in for MPAndroidChart 2.0.x (com.github.mikephil.charting; not served on Maven Central, JitPack
 * only), written from the app's callers with only the members they use.
 * A labelled list of entries with its colours and value-text settings; the chart views read it.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> yVals;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private ValueFormatter valueFormatter;
    private boolean drawValues = true;
    private float valueTextSize = 10f;

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals != null ? yVals : new ArrayList<T>();
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public List<T> getYVals() {
        return yVals;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors != null && !colors.isEmpty() ? colors : this.colors;
    }

    /** The colour for entry index; colours repeat when there are fewer than entries. */
    public int getColor(int index) {
        return colors.get(Math.abs(index) % colors.size());
    }

    public int getColor() {
        return colors.get(0);
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /** The text drawn for a value: the formatter's, or the value with one decimal. */
    public String formatValue(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value);
        }
        return String.format(java.util.Locale.US, "%.1f", value);
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : yVals) {
            min = Math.min(min, e.getVal());
        }
        return yVals.isEmpty() ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : yVals) {
            max = Math.max(max, e.getVal());
        }
        return yVals.isEmpty() ? 0f : max;
    }

    /** Sum of all values (the whole of a pie). */
    public float getYValueSum() {
        float sum = 0f;
        for (T e : yVals) {
            sum += Math.abs(e.getVal());
        }
        return sum;
    }
}
