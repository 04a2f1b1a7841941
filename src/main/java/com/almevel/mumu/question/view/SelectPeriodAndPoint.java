/*
 * Shows two rows, subject (study phase plus subject) and knowledge point, that open selection
 * screens and display the choices held in SelectionManager. refresh reads the lesson and point
 * back into the text and stores the lesson locally. The point row opens only if the last refresh
 * found a lesson, and it hands that lesson to the point screen.
 */
package com.almevel.mumu.question.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.activity.QuestionSelectedPeriodActivity;
import com.almevel.mumu.question.activity.QuestionSelectedPointActivity;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

public class SelectPeriodAndPoint extends LinearLayout {

    private View root;
    private LinearLayout periodLayout;
    private LinearLayout pointLayout;
    private TextView periodText;
    private TextView pointText;
    /**
     * Set only by refresh; it gates the point row and is sent to the point screen.
     */
    private TeaGiveLessons selectedLessons;

    public SelectPeriodAndPoint(Context context) {
        this(context, null);
    }


    public SelectPeriodAndPoint(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectPeriodAndPoint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        root = inflate(getContext(), R.layout.layout_point_select, this);
        periodLayout = root.findViewById(R.id.select_period_layout);
        pointLayout = root.findViewById(R.id.select_point_layout);
        periodText = root.findViewById(R.id.select_period_tv);
        pointText = root.findViewById(R.id.select_point_tv);
        periodLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = Utils.getActivity(SelectPeriodAndPoint.this);
                Intent intent = new Intent(activity, QuestionSelectedPeriodActivity.class);
                activity.startActivity(intent);
            }
        });
        pointLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedLessons != null){
                    Activity activity = Utils.getActivity(SelectPeriodAndPoint.this);
                    Intent intent = new Intent(activity, QuestionSelectedPointActivity.class);
                    // The point screen receives the lesson under the extra key "lessons".
                    intent.putExtra("lessons",selectedLessons);
                    activity.startActivity(intent);
                }else{
                    ToastUtils.showShortToast("请先选择学科");
                }
            }
        });
    }

    /**
     * updatePeriodText reads selectedLessons without a null check, so getLesson() must return a
     * lesson when this runs. A missing point shows "全部".
     */
    public void refresh(){
        selectedLessons = SelectionManager.getInstance().getLesson();
        updatePeriodText();
        DirOrPointBean point = SelectionManager.getInstance().getPointBean();
        if(point == null){
            pointText.setText("全部");
        }else{
            pointText.setText(point.getNodeName());
        }
    }

    /**
     * Puts the study-phase name in front of the subject when it is non-empty: "高中" and "物理" give
     * "高中物理". An empty phase name leaves just "物理".
     */
    private void updatePeriodText(){
        String subjectName = selectedLessons.getSubjectName();
        String studyPhaseName = selectedLessons.getStudyPhaseName();
        if(!com.alibaba.android.arouter.utils.TextUtils.isEmpty(studyPhaseName)){
            subjectName = studyPhaseName + subjectName;
        }
        periodText.setText(subjectName);
    }
}
