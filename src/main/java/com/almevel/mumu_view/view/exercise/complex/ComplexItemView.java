/*
 * Shows one sub-question of a composite question: its title, its HTML stem in a WebView, audio
 * attachments and options. It also shows the reference answer and analysis and, optionally, the
 * student's own answer with a label that marks it in the wrong-question book. The constructor
 * inflates the layout and wires the mark and analysis-toggle clicks. The host sets the
 * showRightAnswer, showMyAnswer and showMark flags through their setters before calling setData,
 * because setData reads them. setData drives everything else: addAttachments, addOptions,
 * refreshAnalysis (reference answer plus QuestionAnalysisLayout) and, when enabled,
 * showMyAnswerContent. Most branches switch on the question's filter type, while addOptions
 * switches on its question type instead.
 */
package com.almevel.mumu_view.view.exercise.complex;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.view.QuestionAnalysisLayout;
import com.almevel.mumu_view.view.exercise.classification.ClassificationNormalView;
import com.almevel.mumu_view.view.exercise.matching.MatchingNormalView;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumu_view.wrong.modle.WrongStudyDate;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.Mp3Player;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 类名:复合题小题的展示
 */

public class ComplexItemView extends LinearLayout {
    /**
     * Flipped by each tap on bottomLayout. It starts false, which matches the analysis panel being
     * hidden right after inflation.
     */
    private boolean analysisExpanded;

    private ResQuestionListBean question;
    private Context context;
    private LinearLayout selectLayout;
    private LinearLayout attachLayout;
    private RelativeLayout bottomLayout;
    private TextView titleTv;
    private WebView contentWebView;
    private LinearLayout subExerciseLayout;
    private LinearLayout analysisLayout;
    private HtmlTextView answerTv;
    private TextView subjectiveTv;
    private LinearLayout rightAnswerLayout;
    private RelativeLayout myAnswerContainer;
    private HtmlTextView myAnswerTv;
    private LinearLayout myAnswerLayout;
    private QuestionAnalysisLayout analysisView;
    /**
     * Already true when initViews checks it, since field initializers run right after super().
     * Only setShowBottomButton and setBottomVisibility change it afterwards.
     */
    private boolean showBottomButton = true;
    private TextView markTv;
    /**
     * Forwarded to analysisView as its remark permission during setData.
     */
    private boolean showRightAnswer;
    /**
     * Gates the student-answer container and showMyAnswerContent in setData, and is also forwarded
     * to analysisView.
     */
    private boolean showMyAnswer;
    /**
     * Takes effect only when showMyAnswer is also true.
     */
    private boolean showMark;

    public ComplexItemView(Context context) {
        this(context, null);
    }

