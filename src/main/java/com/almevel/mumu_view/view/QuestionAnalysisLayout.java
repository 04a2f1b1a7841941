/*
 * Shows a question's analysis panel: the analysis HTML, the difficulty, tags for chapters,
 * knowledge points and abilities, and then either an editable remark or a source label. setData
 * reads the remark-permission and show-my-answer flags, so setHasRemarkPermission and
 * setShowMyAnswer must be called before it. With both flags set, the remark row opens a
 * WrongRemarkDialog; the submitted text is shown at once and sent to the server by updateRemark.
 * Without permission, the source label is built from shared info, a source code or a source name.
 * applyWhiteBackground and setDisShowSoure only hide parts of the layout and never show them
 * again.
 */
package com.almevel.mumu_view.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumu_view.R;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumu_view.wrong.WrongRemarkDialog;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.SharedInfo;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionAnalysisLayout extends LinearLayout {

    private View rootView;
    private LinearLayout analysisContainer;
    private RelativeLayout exerciseAnalysisLayout;
    private HtmlTextView analysisHtml;
    private XCFlowLayout chapterFlow;
    private XCFlowLayout pointFlow;
    private XCFlowLayout checkFlow;
    private TextView gradeText;
    private TextView sourceText;
    private HtmlTextView remarkHtml;
    private RelativeLayout sourceLayout;
    private RelativeLayout remarkLayout;
    private View lastSeparatorView;
    private View bottomView;

    /**
     * Read only by setData, so setShowMyAnswer must be called first.
     */
    private boolean showMyAnswer;
    private boolean disShowSource;
    /**
     * Chooses between the remark branch and the source-label branch in setData.
     */
    private boolean hasRemarkPermission;

    public QuestionAnalysisLayout(Context context) {
        super(context);

        initView(context);
    }

    public QuestionAnalysisLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public QuestionAnalysisLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Any source text containing a fixed marker is replaced with a fixed provider label, and other
     * text is returned unchanged. src must not be null.
     */
    private String normalizeSource(String src) {

        if (src.contains("木木")) {
            src = "示例机构提供";
        }
        return src;
    }


    private void initView(Context context) {

        // Inflating with this as root attaches the layout to this LinearLayout; the views below
        // are looked up inside it.
        rootView = View.inflate(context, R.layout.layout_quesiton_analysis, this);
        analysisContainer = (LinearLayout) rootView.findViewById(R.id.question_analysis_p_layout);
        exerciseAnalysisLayout = (RelativeLayout) rootView.findViewById(R.id.exercise_analysis_layout);

        analysisHtml = (HtmlTextView) rootView.findViewById(R.id.exercise_analysis_cotent_html);

        chapterFlow = (XCFlowLayout) rootView.findViewById(R.id.exercise_chapter_cotent_html);
        pointFlow = (XCFlowLayout) rootView.findViewById(R.id.exercise_point_cotent_html);
        checkFlow = (XCFlowLayout) rootView.findViewById(R.id.exercise_check_cotent_html);

        gradeText = (TextView) rootView.findViewById(R.id.exercise_grade_cotent_html);

        sourceText = (TextView) rootView.findViewById(R.id.exercise_source_cotent_html);

        sourceLayout = (RelativeLayout) rootView.findViewById(R.id.exercise_source_layout);

        remarkLayout = (RelativeLayout) rootView.findViewById(R.id.exercise_remark_layout);
        remarkHtml = (HtmlTextView) rootView.findViewById(R.id.exercise_remark_cotent_html);

        lastSeparatorView = rootView.findViewById(R.id.last1_view);
        bottomView = rootView.findViewById(R.id.last_view);

    }

    /**
     * Sends an edited remark to the server. The question's remark object must exist, because its
     * id is the key of the request.
     */
    private void updateRemark(final ResQuestionListBean question, final String remark) {

        Map<String, String> params = new HashMap<>();

        params.put("remarkId", question.getRemakr().getId());
        params.put("studentId", GlobalVariable.getInstance().getUser().getUid());

        // For a sub-question, which has a parent, questionId is the parent's id and
        // smallQuestionId is its own; otherwise smallQuestionId is empty.
        if (question.getpBean() != null) {
            params.put("questionId", question.getpBean().getQuestionId());
            params.put("smallQuestionId", question.getQuestionId());
        } else {
            params.put("questionId", question.getQuestionId());
            params.put("smallQuestionId", "");
        }

        params.put("remark", remark);

        // The study year and period come from the wrong-question manager's date when it has one,
        // and otherwise from the locally saved values.
        if (WrongQuestionManager.getInstance().getStudyDate() == null) {
            params.put("studyYear", SaveDate.getInstence(getContext()).getStudyYear());
            params.put("studyPeriod", SaveDate.getInstence(getContext()).getStudyPeriod());
        } else {

            params.put("studyYear", WrongQuestionManager.getInstance().getStudyDate().getStudyYear());
            params.put("studyPeriod", WrongQuestionManager.getInstance().getStudyDate().getStudyPeriod());
        }

        HttpClient.wrongUpdateRemark(params, new PostListenner(getContext()) {
            @Override
            protected void code2000(ResponseResult data) {
                super.code2000(data);

                // The cached remark on the question changes only on a success response. The
                // displayed text was already set when the dialog submitted.
                question.getRemakr().setRemark(remark);

                ToastUtils.makeText("编辑备注成功", QuestionAnalysisLayout.this.getContext());
            }
        });
    }

    /**
     * Adds one white 14sp label per tag to whatever the flow layout already holds, since it is not
     * cleared first. When StringUtils.isEmpty reports the list empty, the layout is hidden, and a
     * later non-empty list does not make it visible again. The margins are raw pixel values, and
     * all labels share one params object.
     */
    public void fillTags(@NonNull List<String> tags, XCFlowLayout flowLayout) {

        if (StringUtils.isEmpty(tags)) {
            flowLayout.setVisibility(GONE);
        } else {

            MarginLayoutParams layoutP = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutP.leftMargin = 0;
            layoutP.rightMargin = 10;
            layoutP.topMargin = 10;
            layoutP.bottomMargin = 10;

            for (int i = 0; i < StringUtils.getListSize(tags); i++) {
                TextView tv = new TextView(getContext());
                tv.setText(tags.get(i));
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv.setBackgroundResource(R.drawable.shape_question_analysis_blue);
                flowLayout.addView(tv, layoutP);
            }
        }
    }

    /**
     * 设置白色背景，并且去除解析头部
     *
     * @param isWhite
     */
    public void applyWhiteBackground(boolean isWhite) {

        // Passing false leaves the current look as it is; it does not bring back the header or the
        // old background.
        if (isWhite) {
            analysisContainer.setBackgroundResource(R.color.white);
            exerciseAnalysisLayout.setVisibility(GONE);
        }
    }

    public void setHasRemarkPermission(boolean hasRemarkPermission) {
        this.hasRemarkPermission = hasRemarkPermission;
    }

    /**
     * Fills the panel from one question. The remark path needs the question's remark object to be
     * non-null.
     */
    public void setData(final ResQuestionListBean question) {

        //解析
        String analysisContent = TextUtils.isEmpty(question.getAnalysis()) ? "无解析" : question.getAnalysis();
        // An empty analysis shows a "no analysis" placeholder in place of the HTML.
        analysisHtml.setHtmlFromString(analysisContent, false);
        analysisHtml.setImageClick();

        //难度
        gradeText.setText(StringUtils.isEmpty(question.getQuestionRateNames()) ? "无" : question.getQuestionRateNames().get(0));

        //章节
        fillTags(question.getChapterNames(), chapterFlow);

        //知识点
        fillTags(question.getKnowledgeNames(), pointFlow);

        //考查能力
        fillTags(question.getCapacityNames(), checkFlow);


        // Permission with showMyAnswer shows the raw source value and the editable remark;
        // permission without showMyAnswer hides the source, the remark and the separator.
        if (hasRemarkPermission) {

            if (showMyAnswer) {

                //来源
                sourceText.setText(question.getSource());

                remarkLayout.setVisibility(VISIBLE);
                lastSeparatorView.setVisibility(VISIBLE);
                remarkHtml.setText(question.getRemakr().getRemark());
                remarkLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        WrongRemarkDialog remarkDialog = new WrongRemarkDialog(getContext());
                        // The dialog opens with the cached remark, which updateRemark changes only
                        // after a success response.
                        remarkDialog.setContentText(question.getRemakr().getRemark());
                        remarkDialog.setListener(new WrongRemarkDialog.RemarkSubmitListener() {
                            @Override
                            public void onSubmit(String content) {

                                // The shown text changes immediately, and the server call follows.
                                remarkHtml.setText(content);
                                updateRemark(question, content);
                            }
                        });
                        remarkDialog.show();
                    }
                });
            } else {
                sourceLayout.setVisibility(GONE);
                remarkLayout.setVisibility(GONE);
                lastSeparatorView.setVisibility(GONE);

            }

        } else {

            remarkLayout.setVisibility(GONE);
            lastSeparatorView.setVisibility(GONE);

            // The question's own shared info wins, and the parent's is used only when the question
            // has none. For a sub-question, however, the source name is always the parent's.
            SharedInfo info = question.getSharedInfo();
            String sourceName = question.getSourceName();

            if (question.getpBean() != null) {
                sourceName = question.getpBean().getSourceName();
                info = info == null ? question.getpBean().getSharedInfo() : info;
            }

            // For a sub-question, the source code is also taken from the parent.
            String source = question.getpBean() != null ? question.getpBean().getSource() : question.getSource();

            String text = " ";


            // Label precedence, from lowest to highest: a single space, then shared info,
            // otherwise code "1" or "3" as personally created or "2" as platform-provided. A
            // non-empty source name overrides all of them. For example, source "2" with no shared
            // info and no name shows the platform label.
            if (info != null) {
                // Joins the school, phase, subject, grade, scope and sharer names, then ends with
                // a "shared" suffix.
                text = info.getSchoolName() + info.getPhaseName() + info.getSubjectName() +
                        info.getAppliedGradeName() + info.getScopeName() + info.getSharedName() + "分享";
            } else if ("1".equals(source)) {
                text = "个人创建";
            } else if ("2".equals(source)) {
                text = normalizeSource("样例平台提供");

                // For task types "5" and "3", the platform-provided source row is hidden, though
                // its label is still set.
                if ("5".equals(GlobalVariable.getInstance().getTaskType()) || "3".equals(GlobalVariable.getInstance().getTaskType())) {
                    sourceLayout.setVisibility(GONE);
                }

            } else if ("3".equals(source)) {
                text = "个人创建";
            }

            if (!TextUtils.isEmpty(sourceName)) {
                text = normalizeSource(sourceName);
            }

            sourceText.setText(text);
        }
    }

    /**
     * Hides the bottom spacer and the source row. Passing false does nothing, and setData never
     * shows the source row again.
     */
    public void setDisShowSoure(boolean disShowSoure) {
        this.disShowSource = disShowSoure;
        if (disShowSoure) {
            bottomView.setVisibility(GONE);
            sourceLayout.setVisibility(GONE);
        }
    }

    public void setShowMyAnswer(boolean show) {
        showMyAnswer = show;
    }
}
