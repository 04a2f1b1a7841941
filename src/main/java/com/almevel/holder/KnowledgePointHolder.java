/*
 * Renders one knowledge-point row of a student analysis. initHolderView inflates
 * item_knowledge_point and binds its five text views. refreshHolderView casts the row's data to
 * StudentAnalysisDetail.ListBean and passes it to bindKnowledgePoint. The text views are null
 * until initHolderView has bound them, so it has to run first.
 */
package com.almevel.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.activity.AppManager;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.entity.StudentAnalysisDetail;

public class KnowledgePointHolder extends BaseHolder {

    @BindView(R.id.error_tigan)
    TextView tvKnowledgePoint;
    @BindView(R.id.score_img2)
    TextView tvScoreRate;
    @BindView(R.id.error_jiexi)
    TextView tvMasteryDegree;
    @BindView(R.id.error_daan)
    TextView tvRightCount;
    @BindView(R.id.activity_consolidate_test)
    TextView tvCount;

    public KnowledgePointHolder(Context context) {
        super(context);
    }

    /**
     * Copies the name, correct rate, exercise count, correct count and level from the bean into
     * their text views without any formatting. The position argument is not used.
     */
    public void bindKnowledgePoint(StudentAnalysisDetail.ListBean data, int position) {
        tvKnowledgePoint.setText(data.getKnowledgeName());
        tvScoreRate.setText(data.getCorrectRate());

        tvCount.setText(data.getExeCount());    // 提数
        tvRightCount.setText(data.getCorrectCount());   // 正确数
        tvMasteryDegree.setText(data.getLevel());

    }

    @Override
    public View initHolderView() {
        View view = View.inflate(AppManager.getContext2(), com.almevel.template.R.layout.item_knowledge_point, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void refreshHolderView(Object data, int position) {
        // Any data that is not a ListBean makes this cast throw ClassCastException.
        StudentAnalysisDetail.ListBean info = (StudentAnalysisDetail.ListBean) data;
        bindKnowledgePoint(info, position);
    }
}