    public ComplexItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComplexItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = View.inflate(context, R.layout.layout_quesiton_complex_item, this);
        contentWebView = (WebView) view.findViewById(R.id.exercise_content_webview);
        Utils.webViewRemoveApi(contentWebView);
        selectLayout = (LinearLayout) view.findViewById(R.id.select_layout);
        attachLayout = (LinearLayout) view.findViewById(R.id.attach_layout);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        titleTv = (TextView) view.findViewById(R.id.complex_item_title_tv);
        subjectiveTv = (TextView) view.findViewById(R.id.tv_issubjective);
        subExerciseLayout = (LinearLayout) view.findViewById(R.id.sub_exercise_content_webview);
        analysisLayout = (LinearLayout) view.findViewById(R.id.complex_item_analysis_layout);
        answerTv = (HtmlTextView) view.findViewById(R.id.exercise_answer_tv);
        rightAnswerLayout = (LinearLayout) view.findViewById(R.id.rightAnswerLayout);
        myAnswerTv = (HtmlTextView) view.findViewById(R.id.my_answer_tv);
        myAnswerLayout = (LinearLayout) view.findViewById(R.id.myAnswerLayout);
        myAnswerContainer = (RelativeLayout) view.findViewById(R.id.my_answer_layout);
        markTv = (TextView) view.findViewById(R.id.xc_tv);
        // Tapping the mark label sends the wrong-question request. On success the label hides
        // itself.
        markTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                markWrongQuestion();
            }
        });
        analysisView = (QuestionAnalysisLayout) view.findViewById(R.id.exercise_bottom_layout);
        analysisLayout.setVisibility(View.GONE);
        if (!showBottomButton) {
            bottomLayout.setVisibility(View.GONE);
        }
        bottomLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and shows or hides the analysis panel to match, so two
                // taps return it to hidden.
                analysisExpanded = !analysisExpanded;
                if (analysisExpanded) {
                    analysisLayout.setVisibility(View.VISIBLE);
                } else {
                    analysisLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 添加听力附件
     */
    private void addAttachments(LinearLayout attachLayout, List<ResQuestionListBean.Attach> list) {
        // A null layout skips everything. An empty list only hides the layout, and the loop then
        // runs zero times.
        if (attachLayout != null) {
            if (StringUtils.isEmpty(list)) {
                attachLayout.setVisibility(View.GONE);
            }
            for (int i = 0; i < StringUtils.getListSize(list); i++) {
                // Each attachment URL gets its own player, added in list order, with its delete
                // control hidden.
                Mp3Player mp3Player = new Mp3Player(context, 1);
                mp3Player.init(list.get(i).getUrl());
                mp3Player.deleteAnswer.setVisibility(GONE);
                attachLayout.addView(mp3Player);
            }
        }
    }

    /**
     * Builds one checkbox row per choice. The option label becomes the checkbox text (option A
     * gives "A:") and the choice value is rendered as HTML beside it.
     */
    private void addChoices(List<ChoiceListBean> datas) {
        for (int i = 0; i < StringUtils.getListSize(datas); i++) {
            View view = View.inflate(context, R.layout.item_exercises_choose_view, null);
            AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.select_checkbox);
            HtmlTextView contentTv = (HtmlTextView) view.findViewById(R.id.answer_content);
            ChoiceListBean choiceListBean = datas.get(i);
            contentTv.setHtmlFromString(choiceListBean.getValue(), false);
            checkBox.setText(String.format("%s:", choiceListBean.getOption()));
            // A row is checked if its bean says so or if its index equals question.getPosition().
            // Position 2 checks the third row whatever its bean flag says, and nothing here
            // unchecks a row.
            checkBox.setChecked(choiceListBean.getIsChecked());
            if (question.getPosition() == i) {
                checkBox.setChecked(true);
            }
            selectLayout.addView(view);
        }
    }

    /**
     * Fills the reference-answer views first, then hands the question to analysisView, whose flags
     * setData has already applied.
     */
    private void refreshAnalysis() {
        showRightAnswerContent();
        analysisView.setData(question);
    }

    /**
     * 展示学生作答内容
     */
    private void showMyAnswerContent() {
        // A null filter type throws from the switch, and an unlisted type adds nothing to either
        // answer view.
        String filterType = question.getFilterType();
        switch (filterType) {
            case "QT001":
            case "QT002": {
                myAnswerLayout.setVisibility(View.GONE);
                myAnswerTv.setVisibility(View.VISIBLE);
                //选择题
                String answer = "";
                // The student answer takes precedence and select_answer is the fallback. If both
                // are empty, the text 未作答 (unanswered) is shown.
                if (TextUtils.isEmpty(question.getStudentAnswer())) {
                    answer = question.getSelect_answer();
                } else {
                    answer = question.getStudentAnswer();
                }
                if (TextUtils.isEmpty(answer)) {
                    myAnswerTv.setText("未作答");
                } else {
                    myAnswerTv.setText(answer);
                }

                try {
                    // Colour rule: single status "0" gives the main colour. Otherwise a partial
                    // score (0 < studentScore < scoreTotal, e.g. 2 of 5) gives yellow, and a score
                    // of 0 of 5 gives the wrong colour. An exception from these lookups is printed
                    // and the colour set before it stays.
                    if ("0".equals(question.getSingleStatus())) {
                        myAnswerTv.setTextColor(getResources().getColor(R.color.maincolor));
                    } else {
                        if (question.getScoreTotal() > question.getStudentScore() && question.getStudentScore() > 0) {
                            myAnswerTv.setTextColor(getResources().getColor(R.color.modul_main_yellow));
                        } else {
                            myAnswerTv.setTextColor(getResources().getColor(R.color.wrong_color));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case "QT005":
            case "QT007":
                //主观（口头）题
                myAnswerLayout.setVisibility(View.VISIBLE);
                myAnswerTv.setVisibility(View.GONE);
                // For these types the answer is a ';'-separated list in the URL field. For
                // example, "a.JPG;b.mp3" yields one image thumbnail followed by one player.
                String answer = question.getUrl();
                if (!TextUtils.isEmpty(answer)) {
                    String[] urls = answer.split(";");
                    for (final String url :
                            urls) {
                        // Extensions are compared case-insensitively. A piece ending in neither
                        // .jpg/.png nor .mp3/.wav is skipped.
                        if (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".png")) {
                            //添加一个图片答案
                            View view = View.inflate(getContext(), R.layout.item_modul_student_task_subjective_answer, null);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // A 10 px right margin separates consecutive image thumbnails.
                            params.setMargins(0, 0, 10, 0);
                            view.setLayoutParams(params);
                            myAnswerLayout.addView(view);
                            //答案图片
                            final ImageView imageView = (ImageView) view.findViewById(R.id.imageView_answer);
                            //删除按钮
                            ImageView delete = (ImageView) view.findViewById(R.id.delete_answer);
                            delete.setVisibility(View.GONE);

                            ImageLoader.load(getContext(), imageView, url);
                            imageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping opens a PhotosDialog over a one-element list holding
                                    // only this URL, starting at index 0.
                                    ArrayList<ImageData> listImage = new ArrayList<>();
                                    ImageData imageData = new ImageData();
                                    imageData.setUrl(url);
                                    listImage.add(imageData);
                                    new PhotosDialog(ComplexItemView.this.getContext(), listImage, 1).showPhotos(0);
                                }
                            });
                        } else if (url.toLowerCase().endsWith(".mp3") || url.toLowerCase().endsWith(".wav")) {
                            Mp3Player mp3Player = new Mp3Player(getContext()) {
                                @Override
                                public void delete() {
                                    super.delete();
                                }
                            };
                            mp3Player.init(url, false);
                            mp3Player.deleteAnswer.setVisibility(GONE);
                            myAnswerLayout.addView(mp3Player);
                        }
                    }
                }
                break;
            case "QT004":
                myAnswerLayout.setVisibility(View.GONE);
                myAnswerTv.setVisibility(View.VISIBLE);
                // "0" maps to 错误 (wrong) and "1" to 正确 (correct). Any other value, null included,
                // counts as unanswered.
                String p = question.getStudentAnswer();
                String judgeText = "";
                if ("0".equals(p)) {
                    judgeText = "错误";
                } else if ("1".equals(p)) {
                    judgeText = "正确";
                }
                if (TextUtils.isEmpty(judgeText)) {
                    myAnswerTv.setText("未作答");
                    // This colour is then replaced by the status-based colour set in the try block
                    // that follows.
                    myAnswerTv.setTextColor(getResources().getColor(R.color.wrong_color));
                } else {
                    myAnswerTv.setText(judgeText);
                }
                try {
                    if ("0".equals(question.getSingleStatus())) {
                        myAnswerTv.setTextColor(getResources().getColor(R.color.maincolor));
                    } else {
                        if (question.getScoreTotal() > question.getStudentScore() && question.getStudentScore() > 0) {
                            myAnswerTv.setTextColor(getResources().getColor(R.color.modul_main_yellow));
                        } else {
                            myAnswerTv.setTextColor(getResources().getColor(R.color.wrong_color));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "QT003":
                myAnswerLayout.setVisibility(View.VISIBLE);
                myAnswerTv.setVisibility(View.GONE);
                // Builds one row per student blank answer. With none, the row list is swapped for
                // the single 未作答 text in the wrong colour.
                int size = StringUtils.getListSize(question.getStudentBlankAnswerVOs());
                if (size == 0) {
                    myAnswerLayout.setVisibility(View.GONE);
                    myAnswerTv.setVisibility(View.VISIBLE);
                    myAnswerTv.setText("未作答");
                    myAnswerTv.setTextColor(getResources().getColor(R.color.wrong_color));
                } else {
                    for (int i = 0; i < size; i++) {
                        View view = View.inflate(getContext(), R.layout.layout_modul_task_class_blank_answer, null);
                        HtmlTextView my_answer = (HtmlTextView) view.findViewById(R.id.answer_my);
                        ImageView answer_YesOrNo = (ImageView) view.findViewById(R.id.answer_YesOrNo);
                        TextView number = (TextView) view.findViewById(R.id.number);
                        number.setText(String.format(Locale.getDefault(), "%d", i + 1));
                        answer_YesOrNo.setVisibility(View.GONE);
                        // Numbers show only when there are two or more blanks, as 1, 2, … without
                        // brackets.
                        if (size == 1) {
                            number.setVisibility(View.GONE);
                        } else {
                            number.setVisibility(View.VISIBLE);
                        }
                        // This colour is overwritten by the status check right after, which sets
                        // the text colour on every row.
                        if ("未作答".equals(question.getStudentBlankAnswerVOs().get(i).getSingleAnswer())) {
                            my_answer.setTextColor(getResources().getColor(R.color.wrong_color));
                        }
                        // Status "0" selects the right icon and main colour, and anything else the
                        // error icon and wrong colour. The icon itself stays hidden because
                        // answer_YesOrNo was set GONE above.
                        if ("0".equals(question.getStudentBlankAnswerVOs().get(i).getSingleStatus())) {
                            answer_YesOrNo.setImageResource(R.drawable.modul_class_task_answer_rigth);
                            my_answer.setTextColor(getResources().getColor(R.color.maincolor));
                        } else {
                            answer_YesOrNo.setImageResource(R.drawable.modul_class_task_answer_error);
                            my_answer.setTextColor(getResources().getColor(R.color.wrong_color));
                        }
                        my_answer.setHtmlFromString(question.getStudentBlankAnswerVOs().get(i).getSingleAnswer(), false);
                        myAnswerLayout.addView(view);
                    }
                }
                break;
        }
    }

    //显示正确答案时调用
    private void showRightAnswerContent() {
        String filterType = question.getFilterType();
        // Fills only the reference views. QT001, QT002 and QT005 render the answer as HTML, QT004
        // renders judgement text, and QT003/QT007 build rows in rightAnswerLayout.
        switch (filterType) {
            case "QT001":
            case "QT002":
            case "QT005":
                answerTv.setHtmlFromString(question.getAnswer(), false);
                break;
            case "QT004":
                // Only "0" gives 错误; every other value, null included, gives 正确. On the student
                // side, by contrast, an unknown value means unanswered.
                String p = question.getAnswer();
                String judgeText = "正确";
                if ("0".equals(p)) {
                    judgeText = "错误";
                }
                answerTv.setText(judgeText);
                break;
            case "QT003":
            case "QT007":
                addBlankAnswers();
        }
    }

    private void addBlankAnswers() {
        // answerTv is hidden so the rows added to rightAnswerLayout take its place.
        answerTv.setVisibility(View.GONE);
        List<String> answers = question.getAnswerList();
        for (int i = 0; i < StringUtils.getListSize(answers); i++) {
            View view = View.inflate(context, R.layout.layout_blank_answer, null);
            HtmlTextView my_answer = (HtmlTextView) view.findViewById(R.id.answer_my);
            ImageView answer_YesOrNo = (ImageView) view.findViewById(R.id.answer_YesOrNo);
            TextView number = (TextView) view.findViewById(R.id.number);
            // Plain numbers here (1, 2, …), hidden when the list has at most one entry. The icon
            // is INVISIBLE, so it keeps its space.
            number.setText(i + 1 + "");
            if (answers.size() <= 1) {
                number.setVisibility(View.GONE);
            }
            answer_YesOrNo.setVisibility(View.INVISIBLE);
            my_answer.setHtmlFromString(answers.get(i), false);
            rightAnswerLayout.addView(view);
        }
    }

    /**
     * 显示选项内容
     */
    private void addOptions() {
        // Visibility follows the choice list, but the view added depends on the question type:
        // QT009 gets a matching view, QT010 a classification view, and QT001 or QT002 checkboxes.
        // Any other type with choices leaves the layout visible and empty.
        List<ChoiceListBean> datas = question.getChoiceList();
        if (StringUtils.isEmpty(datas)) {
            selectLayout.setVisibility(GONE);
        } else {
            selectLayout.setVisibility(View.VISIBLE);//选择、配对、分类
            String questionType = question.getQuestionType();
            //配对
            if ("QT009".equals(questionType)) {
                addMatchingView();
            }else if ("QT010".equals(questionType)){//分类
                addClassificationView();
            }else if ("QT001".equals(questionType) || "QT002".equals(questionType)){//单选 //多选
                addChoices(datas);
            }
        }
    }

    private void addMatchingView() {
        MatchingNormalView matchingView = new MatchingNormalView(context);
        matchingView.setDatas(question);
        selectLayout.addView(matchingView);
    }

    private void addClassificationView(){
        ClassificationNormalView classificationNormalView=new ClassificationNormalView(context);
        classificationNormalView.setBackgroundResource(R.color.white);
        classificationNormalView.setDatas(question);
        selectLayout.addView(classificationNormalView);
    }

    /**
     * Builds the status-change request from the current user's id, the parent question's id (so
     * getpBean must be non-null) and this sub-question's id.
     */
    private void markWrongQuestion() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        stringMap.put("questionId", question.getpBean().getQuestionId());
        stringMap.put("smallQuestionId", question.getQuestionId());
        //错题本数据读取
        WrongStudyDate date = WrongQuestionManager.getInstance().getStudyDate();
        // Study year and period come from WrongQuestionManager when it holds a date, and otherwise
        // from the values stored through SaveDate.
        if (date != null) {
            stringMap.put("studyYear", date.getStudyYear());
            stringMap.put("studyPeriod", date.getStudyPeriod());
        } else {
            stringMap.put("studyYear", SaveDate.getInstence(getContext()).getStudyYear());
            stringMap.put("studyPeriod", SaveDate.getInstence(getContext()).getStudyPeriod());
        }
        // Only the code2000 callback is overridden. On it a toast confirms the mark, the label is
        // hidden (removing the tap target) and the manager's loaded flag is set to true.
        HttpClient.studentChangeWrongQuestionStatus(stringMap, new PostListenner(getContext()) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                ToastUtils.makeText("标记成功", ComplexItemView.this.getContext());
                markTv.setVisibility(View.GONE);
                WrongQuestionManager.getInstance().setLoaded(true);
            }
        });
    }

    public void setData(ResQuestionListBean question, int index, boolean smallQuestion) {
        this.question = question;
        // The subjective tag is shown only for questions that need a picture answer.
        if (!question.isNeedPictureAnswer()) {
            subjectiveTv.setVisibility(View.GONE);
        } else {
            subjectiveTv.setVisibility(View.VISIBLE);
        }
        String format = getResources().getString(R.string.exercises_score_text);
        String score = Utils.getScoreString(question.getScoreTotal());
        String typeString;
        // Sub-questions also append the score through the exercises_score_text format. With index
        // 3 the title starts "第3题 " followed by the type string.
        if (smallQuestion) {
            typeString = "第" + index + "题 " + question.getTypeString() + String.format(format, "" + score);
        } else {
            typeString = "第" + index + "题 " + question.getTypeString();
        }
        titleTv.setText(typeString);
        // The stem is wrapped in a paragraph styled to break long words and set the text colour.
        String html = "<p style=\"word-break:break-all;" +
                "color:#333333\">" + question.getContent() + "</p>";
        // replaceAll takes a regex, but this pattern has no special characters, so it swaps
        // exactly that inline style. Adding height:auto lets images capped at full width keep
        // their aspect ratio.
        html = html.replaceAll("style='max-width:100%'", "style='max-width:100%;height:auto;'");
        // With a null base URL the page loads as about:blank.
        contentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning true consumes long presses, so the WebView's default long-press handling, such
        // as text selection, does not start.
        contentWebView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        addAttachments(attachLayout, question.getAttachments());
        addOptions();
        // The flags must reach analysisView before refreshAnalysis calls its setData.
        analysisView.setHasRemarkPermission(showRightAnswer);
        analysisView.setShowMyAnswer(showMyAnswer);
        refreshAnalysis();
        // Without showMyAnswer the container keeps its inflated visibility, and neither the
        // student answer nor the mark label is shown here.
        if (showMyAnswer) {
            myAnswerContainer.setVisibility(View.VISIBLE);
            if (showMark) {
                markTv.setVisibility(View.VISIBLE);
            }
            showMyAnswerContent();
        }
    }

    public void setShowRightAnswer(boolean showRightAnswer) {
        this.showRightAnswer = showRightAnswer;
    }

    /**
     * Replaces subExerciseLayout's params with new ones of MATCH_PARENT width. A hidden bottom
     * with no score fixes the height at 100 dp converted to pixels; every other case wraps
     * content.
     */
    public void setBottomVisibility(boolean show, boolean hasScore) {
        showBottomButton = show;
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!show) {
            bottomLayout.setVisibility(View.GONE);
            if (!hasScore) {
                int height = DisplayUtil.dip2px(getContext(), 100);
                layoutParams.height = height;
            }
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        subExerciseLayout.setLayoutParams(layoutParams);
    }

    /**
     * Acts like setBottomVisibility with hasScore false, so hiding always fixes the 100 dp height.
     * Changing the flag here does not rerun the check made in initViews.
     */
    public void setShowBottomButton(boolean showBottomButton) {
        this.showBottomButton = showBottomButton;
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!showBottomButton) {
            bottomLayout.setVisibility(View.GONE);
            int height = DisplayUtil.dip2px(getContext(), 100);
            layoutParams.height = height;
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        subExerciseLayout.setLayoutParams(layoutParams);
    }

    public void setShowMark(boolean showMark) {
        this.showMark = showMark;
    }

    public void setShowMyAnswer(boolean showMyAnswer) {
        this.showMyAnswer = showMyAnswer;
    }
}
