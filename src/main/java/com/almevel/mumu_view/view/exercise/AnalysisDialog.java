/*
 * Shows a question's analysis in a dialog styled with R.style.dialog. The constructor inflates the
 * layout at once, fills the HTML analysis text and the point text from the bean, and passes the
 * bean to a QuestionAnalysisLayout, so the dialog is complete when constructed.
 */
package com.almevel.mumu_view.view.exercise;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumu_view.R;
import com.almevel.mumu_view.view.QuestionAnalysisLayout;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;

public class AnalysisDialog extends Dialog {
    private HtmlTextView htmlContent;
    private TextView pointText;
    private ImageView closeButton;
    private QuestionAnalysisLayout analysisLayout;
    private Context context;
    ResQuestionListBean bean;

    /**
     * Delegates with disableSourceOrigin set to false.
     */
    public AnalysisDialog(Context context, ResQuestionListBean bean) {
        this(context, bean, false);
    }

    public AnalysisDialog(Context context, ResQuestionListBean bean, boolean disableSourceOrigin) {
        super(context, R.style.dialog);
        this.context = context;
        this.bean = bean;
        initView(disableSourceOrigin);
    }

    /**
     * Reads both context and bean, so the constructor assigns them first. The source flag and the
     * white background are set on the analysis layout before setData receives the bean.
     */
    private void initView(boolean disableSourceOrigin) {
        View view = View.inflate(context, R.layout.layout_exercise_anisys_dialog, null);
        htmlContent = (HtmlTextView) view.findViewById(R.id.cotent_html);
        pointText = (TextView) view.findViewById(R.id.point_tv);
        closeButton = (ImageView) view.findViewById(R.id.close_btn);
        setContentView(view);

        // A null or empty analysis is replaced by a fixed placeholder, so the HTML view is never
        // given an empty string.
        htmlContent.setHtmlFromString(TextUtils.isEmpty((bean.getAnalysis())) ? "无解析" : bean.getAnalysis(), false);
        htmlContent.setImageClick();

        analysisLayout = (QuestionAnalysisLayout) view.findViewById(R.id.analysis_layout);
        analysisLayout.setDisShowSoure(disableSourceOrigin);
        pointText.setText(bean.getPointString());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        analysisLayout.applyWhiteBackground(true);
        analysisLayout.setData(bean);
    }

}
