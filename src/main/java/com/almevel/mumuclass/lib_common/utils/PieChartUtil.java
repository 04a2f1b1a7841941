package com.almevel.mumuclass.lib_common.utils;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The ring charts of rates and scores: one slice for the value, one for the rest of the total,
 * and a text in the middle.
 */
public class PieChartUtil {

    /**
     * @param value      the part shown in valueColor
     * @param total      the whole; the rest (total - value) is shown in restColor
     * @param centerText the text in the middle, drawn in textColor
     */
    public static void setPieChart(PieChart pieChart, float value, float total, int restColor, int valueColor,
                                   int textColor, String centerText) {
        List<String> xValues = new ArrayList<>();
        List<Entry> yValues = new ArrayList<>();
        xValues.add("");
        xValues.add("");
        yValues.add(new Entry(value, 0));
        yValues.add(new Entry(Math.max(0, total - value), 1));

        PieDataSet dataSet = new PieDataSet(yValues, "");
        dataSet.setSliceSpace(0);
        dataSet.setDrawValues(false);
        List<Integer> colors = new ArrayList<>();
        colors.add(valueColor);
        colors.add(restColor);
        dataSet.setColors(colors);

        pieChart.setHoleColorTransparent(true);
        pieChart.setHoleRadius(80f);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setDescription("");
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(centerText);
        pieChart.setCenterTextColor(textColor);
        pieChart.setCenterTextSize(12f);
        pieChart.setRotationAngle(270);
        pieChart.setRotationEnabled(false);
        pieChart.setUsePercentValues(false);
        pieChart.setDrawSliceText(false);
        pieChart.setData(new PieData(xValues, dataSet));
        pieChart.getLegend().setEnabled(false);
        pieChart.invalidate();
    }
}
