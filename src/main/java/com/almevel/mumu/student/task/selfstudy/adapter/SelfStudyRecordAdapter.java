/*
 * Fills a ListView of self-study records, each showing a chapter, a title and a ring pie chart.
 * getView turns each bean into a rate and a centre label. Resource-only tasks get a completion
 * percentage from studied versus total resources, and question tasks get a score rate from
 * correctRate. drawPieChart then draws the rate against its remainder to 100. Row views are reused
 * through a holder stored in the view's tag.
 */
package com.almevel.mumu.student.task.selfstudy.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.StudentSelfTaskBeans;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 自主学习记录列表的适配器
 */
public class SelfStudyRecordAdapter extends BaseAdapter {
    private Activity activity;
    private List<StudentSelfTaskBeans.TaskBean> items;

    public SelfStudyRecordAdapter(Activity activity, List<StudentSelfTaskBeans.TaskBean> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Standard convertView reuse: inflate and tag a holder on first use, otherwise read the
        // holder back from the tag.
        RecordViewHolder recordViewHolder = null;
        if (convertView == null) {
            // Inflating with no parent means the row root gets no layout params from the list.
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_student_self_study_record_item, null);
            recordViewHolder = new RecordViewHolder(convertView);
            convertView.setTag(recordViewHolder);
        } else {
            recordViewHolder = (RecordViewHolder) convertView.getTag();
        }
        StudentSelfTaskBeans.TaskBean bean = items.get(position);
        recordViewHolder.chapterView.setText(bean.getChapterName());
        recordViewHolder.nameView.setText(bean.getTitle());

        // rate stays 0 unless a branch computes it; each branch sets res.
        double rate = 0;
        String res = null;
        // An empty or "0" question size marks a resource-only task, measured by completion rather
        // than score.
        if (TextUtils.isEmpty(bean.getQuestionSize()) || "0".equals(bean.getQuestionSize())) {
            // 资源学习的完成情况
            float resourceSize;
            // A non-numeric resource size counts as 0, which leaves rate at 0.
            try {
                resourceSize = Float.parseFloat(bean.getResourceSize());
            } catch (NumberFormatException e) {
                resourceSize = 0;
            }
            if (resourceSize != 0) {
                // Example: studySource 3 and resourceSize 4 give 3/4*100 = 75, so rate is 75.0 and
                // the label is "75.0%\n完成情况". With 2 of 3 resources, 66.66 is truncated to 66.
                rate = (int) (bean.getStudySource() / resourceSize * 100);
            }
            res = rate + "%\n完成情况";
        } else {
            // 做题的得分率
            if (TextUtils.isEmpty(bean.getCorrectRate()) || "--".equals(bean.getCorrectRate())) {
                res = "--\n得分率";
            } else if ("002".equals(bean.getShowResultType()) && "002".equals(bean.getFinishStatus())) {
                res = "--\n得分率";
            } else {
                // correctRate must be a decimal string here, because the BigDecimal constructor
                // rejects other text with NumberFormatException. Example: "0.87654" rounds half-up
                // to 0.8765, and times 100 that is about 87.65.
                BigDecimal b = new BigDecimal(bean.getCorrectRate());
                double rateDouble = b.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue() * 100.0;
                rate = rateDouble;
                res = Utils.getScoreString((float) rate) + "%\n得分率";
            }
        }
        // rate goes over as text and drawPieChart parses it again. rate + "" is never empty, so
        // the chart is always drawn.
        drawPieChart(rate + "", recordViewHolder.pieChart, res);
        return convertView;
    }

    /**
     * resView is looked up here but getView never writes to it; the label goes into the chart
     * centre instead.
     */
    static class RecordViewHolder {
        private PieChart pieChart;
        private TextView nameView;
        private TextView chapterView;
        private TextView resView;

        public RecordViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.self_study_record_item_name_tv);
            chapterView = (TextView) view.findViewById(R.id.self_study_record_item_chapter_tv);
            resView = (TextView) view.findViewById(R.id.self_study_record_item_res_tv);
            pieChart = (PieChart) view.findViewById(R.id.self_study_record_item_pieChart);
        }
    }

    /**
     * Builds two slices, the rate and 100 minus the rate, both with empty x labels and no drawn
     * values. The first slice uses the main colour and the second light gray.
     */
    private void drawPieChart(String text, PieChart pieChart, String centerContent) {
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<>();

        if (!TextUtils.isEmpty(text)) {
            // The cast truncates toward zero: 87.65 becomes 87, and the second slice is 13.
            int now = (int) Float.parseFloat(text);
            for (int i = 0; i < 2; i++) {
                xValues.add("");
                if (i == 0) {
                    yValues.add(new Entry(now, i));
                } else {
                    yValues.add(new Entry(100 - now, i));
                }
            }
            PieDataSet pieDataSet = new PieDataSet(yValues, "");
            pieDataSet.setSliceSpace(0);

            pieDataSet.setDrawValues(false);

            ArrayList<Integer> colors = new ArrayList<>();
            colors.add(activity.getResources().getColor(R.color.maincolor));
            colors.add(activity.getResources().getColor(R.color.light_gray2));

            pieDataSet.setColors(colors);
            PieData pieData = new PieData(xValues, pieDataSet);

            //中间空心圆设为透明
            pieChart.setHoleColorTransparent(true);
            // A 90 percent hole leaves only a thin ring around the centre label.
            pieChart.setHoleRadius(90f);
            pieChart.setTransparentCircleRadius(0f);
            pieChart.setDescription("");

            pieChart.setCenterTextSize(10f);
            pieChart.setDrawCenterText(true);
            pieChart.setCenterText(centerContent);
            pieChart.setCenterTextColor(activity.getResources().getColor(R.color.maincolor));
            pieChart.setDrawHoleEnabled(true);

            pieChart.setRotationAngle(90);
            pieChart.setRotationEnabled(true);
            pieChart.setUsePercentValues(false);
            pieChart.setDrawSliceText(false);
            pieChart.setData(pieData);
            Legend mLegend = pieChart.getLegend();
            mLegend.setEnabled(false);
            // The animation replays each time a row is bound, recycled rows included.
            pieChart.animateXY(1000, 1000);
        }
    }
}
