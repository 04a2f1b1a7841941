/*
 * Renders one exercise question inside a FrameLayout. It shows a header with number, type and
 * score, the HTML question body in a WebView, audio attachments and an option area chosen by the
 * question's type code. It also shows the correct answer and, where enabled, the student's own
 * answer, a wrong-student counter and an analysis footer. Callers set the flags first
 * (setShowMyAnswer, setIsfromWrong, setShowMark, setShowWrongCountTv, or
 * setQuestionWithSubAnswer), because setQuestion reads them while it inflates the layout and
 * builds everything through setupContent. setShowAnaslysisDialog must come after setQuestion,
 * since the views it changes and collapsedHeight are only assigned there; the question bean,
 * classificationMap, choiceGroups and columnNames are state that the answer builders fill and read
 * in turn.
 */
package com.almevel.mumu_view.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumu_view.view.exercise.AnalysisDialog;
import com.almevel.mumu_view.view.exercise.classification.ClassificationNormalView;
import com.almevel.mumu_view.view.exercise.complex.ComplexAnswerView;
import com.almevel.mumu_view.view.exercise.complex.ComplexItemView;
import com.almevel.mumu_view.view.exercise.matching.MatchingNormalView;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.Mp3Player;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;
import com.almevel.mumuclass.lib_common.view.PublicStudentDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * exerciseView
 */
public class ExserciseBodyView extends FrameLayout implements View.OnClickListener {

    /**
     * Kept from the constructor and used for every inflate, resource lookup and dialog this view
     * creates.
     */
    private Context context;

    public TextView typeTv;             //习题类型
    public WebView webView;         //习题内容
    public LinearLayout selectLayout;   //选项
    public LinearLayout attachLayout;   //录音
    public RelativeLayout answerLayout;
    public HtmlTextView answerTv;
    public LinearLayout analysisLayout;
    public TextView errorCountBtn;      //错误人数
    public LinearLayout rightAnswerLayout;
    public ImageView answerImg;         //答案的图片
    private TextView analysisTv;        //解析
    private TextView showAllTv;         //多还是显示全部
    private View bottomView;            //底部分割线
    private LinearLayout contentLayout; //整个题目内容
    private TextView answerLeftTv;
    private LinearLayout answerContentLayout;   //答案内容
    /**
     * Receives the question and the remark permission at the end of setupContent; hidden when the
     * analysis dialog mode is switched on.
     */
    private QuestionAnalysisLayout bottomLayout;

    /**
     * Shared by the show-all toggle and the global layout listener so both change one params
     * object; the first expand replaces it with a new MATCH_PARENT object.
     */
    private LinearLayout.LayoutParams contentLayoutParams;
    /**
     * Height of the collapsed content, 110dp converted to pixels at the end of setQuestion; only
     * the listeners that setShowAnaslysisDialog installs read it.
     */
    private int collapsedHeight;
    /**
     * Flipped on each show-all tap; true means the content currently fills the parent.
     */
    private boolean contentExpanded;

    /**
     * Views of the student's own answer block; myAnswerContainer below receives the rows built for
     * blank, subjective, matching and classification answers.
     */
    private RelativeLayout myAnswerLayout;
    private LinearLayout myAnswerContentLayout;
    private HtmlTextView myAnswerTv;
    private ImageView myAnswerImg;
    private LinearLayout myAnswerContainer;

    private View rootView;

    /**
     * When false, setupContent makes the error button INVISIBLE, so it keeps its space in the
     * layout.
     */
    private boolean showWrongCountTv = true;

    /**
     * When a parent bean is present, true makes the header and body come from the parent and the
     * option area show this question as a single sub item; it is also passed on to each
     * ComplexItemView.
     */
    private boolean isComplexMode;

    private boolean isFromWrong;
    /**
     * These three flags are only stored by their setters and read while building, so they take
     * effect only if set before setQuestion.
     */
    private boolean showMyAnswer;
    private boolean showMark;
    private boolean showSubAnswer;

    /**
     * Maps a column name (the choice's sortName) to the choices in that column, in first-seen
     * order; getClassifitionColumnName fills it and showClassificationAnswer clears it before each
     * rebuild.
     */
    private LinkedHashMap<String, List<ChoiceListBean>> classificationMap = new LinkedHashMap<>();
    /**
     * Holds one parsed list of chosen options per classification column of the student's answer; a
     * list holding a single null marks an unanswered column.
     */
    private List<List<ChoiceListBean>> choiceGroups = new ArrayList<>();
    /**
     * Column names last rendered; both classification builders clear and refill it.
     */
    private List<String> columnNames = new ArrayList<>();

    /**
     * Set by setQuestion and read by nearly all builders and click handlers; null until then.
     */
    private ResQuestionListBean question;

    /**
     * Constructors only keep the context; no content is inflated until setQuestion.
     */
    public ExserciseBodyView(Context context) {
        super(context);
        this.context = context;
    }

    public ExserciseBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Inflates the body layout without a parent, binds every child view and wires the error
     * button; setQuestion then adds rootView to this FrameLayout, so all these views are null
     * before that call.
     */
    private void initViews() {
        rootView = View.inflate(context, R.layout.layout_exercise_body_layout, null);
        typeTv = (TextView) rootView.findViewById(R.id.exercise_type_tv);
        webView = (WebView) rootView.findViewById(R.id.exercise_content_webview);
        Utils.webViewRemoveApi(webView);
        selectLayout = (LinearLayout) rootView.findViewById(R.id.select_layout);
        attachLayout = (LinearLayout) rootView.findViewById(R.id.attach_layout);
        answerLayout = (RelativeLayout) rootView.findViewById(R.id.exercise_answer_layout);
        answerTv = (HtmlTextView) rootView.findViewById(R.id.exercise_answer_tv);
        errorCountBtn = (TextView) rootView.findViewById(R.id.exercise_error_count_btn);
        rightAnswerLayout = (LinearLayout) rootView.findViewById(R.id.rightAnswerLayout);
        answerImg = (ImageView) rootView.findViewById(R.id.answer_img);
        analysisTv = (TextView) rootView.findViewById(R.id.exercise_analysist_tv);
        showAllTv = (TextView) rootView.findViewById(R.id.show_all_tv);
        bottomView = rootView.findViewById(R.id.bottom_view);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content_layout);
        answerLeftTv = (TextView) rootView.findViewById(R.id.exercise_answer_left_tv);
        answerContentLayout = (LinearLayout) rootView.findViewById(R.id.exercise_answer_content_layout);
        analysisLayout = (LinearLayout) rootView.findViewById(R.id.exercise_anaslysis_layout);
        bottomLayout = (QuestionAnalysisLayout) rootView.findViewById(R.id.exercise_bottom_layout);
        myAnswerContentLayout = (LinearLayout) rootView.findViewById(R.id.my_anwser_cotent_layout);
        myAnswerLayout = (RelativeLayout) rootView.findViewById(R.id.my_anwser_layout);
        myAnswerTv = (HtmlTextView) rootView.findViewById(R.id.my_answer_tv);
        myAnswerImg = (ImageView) rootView.findViewById(R.id.my_answer_img);
        myAnswerContainer = (LinearLayout) rootView.findViewById(R.id.myAnswerLayout);
        // Installed here for every question; setupContent later removes it when there are no wrong
        // students.
        errorCountBtn.setOnClickListener(this);

