/*
 * Shows one student's homework analysis: a knowledge-point list, two totals and a line chart of
 * score rate over time. onCreate reads the student name, class id and student id from the
 * launching intent. It then fires two independent requests. The detail request fills the list
 * through KnowledgePointAdapter and sets the totals. The trend request replaces trends and redraws
 * the chart. Both requests send the study year and period stored in SaveDate, and each callback
 * uses only the data it sets itself, so they can finish in either order.
 */
package com.almevel.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.guangshan.template.R;
import com.almevel.adapter.KnowledgePointAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.StudentAnalysisDetail;
import com.almevel.mumuclass.lib_common.entity.StudentTrend;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.views.ListViewForScollView;
import com.zhaojin.myviews.Loading;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class PersonalHomeWorkDetailActivity extends BaseViewActivity {

    /**
     * Views are injected by ButterKnife.bind in onCreate and are null until then, so nothing may
     * touch them earlier.
     */
    @BindView(R.id.preview_submit_bt)
    ListViewForScollView mPointListView;
    @BindView(R.id.main_home_subject_empty_view)
    ScrollView mSvScrollView;
    @BindView(R.id.activity_consolidate_test)
    TextView tvCount;
    @BindView(R.id.preview_mListView)
    TextView tvExerciseCount;
    @BindView(R.id.detail_score_layout)
    RelativeLayout empty;

    /**
     * Parsed detail response, null until the detail request succeeds; showTotals reads it, so
     * showTotals may only run from that callback.
     */
    private StudentAnalysisDetail analysisDetail;

    @BindView(R.id.btn_content_layout)
    LineChart mChart;

    private String studentName;
    private String classId;
    private String studentId;
    /**
     * Starts empty, so the first setupChart call in onCreate draws a configured chart with no
     * points; the trend callback replaces the whole list.
     */
    private List<StudentTrend> trends = new ArrayList<>();


    /**
     * Requests the per-student analysis for the stored study year and period, scoped to the class
     * passed in the intent.
     */
    private void loadStudentDetail() {

        // SortTreeMap is a TreeMap, so the parameters are held in key order.
        TreeMap<String, String> params = new SortTreeMap();
        params.put("studyYear", SaveDate.getInstence(PersonalHomeWorkDetailActivity.this).getStudyYear());
        params.put("studyPeriod", SaveDate.getInstence(PersonalHomeWorkDetailActivity.this).getStudyPeriod());
        params.put("studentId", studentId);
        params.put("classId", classId);

        HttpClient.studentDetail(PersonalHomeWorkDetailActivity.this, params, new PostListenner(PersonalHomeWorkDetailActivity.this, Loading.show(null, PersonalHomeWorkDetailActivity.this, "加载中")) {
            @Override
            protected void code2000(ResponseResult entity) {
                super.code2000(entity);
                // Parsed before the adapter is built, because the adapter takes its
                // knowledge-point list from this object.
                analysisDetail = JsonUtils.objectFromJson(entity.getResult(), StudentAnalysisDetail.class);

                KnowledgePointAdapter adapter = new KnowledgePointAdapter(analysisDetail.getList());
                mPointListView.setAdapter(adapter);
                // The list shows the empty layout itself whenever the adapter has no rows.
                mPointListView.setEmptyView(empty);

                showTotals();
            }
        });
    }

    /**
     * Fetches the score-rate history; unlike the detail request it sends no classId.
     */
    private void loadStudentTrend() {

        TreeMap<String, String> params = new SortTreeMap();
        params.put("studyYear", SaveDate.getInstence(context).getStudyYear());
        params.put("studyPeriod", SaveDate.getInstence(context).getStudyPeriod());
        params.put("studentId", studentId);

        HttpClient.studentTrend(PersonalHomeWorkDetailActivity.this, params, new PostListenner(PersonalHomeWorkDetailActivity.this, Loading.show(null, PersonalHomeWorkDetailActivity.this, "加载中")) {
            @Override
            protected void code2000(ResponseResult entity) {
                super.code2000(entity);
                // The new list replaces the old one, then setupChart rebuilds the chart from it.
                trends = JsonUtils.listFromJson(entity.getResult(), StudentTrend.class);
                setupChart();
            }
        });
    }

    /**
     * Appends the student name after "--" only when the intent supplied a non-empty name.
     */
    private void setupTitle() {
        if (TextUtils.isEmpty(studentName)) {
            setTitle("学生分析详情");
        } else {
            setTitle("学生分析详情--" + studentName);
        }
        setBack(true);
    }


    /**
     * Adds unit suffixes to the totals; for example, a total frequency of 12 shows as "12次".
     */
    private void showTotals() {
        tvCount.setText(analysisDetail.getTotalInfo().getTotalFrequency() + "次");
        tvExerciseCount.setText(analysisDetail.getTotalInfo().getTotalExeCount() + "道");
    }

    /**
     * Configures the chart and rebuilds its data from trends on every call. It runs once from
     * onCreate with an empty list and again after the trend request.
     */
    private void setupChart() {

        mChart.setDescription("");
        mChart.setDescriptionTextSize(30);
        mChart.setGridBackgroundColor(Color.rgb(255, 255, 255));

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(10f);
        xAxis.setSpaceBetweenLabels(0);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTextSize(10f);
        // The Y axis is fixed to 0–100 because the points are percentages. Labels truncate to
        // whole percent, so 62.5 becomes "62%".
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                return (int) value + "%";
            }
        });
        leftAxis.setStartAtZero(true);

        leftAxis.setLabelCount(5);

        mChart.getAxisRight().setEnabled(false);

        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        // Each trend becomes one point at x index i. Its time is parsed with sdf5 and reformatted
        // with sdf1 for the x label.
        for (int i = 0; i < StringUtils.getListSize(trends); i++) {

            try {
                xValues.add(DateUtils.sdf1.format(DateUtils.sdf5.parse(trends.get(i).getTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The score rate arrives as text with a percent sign, and stripping the sign leaves
            // the number; for example, "85.5%" gives 85.5f.
            yValues.add(new Entry(Float.parseFloat(trends.get(i).getScoreRate().replace("%", "")), i));

        }

        // A formatter that returns an empty string hides the value labels over the points. With
        // cubic off and intensity 0, the final settings draw straight segments between solid
        // circles.
        LineDataSet set1 = new LineDataSet(yValues, null);
        set1.setDrawCubic(false);
        set1.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        set1.setCubicIntensity(0.2f);
        set1.setDrawFilled(false);
        set1.setDrawCircles(true);
        set1.setDrawCubic(false);
        set1.setDrawCircleHole(false);
        set1.setCubicIntensity(0);

        set1.setLineWidth(2f);
        set1.setCircleSize(5f);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(Color.rgb(244, 117, 117));
        LineData data = new LineData(xValues, set1);

        mChart.getLegend().setEnabled(false);

        // Setting new data replaces the previous set, and the Y animation replays on each rebuild.
        mChart.setData(data);
        mChart.animateY(800);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_personal_homework_detail);
        // Binding must come before any load call, because the callbacks and setupChart use the
        // bound views.
        ButterKnife.bind(PersonalHomeWorkDetailActivity.this);
        // The extras "stuName", "classId" and "stuId" must be read before the requests, which send
        // classId and studentId.
        studentName = getIntent().getStringExtra("stuName");
        classId = getIntent().getStringExtra("classId");
        studentId = getIntent().getStringExtra("stuId");
        loadStudentDetail();
        setupTitle();
        // Draws the chart frame with the still-empty trends before the trend data arrives.
        setupChart();
        loadStudentTrend();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
