/*
 * Shows the correct answer for one sub-question of a composite question. The constructor inflates
 * the layout and caches its three views. setData then writes the index label and chooses a display
 * by the question's filter type. It either shows the single answerTv (an HTML answer, or judgement
 * text for QT004) or the blankLayout, which holds one row per entry of the answer list and is
 * built by showBlankAnswers.
 */
package com.almevel.mumu_view.view.exercise.complex;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;

import java.util.List;
import java.util.Locale;

/**
 * 类名:复合题小题答案部分的展示
 */

public class ComplexAnswerView extends LinearLayout {
    private Context context;
    private ResQuestionListBean question;
    private TextView numTv;
    private HtmlTextView answerTv;
    private LinearLayout blankLayout;

    public ComplexAnswerView(Context context) {
        this(context, null);
    }

    public ComplexAnswerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComplexAnswerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = View.inflate(context, R.layout.layout_quesiton_complex_right, this);
        numTv = (TextView) view.findViewById(R.id.complex_right_num_tv);
        answerTv = (HtmlTextView) view.findViewById(R.id.complex_right_answer_tv);
        blankLayout = (LinearLayout) view.findViewById(R.id.complex_right_Layout);
    }

    /**
     * Used for QT003 and QT007. It hides answerTv and inflates one layout_blank_answer row into
     * blankLayout for each entry of the question's answer list, in list order.
     */
    private void showBlankAnswers() {
        answerTv.setVisibility(View.GONE);
        blankLayout.setVisibility(View.VISIBLE);
        List<String> answers = question.getAnswerList();
        for (int i = 0; i < StringUtils.getListSize(answers); i++) {
            View view = View.inflate(context, R.layout.layout_blank_answer, null);
            HtmlTextView my_answer = (HtmlTextView) view.findViewById(R.id.answer_my);
            ImageView answer_YesOrNo = (ImageView) view.findViewById(R.id.answer_YesOrNo);
            TextView number = (TextView) view.findViewById(R.id.number);
            // Rows are labelled in order, so three answers give (1), (2) and (3).
            number.setText(String.format(Locale.getDefault(), "(%d)", i + 1));
            // A list with a single answer shows its row without the (1) label.
            if (answers.size() <= 1) {
                number.setVisibility(View.GONE);
            }
            // INVISIBLE rather than GONE: the correctness icon keeps its space but shows no mark
            // for the reference answer.
            answer_YesOrNo.setVisibility(View.INVISIBLE);
            my_answer.setHtmlFromString(answers.get(i), false);
            blankLayout.addView(view);
        }
    }

    public void setData(ResQuestionListBean question, int index) {
        this.question = question;
        // The index is printed with a trailing space, so 2 becomes "2 ".
        numTv.setText(String.format(Locale.getDefault(), "%d ", index));
        String filterType = question.getFilterType();
        // filterType must be non-null, because a switch on a null String throws
        // NullPointerException. A type that matches no case leaves both answer views as they were
        // inflated.
        switch (filterType) {
            case "QT001":
            case "QT002": {
                answerTv.setVisibility(View.VISIBLE);
                blankLayout.setVisibility(View.GONE);
                answerTv.setHtmlFromString(question.getAnswer(), false);
            }break;
            case "QT005":
                answerTv.setVisibility(View.VISIBLE);
                blankLayout.setVisibility(View.GONE);
                answerTv.setHtmlFromString(question.getAnswer(), false);
                break;
            case "QT004":
                answerTv.setVisibility(View.VISIBLE);
                blankLayout.setVisibility(View.GONE);
                String p = question.getAnswer();
                String judgeText = "正确";
                // Only the answer "0" shows 错误 (wrong). Any other value, null included, shows 正确
                // (correct).
                if ("0".equals(p)) {
                    judgeText = "错误";
                }
                answerTv.setText(judgeText);
                break;
            case "QT003":
            case "QT007":
                showBlankAnswers();
                break;
        }
    }
}