        // Reads showMyAnswer, which is why setShowMyAnswer has to be called before setQuestion.
        if (showMyAnswer) {
            myAnswerLayout.setVisibility(View.VISIBLE);
            bottomLayout.setShowMyAnswer(true);
        }
    }

    /**
     * 添加录音
     */
    private void addAttachViews(LinearLayout attachLayout, List<ResQuestionListBean.Attach> attachList) {
        // Nothing happens for a null layout. An empty list hides the layout; otherwise one
        // Mp3Player per attachment is appended with its delete control hidden, and the layout's
        // visibility is left as it is.
        if (attachLayout != null) {
            if (StringUtils.isEmpty(attachList)) {
                attachLayout.setVisibility(View.GONE);
            }
            for (int i = 0; i < StringUtils.getListSize(attachList); i++) {
                Mp3Player mp3Player = new Mp3Player(context, 1);
                mp3Player.init(attachList.get(i).getUrl());
                mp3Player.deleteAnswer.setVisibility(View.GONE);
                attachLayout.addView(mp3Player);
            }
        }
    }

    /**
     * Builds one numbered row per column of the student's classification answer. Column i is
     * paired with choiceGroups entry i and with correctness entry i, so all three must follow the
     * same column order. A column without a group gets a plain red "未作答" label added before its
     * row. A group of a single null shows the row's own no-answer text, and otherwise each chosen
     * option becomes a chip.
     */
    private void addClassificationRightViews(LinearLayout rootLayout, List<String> columnNames, Map<Integer, Boolean> map) {
        this.columnNames.clear();
        this.columnNames.addAll(columnNames);
        for (int i = 0; i < this.columnNames.size(); i++) {
            View view = View.inflate(context, R.layout.classification_right_item_view, null);
            TextView numTv = (TextView) view.findViewById(R.id.right_view_num_tv);
            TextView noAnswerTv = (TextView) view.findViewById(R.id.no_answer_tv);
            TextView columnNameTv = (TextView) view.findViewById(R.id.right_view_name_tv);
            XCFlowLayout flowLayout = (XCFlowLayout) view.findViewById(R.id.right_view_layout);
            numTv.setText(String.format(Locale.getDefault(), "%d", i + 1));
            columnNameTv.setText(this.columnNames.get(i));
            boolean isRight = false;
            // showClassificationStudentAnswer numbers the keys from 0 upward, so an index below
            // the map size means the key exists and no missing value is unboxed.
            if (map != null && i < map.size()) {
                isRight = map.get(i);
            }
            // Example: with three columns but only two comma groups answered, column index 2 gets
            // the extra label, and its row is still added after it with no chips put in.
            if (StringUtils.isEmpty(choiceGroups) || i >= choiceGroups.size()) {
                TextView textView = new TextView(context);
                textView.setText("未作答");
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(context.getResources().getColor(R.color.wrong_color));
                rootLayout.addView(textView);
            } else {
                List<ChoiceListBean> lists = this.choiceGroups.get(i);
                // The single-null marker is what showClassificationStudentAnswer stores for an
                // empty or "未作答" group.
                if (lists.size() == 1 && lists.get(0) == null) {//未选择选项
                    noAnswerTv.setVisibility(View.VISIBLE);
                    flowLayout.setVisibility(View.GONE);
                } else {
                    ChoiceListBean choiceBean;
                    flowLayout.removeAllViews();
                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins are raw pixels, while the chip minimum size below is converted from
                    // dp.
                    lp.leftMargin = 2;
                    lp.rightMargin = 2;
                    lp.topMargin = 2;
                    lp.bottomMargin = 2;
                    // Chips are at least 30dp by 20dp; the same values go to the HtmlTextView
                    // constructor.
                    int width = DisplayUtil.dip2px(context, 30);
                    int height = DisplayUtil.dip2px(context, 20);
                    for (int j = 0; j < StringUtils.getListSize(lists); j++) {
                        choiceBean = lists.get(j);
                        HtmlTextView answer_tv = new HtmlTextView(context, width, height);
                        answer_tv.setMinHeight(height);
                        answer_tv.setMinWidth(width);
                        answer_tv.setImageClick();
                        answer_tv.setHtmlFromString(choiceBean.getValue(), false);
                        answer_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        answer_tv.setTextColor(context.getResources().getColor(R.color.maincolor));
                        answer_tv.setBackgroundResource(R.drawable.classification_right_item_bg);
                        // With a null map every chip keeps the main colour. With a non-null map,
                        // any column not marked true, including one beyond the map's size, turns
                        // red with the wrong background.
                        if (map != null && !isRight) {
                            answer_tv.setTextColor(context.getResources().getColor(R.color.wrong_color));
                            answer_tv.setBackgroundResource(R.drawable.classification_wrong_item_bg);
                        }
                        answer_tv.setGravity(Gravity.CENTER);
                        answer_tv.setPadding(2, 2, 2, 2);
                        flowLayout.addView(answer_tv, lp);
                    }
                }
            }
            rootLayout.addView(view);
        }
    }

    /**
     * Renders one numbered row per matching group in the map's iteration order, which is insertion
     * order for the LinkedHashMap that parseMatchingAnswer fills. The correctness lookup uses the
     * index before it is incremented, matching the 0-based keys of correctMap, while the shown
     * number uses it after, so rows read 1, 2, 3. A null or empty group shows the no-answer text
     * and is added without chips.
     */
    private void addMatchingRightViews(LinearLayout rootLayout, Map<String, List<ChoiceListBean>> map, Map<Integer, Boolean> correctMap) {
        int index = 0;
        for (List<ChoiceListBean> choiceBeanList : map.values()) {
            boolean isRight = false;
            if (correctMap != null) {
                isRight = correctMap.get(index);
            }
            index++;
            View view = View.inflate(context, R.layout.matching_right_view, null);
            TextView numTv = (TextView) view.findViewById(R.id.right_view_num_tv);
            TextView noAnswerTv = (TextView) view.findViewById(R.id.no_answer_tv);
            XCFlowLayout flowLayout = (XCFlowLayout) view.findViewById(R.id.right_view_layout);
            numTv.setText(String.format(Locale.getDefault(), "%d", index));
            // Unanswered groups arrive here as null values from parseMatchingAnswer.
            if (StringUtils.isEmpty(choiceBeanList)) {
                noAnswerTv.setVisibility(View.VISIBLE);
                flowLayout.setVisibility(View.GONE);
                rootLayout.addView(view);
                continue;
            } else {
                flowLayout.removeAllViews();
            }

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 3;
            lp.rightMargin = 3;
            lp.topMargin = 3;
            lp.bottomMargin = 3;

            int width = DisplayUtil.dip2px(context, 30);
            int height = DisplayUtil.dip2px(context, 20);
            for (int j = 0; j < StringUtils.getListSize(choiceBeanList); j++) {
                HtmlTextView answer_tv = new HtmlTextView(context, width, height);
                answer_tv.setMinHeight(height);
                answer_tv.setMinWidth(width);
                answer_tv.setImageClick();
                answer_tv.setHtmlFromString(choiceBeanList.get(j).getValue(), false);
                answer_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                answer_tv.setTextColor(context.getResources().getColor(R.color.maincolor));
                answer_tv.setBackgroundResource(R.drawable.classification_right_item_bg);
                if (correctMap != null && !isRight) {
                    answer_tv.setTextColor(context.getResources().getColor(R.color.wrong_color));
                    answer_tv.setBackgroundResource(R.drawable.classification_wrong_item_bg);
                }
                answer_tv.setGravity(Gravity.CENTER);
                answer_tv.setPadding(2, 2, 2, 2);
                flowLayout.addView(answer_tv, lp);
            }

            rootLayout.addView(view);
        }
    }

    /**
     * Creates one ComplexAnswerView per sub question, numbered from 1 in list order, and appends
     * each to the right-answer layout.
     */
    private void addSubQuestionViews(ResQuestionListBean mainQuestion) {
        for (int j = 0; j < StringUtils.getListSize(mainQuestion.getSubQuestions()); j++) {
            ComplexAnswerView complexAnswerView = new ComplexAnswerView(context);
            complexAnswerView.setData(mainQuestion.getSubQuestions().get(j), j + 1);
            rightAnswerLayout.addView(complexAnswerView);
        }
    }


    /**
     * 分类题的正确答案
     */
    private void showClassificationAnswer(HtmlTextView exercise_answer_tv) {
        exercise_answer_tv.setVisibility(GONE);
        classificationMap.clear();
        this.columnNames.clear();
        List<String> columnNames = getClassifitionColumnName();
        this.columnNames.addAll(columnNames);
        for (int i = 0; i < this.columnNames.size(); i++) {
            ChoiceListBean choiceBean;
            View view = View.inflate(context, R.layout.classification_right_item_view, null);
            TextView numTv = (TextView) view.findViewById(R.id.right_view_num_tv);
            TextView columnNameTv = (TextView) view.findViewById(R.id.right_view_name_tv);
            XCFlowLayout flowLayout = (XCFlowLayout) view.findViewById(R.id.right_view_layout);
            numTv.setText(String.format(Locale.getDefault(), "%d", i + 1));
            columnNameTv.setText(this.columnNames.get(i));
            // With len at 0 this only checks that the map is non-empty, which holds whenever a
            // column exists, since the columns come from its keys.
            int len = 0;
            if (classificationMap.size() > len) {
                List<ChoiceListBean> choiceList = classificationMap.get(this.columnNames.get(i));
                // Sorts the list stored in classificationMap in place, so the map itself ends up
                // ordered by option.
                Collections.sort(choiceList, new Comparator<ChoiceListBean>() {
                    @Override
                    public int compare(ChoiceListBean o1, ChoiceListBean o2) {
                        return o1.getOption().compareTo(o2.getOption());
                    }
                });
                flowLayout.removeAllViews();
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 2;
                lp.rightMargin = 2;
                lp.topMargin = 2;
                lp.bottomMargin = 2;
                int width = DisplayUtil.dip2px(context, 30);
                int height = DisplayUtil.dip2px(context, 20);
                for (int j = 0; j < StringUtils.getListSize(choiceList); j++) {
                    choiceBean = choiceList.get(j);
                    HtmlTextView answer_tv = new HtmlTextView(context, width, height);
                    answer_tv.setMinHeight(height);
                    answer_tv.setMinWidth(width);
                    answer_tv.setImageClick();
                    answer_tv.setHtmlFromString(choiceBean.getValue(), false);
                    answer_tv.setTextColor(context.getResources().getColor(R.color.maincolor));
                    answer_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    answer_tv.setBackgroundResource(R.drawable.classification_right_item_bg);
                    answer_tv.setGravity(Gravity.CENTER);
                    answer_tv.setPadding(2, 2, 2, 2);
                    flowLayout.addView(answer_tv, lp);
                }
            }

            rightAnswerLayout.addView(view);
        }
    }

    /**
     * Shows a true/false student answer. studentAnswer "0" becomes "错误" and "1" becomes "正确";
     * anything else falls back to the passed text, which showStudentAnswer gives as empty, so it
     * shows "未作答".
     */
    private void setSingleAnswerText(HtmlTextView exercise_answer_tv, ResQuestionListBean bean, String answer) {
        exercise_answer_tv.setVisibility(View.VISIBLE);
        myAnswerImg.setVisibility(View.GONE);
        myAnswerContainer.setVisibility(View.GONE);
        if ("0".equals(bean.getStudentAnswer())) {
            answer = "错误";
        } else if ("1".equals(bean.getStudentAnswer())) {
            answer = "正确";
        }
        if (TextUtils.isEmpty(answer)) {
            exercise_answer_tv.setText("未作答");
            exercise_answer_tv.setTextColor(context.getResources().getColor(R.color.wrong_color));
        } else {
            exercise_answer_tv.setText(answer);
        }
        // Runs after the text is set, so its colour replaces the red set for "未作答". singleStatus
        // "0" gives the main colour, and a partial score gives yellow, e.g. 3 of 5 points. A score
        // of 0, or the full total with another status, gives the wrong colour. An exception here
        // leaves the earlier colour.
        try {//是否正确 高亮显示判断对错选项
            if ("0".equals(bean.getSingleStatus())) {
                exercise_answer_tv.setTextColor(context.getResources().getColor(R.color.maincolor));
            } else if (bean.getScoreTotal() > bean.getStudentScore() && bean.getStudentScore() > 0) {
                exercise_answer_tv.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
            } else {
                exercise_answer_tv.setTextColor(context.getResources().getColor(R.color.wrong_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选项
     */
    private void addChoiceViews(List<ChoiceListBean> choiceList) {
        // Adds one checkbox row per choice, labelled with its option and a colon and holding its
        // HTML value. A row is checked when its bean says so, and also when its index equals
        // question.getPosition(); e.g. position 2 checks the third row whatever its bean holds.
        for (int i = 0; i < StringUtils.getListSize(choiceList); i++) {
            View view = View.inflate(context, R.layout.item_exercises_choose_view, null);
            AppCompatCheckBox selectCb = (AppCompatCheckBox) view.findViewById(R.id.select_checkbox);
            HtmlTextView content = (HtmlTextView) view.findViewById(R.id.answer_content);
            ChoiceListBean bean = choiceList.get(i);
            content.setHtmlFromString(bean.getValue(), false);
            selectCb.setText(String.format("%s:", bean.getOption()));
            selectCb.setChecked(bean.getIsChecked());
            if (question.getPosition() == i) {
                selectCb.setChecked(true);
            }
            selectLayout.addView(view);
        }
    }

    /**
     * Adds the blank answer at index as a row in the right-answer layout. The 1-based number is
     * hidden when there is at most one blank, and the correctness icon is INVISIBLE so it still
     * takes its space.
     */
    private void addBlankAnswerView(List<String> answerList, int index) {
        View view = View.inflate(context, R.layout.layout_blank_answer, null);
        HtmlTextView answer_my = (HtmlTextView) view.findViewById(R.id.answer_my);
        ImageView answer_yesOrNo = (ImageView) view.findViewById(R.id.answer_YesOrNo);
        TextView indexTv = (TextView) view.findViewById(R.id.number);
        indexTv.setText(String.format(Locale.getDefault(), "%d", index + 1));
        if (answerList.size() <= 1) {
            indexTv.setVisibility(View.GONE);
        }
        answer_yesOrNo.setVisibility(View.INVISIBLE);
        answer_my.setTextColor(getResources().getColor(R.color.maincolor));
        answer_my.setHtmlFromString(answerList.get(index), false);
        rightAnswerLayout.addView(view);
    }


    /**
     * 解析连连看的学生答案
     */
    private void parseMatchingAnswer(Map<String, List<ChoiceListBean>> map, String studentAnswer, Map<Integer, Boolean> correctMap) {
        if (!TextUtils.isEmpty(studentAnswer)) {
            String[] studentAnswers = studentAnswer.split(",");
            String[] standardAnswers = question.getAnswer().split(",");
            List<String> standardList = Arrays.asList(standardAnswers);
            for (int i = 0; i < studentAnswers.length; i++) {
                String studentAns = studentAnswers[i];
                if (correctMap != null) {
                    boolean isCorrect = true;
                    // A group is wrong when the group count differs from the standard answer's or
                    // the group is empty. Otherwise each two-character code must appear in the
                    // standard group at the same index, so order inside a group does not matter.
                    // Example: standard "A1B2,C3" with student "B2A1,C3" marks both groups
                    // correct; student "A1" alone marks group 0 wrong on count.
                    if (StringUtils.getListSize(standardList) != studentAnswers.length || TextUtils.isEmpty(studentAns)) {
                        isCorrect = false;
                    } else {
                        // An odd trailing character is dropped by the integer division; e.g.
                        // length 5 gives two codes.
                        int tempLen = studentAns.length() / 2;
                        for (int k = 0; k < tempLen; k++) {
                            String tempOption = studentAns.substring(k * 2, (k + 1) * 2);
                            if (!standardAnswers[i].contains(tempOption)) {
                                isCorrect = false;
                            }
                        }
                    }
                    correctMap.put(i, isCorrect);
                }
                // Every group gets a key with its index appended, so each stays a separate
                // entry, identical answered groups too.
                if (TextUtils.isEmpty(studentAns) || "未作答".equals(studentAns)) {//未选择:index相同的key
                    map.put("未作答" + i, null);
                } else {//已选择:分割每一组的选项
                    // Each code resolves to the first choice with that option; codes with no
                    // matching choice are skipped, so the list can be shorter than the code count.
                    List<String> optionKey = new ArrayList<>();
                    int len = studentAns.length() / 2;
                    for (int k = 0; k < len; k++) {
                        optionKey.add(studentAns.substring(k * 2, (k + 1) * 2));
                    }
                    List<ChoiceListBean> tempList = new ArrayList<>();
                    for (String key : optionKey) {
                        for (ChoiceListBean choiceBean : question.getChoiceList()) {
                            if (key.equals(choiceBean.getOption())) {
                                tempList.add(choiceBean);
                                break;
                            }
                        }
                    }
                    map.put(studentAns + "," + i, tempList);
                }
            }
        }
    }

    /**
     * Fills the header, WebView body, attachments and options. For questions that
     * ExercisesGroupingUtils does not treat as complex, it then builds the correct answer, the
     * student's answer, the error counter and the bottom analysis. For complex ones the whole
     * analysis area is hidden and none of those parts are built.
     */
    private void setupContent() {
        String questionContent;
        // In complex mode the header shows the parent's type name with two leading spaces and no
        // score; otherwise it reads number, type and this question's score, e.g. "3、type （本题5分）".
        if (question.getpBean() != null && isComplexMode) {
            typeTv.setText(String.format("  %s", question.getpBean().getFilterTypeName()));
            questionContent = "<p style=\"word-break:break-all;color:#333333\">" + question.getpBean().getContent()
                    + "</p>";
        } else {
            typeTv.setText(String.format("%s、%s （本题%s分）", question.getQuestionNum(), question.getFilterTypeName(),
                    question.getScoreTotalStr()));
            questionContent = "<p style=\"word-break:break-all;color:#333333\">" + question.getContent() + "</p>";
        }
        // Adds height:auto to image styles so images capped by max-width keep their ratio. Only
        // the exact single-quoted style text is matched; replaceAll treats it as a regular
        // expression, but it holds no special characters here.
        questionContent = questionContent.replaceAll("style='max-width:100%'", "style='max-width:100%;height:auto;'");
        webView.loadDataWithBaseURL(null, questionContent, "text/html", "UTF-8", null);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Consuming the long click keeps the WebView from starting text selection or its context
        // menu.
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        addAttachViews(attachLayout, question.getAttachments());

        // 选项View
        setupOptions();

        if (ExercisesGroupingUtils.getInstence().isComplex(question)) {
            analysisLayout.setVisibility(View.GONE);
        } else {
            analysisLayout.setVisibility(View.VISIBLE);
            // 正确答案
            showAnswer(answerTv, answerImg, question);
            if (showMyAnswer) {
                myAnswerLayout.setVisibility(View.VISIBLE);
                showStudentAnswer(myAnswerTv, question);
            }

            setExerciseErrorCountBtn(question);

            // Tapping the counter does nothing when the wrong-student list is empty; otherwise the
            // listener is set again.
            if (StringUtils.getListSize(question.getWrongStudents()) == 0) {
                errorCountBtn.setOnClickListener(null);
            } else {
                errorCountBtn.setOnClickListener(this);
            }
            // INVISIBLE rather than GONE, so the button still holds its place.
            if (!showWrongCountTv) {
                errorCountBtn.setVisibility(INVISIBLE);
            }
            // isFromWrong is passed as the remark permission before the question is handed over.
            bottomLayout.setHasRemarkPermission(isFromWrong);
            bottomLayout.setData(question);
        }
    }


    /**
     * Draws the correct matching answer. Each group from QuestionUtils.groupOptionsByLetter is
     * sorted by option in place and rendered as a numbered row of chips, with numbers starting at
     * 1 through the pre-increment.
     */
    private void showMatchingAnswer(HtmlTextView exercise_answer_tv) {
        exercise_answer_tv.setVisibility(GONE);
        int index = 0;
        Map<String, List<ChoiceListBean>> choiceGroup = QuestionUtils.groupOptionsByLetter(question);
        for (List<ChoiceListBean> choiceList : choiceGroup.values()) {
            Collections.sort(choiceList, new Comparator<ChoiceListBean>() {
                @Override
                public int compare(ChoiceListBean o1, ChoiceListBean o2) {
                    return o1.getOption().compareTo(o2.getOption());
                }
            });
            View view = View.inflate(context, R.layout.matching_right_view, null);
            TextView numTv = (TextView) view.findViewById(R.id.right_view_num_tv);
            XCFlowLayout flowLayout = (XCFlowLayout) view.findViewById(R.id.right_view_layout);
            numTv.setText(String.format(Locale.getDefault(), "%d", ++index));
            ChoiceListBean choiceBean;
            flowLayout.removeAllViews();
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 3;
            lp.rightMargin = 3;
            lp.topMargin = 3;
            lp.bottomMargin = 3;
            int width = DisplayUtil.dip2px(context, 30);
            int height = DisplayUtil.dip2px(context, 20);
            for (int j = 0; j < StringUtils.getListSize(choiceList); j++) {
                choiceBean = choiceList.get(j);
                HtmlTextView answer_tv = new HtmlTextView(context, width, height);
                answer_tv.setMinHeight(height);
                answer_tv.setMinWidth(width);
                answer_tv.setImageClick();
                answer_tv.setHtmlFromString(choiceBean.getValue(), false);
                answer_tv.setTextColor(context.getResources().getColor(R.color.maincolor));
                answer_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                answer_tv.setBackgroundResource(R.drawable.classification_right_item_bg);
                answer_tv.setGravity(Gravity.CENTER);
                answer_tv.setPadding(2, 2, 2, 2);
                flowLayout.addView(answer_tv, lp);
            }

            rightAnswerLayout.addView(view);
        }
    }

    //显示学生作答的主观答案
    private void showSubjectiveAnswer(HtmlTextView exercise_answer_tv, ResQuestionListBean bean) {
        // Shows a subjective answer from bean.getUrl(), a ";"-separated list of files. Parts
        // ending in .jpg or .png, in any case, become thumbnails that open a one-image
        // PhotosDialog, and parts ending in .mp3 or .wav become players without a delete control.
        // Any other part is ignored; e.g. "a.JPG;b.mp3;c.txt" yields one image and one player.
        exercise_answer_tv.setVisibility(GONE);
        myAnswerImg.setVisibility(GONE);
        myAnswerContainer.setVisibility(View.VISIBLE);
        String ans = bean.getUrl();
        // An empty value, or one containing "未作答", shows the red label in the text view and
        // returns before any part is parsed.
        if (TextUtils.isEmpty(ans) || ans.contains("未作答")) {
            exercise_answer_tv.setVisibility(View.VISIBLE);
            exercise_answer_tv.setText("未作答");
            exercise_answer_tv.setTextColor(context.getResources().getColor(R.color.wrong_color));
            myAnswerContainer.setVerticalGravity(View.GONE);
            return;
        }
        String[] array = ans.split(";");
        for (final String part : array) {
            if (part.toLowerCase().endsWith(".jpg") || part.toLowerCase().endsWith(".png")) {
                View view = View.inflate(context, R.layout.item_modul_student_task_subjective_answer
                        , null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each thumbnail gets a 10px right margin to separate it from the next.
                params.setMargins(0, 0, 10, 0);
                view.setLayoutParams(params);
                myAnswerContainer.addView(view);
                ImageView image = (ImageView) view.findViewById(R.id.imageView_answer);
                ImageView deleteAnswer = (ImageView) view.findViewById(R.id.delete_answer);
                deleteAnswer.setVisibility(View.GONE);
                ImageLoader.load(context, image, part);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<ImageData> imageUrls = new ArrayList<>();
                        ImageData imageData = new ImageData();
                        // part is captured per loop pass, so each thumbnail's dialog shows its own
                        // file.
                        imageData.setUrl(part);
                        imageUrls.add(imageData);
                        PhotosDialog photosDialog = new PhotosDialog(context, imageUrls, 1);
                        photosDialog.showPhotos(0);
                    }
                });
            } else if (part.toLowerCase().endsWith(".mp3") || part.toLowerCase().endsWith(".wav")) {
                Mp3Player mp3Player = new Mp3Player(context) {
                    @Override
                    public void delete() {
                        super.delete();
                    }
                };
                mp3Player.init(part, false);
                mp3Player.deleteAnswer.setVisibility(View.GONE);
                myAnswerContainer.addView(mp3Player);
            }
        }
    }

    /**
     * Chooses the option area. In complex mode with a parent, the question is wrapped in a
     * one-item list and drawn as a sub item, while types QT006 and QT008 draw their sub-questions.
     * Otherwise an empty choice list hides the area. A non-empty one gets 16dp side padding and is
     * drawn as a matching grid for QT009, a classification grid for QT010, or checkbox rows for
     * QT001 and QT002; any other type leaves the area visible but empty.
     */
    private void setupOptions() {
        if (question.getpBean() != null && isComplexMode) {
            selectLayout.setVisibility(View.VISIBLE);
            List<ResQuestionListBean> questions = new ArrayList<>();
            questions.add(question);
            setComlexView(questions);
        } else {
            String type = question.getFilterType();
            if ("QT006".equals(type) || "QT008".equals(type)) {
                selectLayout.setVisibility(View.VISIBLE);
                setComlexView(question.getSubQuestions());
            } else {
                List<ChoiceListBean> choiceList = question.getChoiceList();
                if (StringUtils.isEmpty(choiceList)) {
                    selectLayout.setVisibility(View.GONE);
                } else {
                    selectLayout.setVisibility(View.VISIBLE);
                    int padding16 = DisplayUtil.dip2px(context, 16);
                    selectLayout.setPadding(padding16, 0, padding16, 0);
                    if ("QT009".equals(type)) {
                        addMatchingView();
                    } else if ("QT010".equals(type)) {
                        addClassificationView();
                    } else if ("QT001".equals(type) || "QT002".equals(type)) {
                        addChoiceViews(choiceList);
                    }
                }
            }
        }
    }

    /**
     * Shows a choice answer, falling back to select_answer when studentAnswer is empty. The colour
     * follows the same status and partial-score rule as setSingleAnswerText, so "未作答" gets
     * whatever colour that rule picks.
     */
    private void showChoiceAnswer(HtmlTextView exercise_answer_tv, ResQuestionListBean bean) {
        exercise_answer_tv.setVisibility(View.VISIBLE);
        myAnswerImg.setVisibility(GONE);
        myAnswerContainer.setVisibility(View.GONE);

        String studentAnswer = bean.getStudentAnswer();
        if (TextUtils.isEmpty(studentAnswer)) {
            studentAnswer = bean.getSelect_answer();
        }
        if (TextUtils.isEmpty(studentAnswer)) {
            exercise_answer_tv.setText("未作答");
        } else {
            exercise_answer_tv.setText(studentAnswer);
        }
        try {//是否正确 高亮显示判断对错选项
            if ("0".equals(bean.getSingleStatus())) {
                exercise_answer_tv.setTextColor(context.getResources().getColor(R.color.maincolor));
            } else if (bean.getScoreTotal() > bean.getStudentScore() && bean.getStudentScore() > 0) {
                exercise_answer_tv.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
            } else {
                exercise_answer_tv.setTextColor(context.getResources().getColor(R.color.wrong_color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连连看
     */
    private void addMatchingView() {
        // Draws this question's matching grid into the option area.
        MatchingNormalView matchingNormalView = new MatchingNormalView(context);
        matchingNormalView.setGridViewClickable(true);
        matchingNormalView.setDatas(question);
        selectLayout.addView(matchingNormalView);
    }

    /**
     * 分类
     */
    private void addClassificationView() {
        // Draws this question's classification grid into the option area, on a white background.
        ClassificationNormalView classificationNormalView = new ClassificationNormalView(context);
        classificationNormalView.setGridViewClickable(true);
        classificationNormalView.setBackgroundResource(R.color.white);
        classificationNormalView.setDatas(question);
        selectLayout.addView(classificationNormalView);
    }

    // 显示正确答案( 卡片主观题 和 填空题)
    private void showAnswerContent() {

        // qt007卡片主观题 QT003填空题
        if ((question.isCard() && "QT007".equals(question.getFilterType()))) {
            // 卡片主观题答案是文本则设置/是图片则隐藏
            if (!TextUtils.isEmpty(question.getAnswer())) {
                // Only card questions of type QT007 reach this branch. The answer counts as images
                // only when it contains "http:" and also "jpg" or "png"; then each entry of
                // getAnswerList becomes a tappable image through setImgView. Any other non-empty
                // answer is shown as HTML text, and an empty one as "暂无". This method works on the
                // answerTv and answerImg fields, not on the views passed to showAnswer.
                if (!question.getAnswer().contains("http:") || !(question.getAnswer().contains("jpg")
                        || question.getAnswer().contains("png"))) {
                    answerTv.setVisibility(View.VISIBLE);
                    answerImg.setVisibility(View.GONE);
                    answerTv.setHtmlFromString(question.getAnswer(), false);
                } else {
                    // 卡片主观题
                    answerTv.setVisibility(View.GONE);
                    answerImg.setVisibility(View.GONE);
                    rightAnswerLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < question.getAnswerList().size(); i++) {
                        setImgView(i);
                    }
                }
            } else {
                // 无答案
                answerTv.setVisibility(View.VISIBLE);
                answerTv.setText("暂无");
            }
        } else {
            // 填空题
            answerTv.setVisibility(View.GONE);
            // Handles blank questions and non-card QT007 questions: each answer entry that
            // Utils.isImgUrl accepts becomes an image row, and every other entry a text row, in
            // list order.
            List<String> answerList = question.getAnswerList();
            for (int i = 0; i < StringUtils.getListSize(answerList); i++) {
                // 空答案当图片处理成答案
                if (Utils.isImgUrl(answerList.get(i))) {
                    setImgView(i);
                } else {
                    // 填空题答案当文本处理成答案
                    addBlankAnswerView(answerList, i);
                }
            }
        }
    }

    //显示学生作答的填空答案
    private void showBlankAnswers() {
        // Adds one row per student blank answer to myAnswerContainer, numbered from 1, with the
        // number hidden when there is a single blank.
        int len = StringUtils.getListSize(question.getStudentBlankAnswerVOs());
        for (int i = 0; i < len; i++) {
            View view = View.inflate(context, R.layout.layout_modul_task_class_blank_answer, null);
            HtmlTextView answer_my = (HtmlTextView) view.findViewById(R.id.answer_my);
            ImageView answer_yesOrNo = (ImageView) view.findViewById(R.id.answer_YesOrNo);
            TextView indexTv = (TextView) view.findViewById(R.id.number);
            indexTv.setText(String.format(Locale.getDefault(), "%d", i + 1));
            answer_yesOrNo.setVisibility(View.GONE);
            if (len == 1) {
                indexTv.setVisibility(View.GONE);
            } else {
                indexTv.setVisibility(View.VISIBLE);
            }
            // The icon is hidden a few lines above and shown again here, so it ends up visible.
            answer_yesOrNo.setVisibility(View.VISIBLE);
            if ("未作答".equals(question.getStudentBlankAnswerVOs().get(i).getSingleAnswer())) {
                answer_my.setTextColor(getResources().getColor(R.color.wrong_color));
            }
            // This colour always runs after the "未作答" check, so singleStatus alone decides it: "0"
            // gives the main colour and anything else red.
            if ("0".equals(question.getStudentBlankAnswerVOs().get(i).getSingleStatus())) {
                answer_my.setTextColor(context.getResources().getColor(R.color.maincolor));
            } else {
                answer_my.setTextColor(getResources().getColor(R.color.wrong_color));
            }
            answer_my.setHtmlFromString(question.getStudentBlankAnswerVOs().get(i).getSingleAnswer(), false);
            myAnswerContainer.addView(view);
        }
    }

    //显示连连看的学生答案
    private void showMatchingStudentAnswer() {
        // Falls back to select_answer when studentAnswer is empty; when both are empty, a red
        // "未作答" label stands in for the whole answer.
        String studentAnswer = question.getStudentAnswer();
        if (TextUtils.isEmpty(studentAnswer)) {
            studentAnswer = question.getSelect_answer();
        }
        if (TextUtils.isEmpty(studentAnswer)) {//未作答
            TextView textView = new TextView(context);
            textView.setText("未作答");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(context.getResources().getColor(R.color.wrong_color));
            myAnswerContainer.addView(textView);
        } else {
            // Both maps keep insertion order, which addMatchingRightViews relies on to pair each
            // group with its correctness by index.
            LinkedHashMap<String, List<ChoiceListBean>> choiceGroup = new LinkedHashMap<>();
            LinkedHashMap<Integer, Boolean> correctMap = new LinkedHashMap<>();
            // 解析连连看的学生答案
            parseMatchingAnswer(choiceGroup, studentAnswer, correctMap);
            // 连连看展示学生作答（正确答案和错误答案显示不同样式）
            addMatchingRightViews(myAnswerContainer, choiceGroup, correctMap);
        }
    }

    //显示分类的学生答案
    private void showClassificationStudentAnswer() {
        List<String> columnNames;
        // Parses the student's classification answer into choiceGroups and per-column correctness,
        // then renders it. Column names come from the bean's own getClassifitionColumnName, not
        // from this view's method, and group i is drawn under column name i.
        String studentAnswer = question.getStudentAnswer();
        if (TextUtils.isEmpty(studentAnswer)) {
            studentAnswer = question.getSelect_answer();
        }
        if (TextUtils.isEmpty(studentAnswer)) {//未作答
            TextView textView = new TextView(context);
            textView.setText("未作答");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(context.getResources().getColor(R.color.wrong_color));
            myAnswerContainer.addView(textView);
        } else {
            columnNames = question.getClassifitionColumnName();
            // Cleared so groups from an earlier call do not shift the index pairing that
            // addClassificationRightViews uses.
            choiceGroups.clear();
            String[] optionKeys = studentAnswer.split(",");
            List<String> answerKeys = Arrays.asList(question.getAnswer().split(","));
            Map<Integer, Boolean> correctMap = new LinkedHashMap<>();

            for (int i = 0; i < optionKeys.length; i++) {
                String optionKey = optionKeys[i];
                // A group is correct when the answer has as many groups as the standard answer and
                // the exact group string is the standard group of the same column. With standard
                // "AABB,CC", the answer "CC,AABB" marks both groups wrong, and "BBAA" would not match "AABB".
                boolean isCorrect = StringUtils.getListSize(answerKeys) == optionKeys.length
                        && optionKey.equals(answerKeys.get(i));
                correctMap.put(i, isCorrect);
                // Each group is cut into two-character codes, each resolved to the first choice
                // with that option; unknown codes are skipped, and an empty or "未作答" group becomes
                // the single-null marker.
                List<ChoiceListBean> choiceBeanList = new ArrayList<>();
                if (TextUtils.isEmpty(optionKey) || "未作答".equals(optionKey)) {
                    choiceBeanList.add(null);
                } else {
                    int len = optionKey.length() / 2;
                    for (int k = 0; k < len; k++) {
                        String key = optionKey.substring(k * 2, (k + 1) * 2);
                        for (int index = 0; index < question.getChoiceList().size(); index++) {
                            if (question.getChoiceList().get(index).getOption().equals(key)) {
                                choiceBeanList.add(question.getChoiceList().get(index));
                                break;
                            }
                        }
                    }
                }
                choiceGroups.add(choiceBeanList);
            }
            addClassificationRightViews(myAnswerContainer, columnNames, correctMap);
        }
    }


    /**
     * 组合
     */
    private void setComlexView(List<ResQuestionListBean> subQuestions) {
        // Adds one ComplexItemView per sub-question. The shown number is the parsed questionNum,
        // falling back to the 1-based position when it is not a number (null included) or is 0;
        // e.g. "3" stays 3, while "" or "0" at index 1 becomes 2. The view flags are passed on
        // before setData, and the bottom part is hidden in complex mode.
        int sub = 0;
        for (int j = 0; j < StringUtils.getListSize(subQuestions); j++) {
            // This local question shadows the field, so everything in the loop refers to the
            // sub-question.
            ResQuestionListBean question = subQuestions.get(j);
            ComplexItemView complexView = new ComplexItemView(context);
            try {
                sub = Integer.parseInt(question.getQuestionNum());
            } catch (NumberFormatException e) {
                sub = j + 1;
            }
            if (sub == 0) {
                sub = j + 1;
            }
            complexView.setShowMyAnswer(showMyAnswer);
            complexView.setShowRightAnswer(isFromWrong);
            complexView.setShowMark(showMark);
            complexView.setData(question, sub, isComplexMode);
            complexView.setBottomVisibility(!isComplexMode, showSubAnswer);
            selectLayout.addView(complexView);
        }
    }

    /**
     * 正确答案上传图片
     */
    private void setImgView(int i) {
        // Appends the image answer at index i of the field question's answer list to the
        // right-answer layout, which is switched to horizontal on every call. Tapping it opens a
        // PhotosDialog holding only that image.
        View view = View.inflate(context, R.layout.layout_card_subjective_answer, null);
        ImageView imageView_answer = (ImageView) view.findViewById(R.id.imageView_answer);
        ImageView delete_answer = (ImageView) view.findViewById(R.id.delete_answer);
        final String imgUrl = question.getAnswerList().get(i);
        ImageLoader.load(context, imageView_answer, imgUrl);
        rightAnswerLayout.addView(view);
        rightAnswerLayout.setOrientation(LinearLayout.HORIZONTAL);
        delete_answer.setVisibility(View.GONE);
        imageView_answer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageData> imageUrls = new ArrayList<>();
                ImageData imageUrl = new ImageData();
                imageUrl.setUrl(imgUrl);
                imageUrls.add(imageUrl);
                PhotosDialog photosDialog = new PhotosDialog(context, false, false, imageUrls);
                photosDialog.showPhotos(0);
            }
        });

    }

    /*************************************************public*****************************************/

    public void setQuestion(ResQuestionListBean question, boolean isComplexMode) {
        // The question and mode are stored first because setupContent reads them. initViews must
        // run before setupContent, which fills the views it binds. collapsedHeight is set last, as
        // only the listeners from setShowAnaslysisDialog read it.
        this.question = question;
        this.isComplexMode = isComplexMode;
        initViews();
        addView(rootView);
        setupContent();
        collapsedHeight = DisplayUtil.dip2px(context, 110);
    }

    public void setQuestionWithSubAnswer(ResQuestionListBean question, boolean isComplexMode, boolean subAnswer) {
        // Stored before setQuestion because setComlexView reads it while the options are being
        // built.
        this.showSubAnswer = subAnswer;
        setQuestion(question, isComplexMode);
    }

    /**
     * 填充答案内容
     */
    public void showAnswer(final HtmlTextView answer_tv, final ImageView answerImg, ResQuestionListBean question) {
        // Fills the correct answer by type code. The type must not be null, since a switch on a
        // null String throws NullPointerException; an unknown code leaves the views as they were
        // apart from the setImageClick call.
        answer_tv.setImageClick();
        String type = question.getFilterType();
        switch (type) {
            case "QT004": //判断
                // "0" shows "错误"; any other value, null included, shows "正确".
                answer_tv.setText("0".equals(question.getAnswer()) ? "错误" : "正确");
                break;

            case "QT001":   //单选题
            case "QT002":   //多选题
                answer_tv.setHtmlFromString(question.getAnswer(), false);
                break;
            case "QT003": //填空题
            case "QT007":   //卡片主观
                showAnswerContent();
                break;
            case "QT005":   //主观题 question.isCard()卡片主观 !先处理卡片主观
                // 卡片主观题答案是文本则设置 / 是图片则设置图片展示
                if (question.isCard()) {
                    if (!TextUtils.isEmpty(question.getAnswer())) {
                        if (!question.getAnswer().contains("http:") || !(question.getAnswer().contains("jpg")
                                || question.getAnswer().contains("png"))) {
                            answer_tv.setVisibility(View.VISIBLE);
                            answerImg.setVisibility(View.GONE);
                            answer_tv.setHtmlFromString(question.getAnswer(), false);
                        } else {
                            // 卡片主观题
                            answer_tv.setVisibility(View.GONE);
                            answerImg.setVisibility(View.GONE);
                            rightAnswerLayout.setVisibility(View.VISIBLE);
                            // Set once before the loop so the images line up side by side.
                            rightAnswerLayout.setOrientation(LinearLayout.HORIZONTAL);
                            for (int i = 0; i < question.getAnswerList().size(); i++) {
                                View view = View.inflate(context, R.layout.layout_card_subjective_answer_s,
                                        null);
                                ImageView imageView_answer = (ImageView) view.findViewById(
                                        R.id.imageView_answer);
                                ImageView delete_answer = (ImageView) view.findViewById(
                                        R.id.delete_answer);
                                final String imgUrl = question.getAnswerList().get(i);
                                ImageLoader.load(context, imageView_answer, imgUrl);
                                rightAnswerLayout.addView(view);
                                delete_answer.setVisibility(View.GONE);
                                imageView_answer.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<ImageData> imageUrls = new ArrayList<>();
                                        ImageData imageUrl = new ImageData();
                                        imageUrl.setUrl(imgUrl);
                                        imageUrls.add(imageUrl);
                                        PhotosDialog photosDialog = new PhotosDialog(context, false, false,
                                                imageUrls);
                                        photosDialog.showPhotos(0);
                                    }
                                });

                            }
                        }
                    } else {
                        // 卡片主观显示暂无
                        answer_tv.setVisibility(View.VISIBLE);
                        answer_tv.setText("暂无");
                    }
                } else {
                    answer_tv.setHtmlFromString(question.getAnswer(), false);
                }
                break;
            case "QT009":   //连连看 & QT010 分类题
            case "QT010":   //分类
                if ("QT009".equals(type)) {
                    showMatchingAnswer(answer_tv);
                } else {
                    showClassificationAnswer(answer_tv);
                }
                break;
            case "QT008":
            case "QT006":   //组合
                // The text view is hidden and each sub-question's answer is listed through
                // addSubQuestionViews.
                answer_tv.setVisibility(GONE);
                addSubQuestionViews(question);
                break;
            default:
                break;
        }
    }

    /**
     * 显示学生答案
     */
    public void showStudentAnswer(HtmlTextView exercise_anwer_tv, ResQuestionListBean bean) {
        // Shows the student's answer by type code; as in showAnswer, the type must not be null.
        // Blank, matching and classification answers go into myAnswerContainer, which is made
        // visible first, while choice and true/false answers use the text view; unknown codes show
        // nothing.
        exercise_anwer_tv.setImageClick();
        String type = bean.getFilterType();
        switch (type) {
            case "QT001":   //单选题
            case "QT002":   //多选题
                showChoiceAnswer(exercise_anwer_tv, bean);
                break;
            case "QT004"://判断
                // Passes empty text, so only studentAnswer "0" or "1" produces words.
                setSingleAnswerText(exercise_anwer_tv, bean, "");
                break;
            case "QT003"://填空
                exercise_anwer_tv.setVisibility(GONE);
                myAnswerImg.setVisibility(GONE);
                myAnswerContainer.setVisibility(View.VISIBLE);
                showBlankAnswers();
                break;
            case "QT005": //主观
            case "QT007":
                showSubjectiveAnswer(exercise_anwer_tv, bean);
                break;
            case "QT009": //连连看
            case "QT010": //分类
                exercise_anwer_tv.setVisibility(GONE);
                myAnswerImg.setVisibility(GONE);
                myAnswerContainer.setVisibility(View.VISIBLE);
                if ("QT009".equals(type)) {
                    showMatchingStudentAnswer();
                } else {
                    showClassificationStudentAnswer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 排序 分类的类名
     */
    public List<String> getClassifitionColumnName() {
        // Groups the choices by sortName into classificationMap, keeping the first choice seen for
        // each new name as that column's representative, then returns the names ordered by their
        // representative's option. Example: choices A (sort X), B (sort Y) and C (sort X) give
        // X:[A,C] and Y:[B] and return [X, Y]. A name already in the map from an earlier call gets
        // its choices appended but is not returned, which is why showClassificationAnswer clears
        // the map first.
        List<ChoiceListBean> columnNames = new ArrayList<>();
        for (int i = 0; i < StringUtils.getListSize(question.getChoiceList()); i++) {
            ChoiceListBean choiceBean = question.getChoiceList().get(i);
            String sortName = choiceBean.getSortName();
            if (!classificationMap.containsKey(sortName)) {
                List<ChoiceListBean> curChoiceList = new ArrayList<>();
                curChoiceList.add(choiceBean);
                columnNames.add(choiceBean);
                classificationMap.put(sortName, curChoiceList);
            } else {
                classificationMap.get(sortName).add(choiceBean);
            }
        }
        Collections.sort(columnNames, new Comparator<ChoiceListBean>() {
            @Override
            public int compare(ChoiceListBean o1, ChoiceListBean o2) {
                return o1.getOption().compareTo(o2.getOption());
            }
        });

        List<String> classifitionColumnName = new ArrayList<>();
        for (ChoiceListBean columnName : columnNames) {
            classifitionColumnName.add(columnName.getSortName());
        }
        return classifitionColumnName;
    }

    /**
     * 查看错误人数的点击事件
     */
    @Override
    public void onClick(View view) {
        // Only the error-count button is handled; the dialog lists the wrong students under a
        // title ending with their count.
        if (view.getId() == R.id.exercise_error_count_btn) { // 查看错误人数
            new PublicStudentDialog(context, question.getWrongStudents(),
                    "错误人数 " + StringUtils.getListSize(question.getWrongStudents())).show();
        }
    }

    /**
     * 错误人数的按钮
     */
    public void setExerciseErrorCountBtn(ResQuestionListBean question) {
        // Shows the size of the wrong-student list after the label.
        errorCountBtn.setText(String.format(Locale.getDefault(), "错误人数%d",
                StringUtils.getListSize(question.getWrongStudents())));
    }

    /**
     * Only stored; it must be set before setQuestion to reach bottomLayout and the sub-question
     * views.
     */
    public void setIsfromWrong(boolean isfromWrong) {
        this.isFromWrong = isfromWrong;
    }

    /**
     * 是否显示弹窗解析
     */
    public void setShowAnaslysisDialog(boolean isShow) {
        // true turns the footer into a tap-to-open analysis dialog and makes the question content
        // collapsible; false only places the answer content to the right of its label.
        if (isShow) {
            bottomView.setVisibility(GONE);
            bottomLayout.setVisibility(GONE);
            analysisTv.setVisibility(View.VISIBLE);
            analysisLayout.setBackgroundResource(R.color.white);
            analysisTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AnalysisDialog(context, question).show();
                }
            });
            showAllTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Expanding installs a new MATCH_PARENT params object; collapsing sets that
                    // same object's height back to collapsedHeight, so the width stays
                    // MATCH_PARENT afterwards.
                    contentExpanded = !contentExpanded;

                    if (contentExpanded) {
                        contentLayoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        showAllTv.setText("收起全部");
                    } else {
                        contentLayoutParams.height = collapsedHeight;
                        showAllTv.setText("查看全部");
                    }

                    contentLayout.setLayoutParams(contentLayoutParams);
                }
            });
            // Taken before layout, so the listener below edits the live params object.
            contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();

            contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on layout passes until the content has a real height. Content taller
                    // than collapsedHeight is clamped and the show-all toggle appears; e.g. 300px
                    // content with collapsedHeight 220px (110dp at a density of 2) is cut to
                    // 220px. Content of 180px is left alone with the toggle unchanged.
                    int measuredHeight = contentLayout.getHeight();

                    if (measuredHeight > collapsedHeight) {
                        contentLayoutParams.height = collapsedHeight;
                        contentLayout.setLayoutParams(contentLayoutParams);
                        showAllTv.setVisibility(VISIBLE);
                    }

                    // A height of 0 means no real layout yet, so the listener stays registered for
                    // the next pass.
                    if (measuredHeight != 0) {
                        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

            // Moves the answer content below its label, aligned to the label's left, with a 5dp
            // top gap.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) answerContentLayout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_LEFT, R.id.exercise_answer_left_tv);
            params.addRule(RelativeLayout.BELOW, R.id.exercise_answer_left_tv);
            params.setMargins(0, DisplayUtil.dip2px(context, 5), 0, 0);
            answerContentLayout.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) answerContentLayout.getLayoutParams();
            // Places the answer content to the right of its label.
            params.addRule(RelativeLayout.RIGHT_OF, R.id.exercise_answer_left_tv);
            answerContentLayout.setLayoutParams(params);
        }
    }

    /**
     * 是否显示判卷
     */
    public void setShowMark(boolean isShowMark) {
        // Only setComlexView reads this, so it has to be set before setQuestion.
        this.showMark = isShowMark;
    }

    /**
     * 是否显示自己作答
     */
    public void setShowMyAnswer(boolean isShowMyAnswer) {
        // initViews and setupContent read this, so it must be set before setQuestion for the
        // student's answer to appear.
        this.showMyAnswer = isShowMyAnswer;
    }

    /**
     * Read in setupContent, so setting it after setQuestion does not change the current button.
     */
    public void setShowWrongCountTv(boolean show) {
        this.showWrongCountTv = show;
    }
}
