/*
 * Shows the header of a class record detail screen. The constructor inflates a fixed layout into
 * this LinearLayout, looks up its text fields and containers once, and hides three sections.
 * Callers then pass a ClassRecordDetailsBean to setData, which only writes text into the cached
 * views. It never inflates again or changes visibility, so it can be called repeatedly on the same
 * instance.
 */
package com.almevel.mumu_view.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ClassRecordDetailsBean;

public class StudentClassDetailTopView extends LinearLayout {

    /**
     * The constructor casts its Context to Activity, so building this view with any other Context,
     * such as an application context, throws ClassCastException.
     */
    private Activity activity;

    private View rootView;
    private TextView nameText;
    private TextView timeText;
    private TextView onlineCountText;
    private TextView onlineText;
    private TextView resCountText;
    private TextView resText;
    private TextView taskCountText;
    private TextView taskText;
    private TextView questionCountText;
    private TextView questionText;
    private TextView screenCountText;
    private TextView screenText;

    private RelativeLayout lastLayout;
    private RelativeLayout questionCountLayout;
    private RelativeLayout b4Layout;

    private TextView nameCountText;
    private TextView commentText;
    private TextView interactionText;
    private TextView toolsText;


    public StudentClassDetailTopView(Context context) {
        this(context, null);
    }

    public StudentClassDetailTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentClassDetailTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        initViews();
    }

    /**
     * T is inferred from the field being assigned, so a layout id whose view has a different type
     * throws ClassCastException at that assignment rather than inside this method.
     */
    private <T extends View> T findView(@IdRes int id) {
        return (T) rootView.findViewById(id);
    }

    private void initViews() {

        // Passing this as the root attaches the layout's children to this LinearLayout and returns
        // this view itself, so later lookups search only this header.
        rootView = inflate(activity, R.layout.layout_record_detail_top, this);

        nameText = findView(R.id.module_class_record_hour_name_tv);
        timeText = findView(R.id.module_class_record_hour_time_tv);
        onlineCountText = findView(R.id.module_class_record_hour_online_count_tv);
        onlineText = findView(R.id.module_class_record_hour_online_tv);
        resCountText = findView(R.id.module_class_record_hour_res_count_tv);
        resText = findView(R.id.module_class_record_hour_res_tv);
        taskCountText = findView(R.id.module_class_record_hour_task_count_tv);
        taskText = findView(R.id.module_class_record_hour_task_tv);
        questionCountText = findView(R.id.module_class_record_hour_questoin_count_tv);
        questionText = findView(R.id.module_class_record_hour_questoin_tv);
        screenText = findView(R.id.module_class_record_hour_screen_tv);
        screenCountText = findView(R.id.module_class_record_hour_screen_count_tv);

        lastLayout = findView(R.id.module_class_record_hour_last_layout);
        questionCountLayout = findView(R.id.module_class_record_hour_question_count_layout);
        b4Layout = findView(R.id.module_class_record_hour_b4_layout);

        nameCountText = findView(R.id.module_class_record_hour_b1_tv);
        commentText = findView(R.id.module_class_record_hour_b2_tv);
        interactionText = findView(R.id.module_class_record_hour_b3_tv);
        toolsText = findView(R.id.module_class_record_hour_b4_tv);

        // These three containers start hidden and nothing in this class shows them again, so the
        // text setData writes into their children stays out of sight.
        lastLayout.setVisibility(GONE);
        questionCountLayout.setVisibility(GONE);
        b4Layout.setVisibility(GONE);
    }


    /**
     * The bean must not be null. Each call overwrites every text field, so no value from an
     * earlier bean can remain.
     */
    public void setData(ClassRecordDetailsBean classRecordDetailsBean) {

        // TextUtils.isEmpty treats both null and "" as empty, and in that case the history name is
        // shown alone. Otherwise the two names are joined with a hyphen, so history "Unit 3" and
        // period "Lesson 2" give "Unit 3-Lesson 2".
        if (TextUtils.isEmpty(classRecordDetailsBean.getLessonPeriodName())) {
            nameText.setText(classRecordDetailsBean.getHistoryName());
        } else {
            nameText.setText(String.format("%s-%s", classRecordDetailsBean.getHistoryName(), classRecordDetailsBean.getLessonPeriodName()));
        }
        timeText.setText(String.format("%s %s", classRecordDetailsBean.getStartToEndTime(), classRecordDetailsBean.getClassName()));

        onlineCountText.setText(classRecordDetailsBean.getOnLineCount());
        resCountText.setText(classRecordDetailsBean.getResCount());
        taskCountText.setText(classRecordDetailsBean.getTaskCount());
        questionCountText.setText(classRecordDetailsBean.getQuestionCount());
        screenCountText.setText(classRecordDetailsBean.getSnapshotCount());

        // Each summary label gets its count appended after a space through %s, so a null count is
        // shown as the text null.
        nameCountText.setText(String.format("课堂点名 %s", classRecordDetailsBean.getNameCount()));
        commentText.setText(String.format("课堂评价 %s", classRecordDetailsBean.getCommentCount()));
        interactionText.setText(String.format("师生互动 %s", classRecordDetailsBean.getInteractionCount()));
        toolsText.setText(String.format("工具使用 %s", classRecordDetailsBean.getToolsCount()));
    }
}
