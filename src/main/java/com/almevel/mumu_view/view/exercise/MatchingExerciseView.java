/*
 * Shows a matching question and its results. bindQuestion inflates the layout, loads a header plus
 * the question content as HTML into a WebView and adds attachment views; setAnserEnable then shows
 * either the group matching view, when student answering is enabled, or the normal one.
 * showQuestion fills in the student's answer, score and right/half/wrong marker, and
 * setCanCheckAnswer redraws the correct answer. Both answer displays split a comma-separated
 * string into groups of two-character option codes, map the codes to choice beans and draw each
 * group as a numbered row of HTML chips. The other methods rely on bindQuestion having set
 * question and found the views.
 */
package com.almevel.mumu_view.view.exercise;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.view.XCFlowLayout;
import com.almevel.mumu_view.view.exercise.matching.MatchingGroupView;
import com.almevel.mumu_view.view.exercise.matching.MatchingNormalView;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 连线题控件
 */
public class MatchingExerciseView extends QuestionView {

    /**
     * Kept for inflating rows and building text views and the analysis dialog.
     */
    Context context;

    WebView webView;
    MatchingNormalView normalMatchingView;
    public MatchingGroupView groupMatchingView;
    LinearLayout attachLayout;
    LinearLayout yesOrNoLayout;
    LinearLayout rightLayout;
    LinearLayout rightAnswerLayout;
    LinearLayout myAnswerContainer;
    LinearLayout myAnswerLayout;
    LinearLayout studentChooseLayout;
    ImageView yesOrNoImage;
    Button helpButton;

    TextView chooseScoreText;
    TextView subjectiveScoreText;

    /**
     * Set by bindQuestion; the display methods read its answer strings, scores and choice list.
     */
    private ResQuestionListBean question;

    public MatchingExerciseView(Context context) {
        this(context, null);
    }

    public MatchingExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Looks up the child views; bindQuestion calls it right after inflating rootView, before any
     * of these fields is used.
     */
    private void initViews() {

        webView = (WebView) findView(R.id.content_webview);
        Utils.webViewRemoveApi(webView);
        normalMatchingView = (MatchingNormalView) findView(R.id.content_gv);
        groupMatchingView = (MatchingGroupView) findView(R.id.content_write_gv);
        attachLayout = (LinearLayout) findView(R.id.attach_layout);
        yesOrNoLayout = (LinearLayout) findView(R.id.yesOrNo_Layout);
        rightLayout = (LinearLayout) findView(R.id.right_layout);
        helpButton = (Button) findView(R.id.help_b_s_btn);
        rightAnswerLayout = (LinearLayout) findView(R.id.rightAnswerLayout);
        studentChooseLayout = (LinearLayout) findView(R.id.studentChoose_layout);
        myAnswerContainer = (LinearLayout) findView(R.id.answer_my);
        myAnswerLayout = (LinearLayout) findView(R.id.myAnswerLayout);
        yesOrNoImage = (ImageView) findView(R.id.answer_YesOrNo);
        chooseScoreText = (TextView) findView(R.id.choose_exercises_score_left);
        subjectiveScoreText = (TextView) findView(R.id.subjective_exercises_score);

        // The dialog reads question and showAnswerEnabled at click time, so later changes to
        // either are reflected.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalysisDialog(context, question, showAnswerEnabled).show();
            }
        });
    }

    private void showStudentAnswer() {
        // The student answer wins; select_answer is the fallback when it is empty.
        String answer = TextUtils.isEmpty(question.getStudentAnswer()) ? question.getSelect_answer() : question.getStudentAnswer();
        if (!TextUtils.isEmpty(answer)) {
            LinkedHashMap<String, List<ChoiceListBean>> myAnswerMap = new LinkedHashMap<>();
            LinkedHashMap<Integer, Boolean> isMyRights = new LinkedHashMap<>();
            // The rightness map is filled per group so renderAnswerGroups can colour wrong groups.
            parseChoices(myAnswerMap, answer, isMyRights);
            renderAnswerGroups(myAnswerLayout, myAnswerMap, isMyRights);
        } else {
            // With no answer at all a single "未作答" label in the wrong colour is added instead of
            // rows.
            TextView noAnswer = new TextView(context);
            noAnswer.setText("未作答");
            noAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            noAnswer.setTextColor(context.getResources().getColor(R.color.wrong_color));
            myAnswerLayout.addView(noAnswer);
        }
    }

    private void showRightAnswer() {
        // Cleared first so repeated setCanCheckAnswer calls replace the rows instead of stacking
        // them.
        rightAnswerLayout.removeAllViews();
        // While answers may not be checked, only "未公布" is shown.
        if (!canCheckAnswer) {
            TextView showText = new TextView(context);
            showText.setTextColor(context.getResources().getColor(R.color.maincolor));
            showText.setText("未公布");
            showText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rightAnswerLayout.addView(showText);
        } else {
            LinkedHashMap<String, List<ChoiceListBean>> rightAnswerMap = new LinkedHashMap<>();
            // No rightness map, so all correct-answer chips keep the normal colour.
            parseChoices(rightAnswerMap, question.getAnswer(), null);
            renderAnswerGroups(rightAnswerLayout, rightAnswerMap, null);
        }
    }

    /**
     * Draws one row per map entry in insertion order, which the LinkedHashMap callers keep equal
     * to group order; isrights, when given, is keyed by the same 0-based position.
     */
    private void renderAnswerGroups(LinearLayout labellayout, Map<String, List<ChoiceListBean>> answerList, Map<Integer, Boolean> isrights) {
        int rightIndex = 0;
        for (List<ChoiceListBean> aAnswerList : answerList.values()) {
            boolean isRight = false;
            if (isrights != null) {
                // parseChoices puts a value for every group index, so this lookup finds an entry
                // for each row when the same call filled both maps.
                isRight = isrights.get(rightIndex);
            }
            rightIndex++;
            View labelview = View.inflate(context, R.layout.matching_right_view, null);
            TextView num = labelview.findViewById(R.id.right_view_num_tv);
            TextView textView = labelview.findViewById(R.id.no_answer_tv);
            XCFlowLayout layout = labelview.findViewById(R.id.right_view_layout);

            // The counter has already been incremented, so numbering is 1-based and the first
            // group shows "1".
            num.setText(String.format(Locale.getDefault(), "%d", rightIndex));

            // Groups StringUtils counts as empty show the no-answer text and skip the chip loop.
            if (StringUtils.isEmpty(aAnswerList)) {
                textView.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                labellayout.addView(labelview);
                continue;
            }

            layout.removeAllViews();

            // One params object with 3-pixel margins (pixels, not dp) is shared by every chip in
            // the row.
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            int marginres = 3;

            margin.leftMargin = marginres;
            margin.rightMargin = marginres;
            margin.topMargin = marginres;
            margin.bottomMargin = marginres;

            // Chip minimum size is 30 by 20 dp, converted to pixels.
            int width = DisplayUtil.dip2px(context, 30);
            int height = DisplayUtil.dip2px(context, 20);

            for (int j = 0; j < StringUtils.getListSize(aAnswerList); j++) {
                HtmlTextView myButton = new HtmlTextView(context, width, height);
                myButton.setMinHeight(height);
                myButton.setMinWidth(width);
                myButton.setImageClick();
                myButton.setHtmlFromString(aAnswerList.get(j).getValue(), false);
                myButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                myButton.setTextColor(context.getResources().getColor(R.color.maincolor));
                myButton.setBackgroundResource(R.drawable.classification_right_item_bg);

                // Wrong styling applies only to the student's rows (isrights given), only for a
                // group marked wrong, and only while answers may be checked.
                if (isrights != null && !isRight && canCheckAnswer) {
                    myButton.setTextColor(context.getResources().getColor(R.color.wrong_color));
                    myButton.setBackgroundResource(R.drawable.classification_wrong_item_bg);
                }

                myButton.setGravity(Gravity.CENTER);
                int padding = 2;
                myButton.setPadding(padding, padding, padding, padding);

                layout.addView(myButton, margin);
            }
            labellayout.addView(labelview);
        }
    }

    /**
     * Fills choiceResult with one entry per comma-separated group and, when isrights is non-null,
     * marks each group against the group at the same index of question.getAnswer(). That answer
     * must be non-null whenever choiceString is non-empty, since it is always split. String.split
     * drops trailing empty groups, so "A1B2,C3," yields two groups, not three.
     */
    private void parseChoices(Map<String, List<ChoiceListBean>> choiceResult, String choiceString, Map<Integer, Boolean> isrights) {
        if (!TextUtils.isEmpty(choiceString)) {
            String[] contents = choiceString.split(",");
            String[] splitOptions = question.getAnswer().split(",");
            List<String> compareList = Arrays.asList(splitOptions);
            for (int i = 0; i < contents.length; i++) {
                String content = contents[i];
                if (isrights != null) {
                    boolean isright = true;
                    // A group is wrong when the group count differs from the answer's or the group
                    // is empty; e.g. "A1B2" against the answer "A1B2,C3" is wrong for its single
                    // group.
                    if (StringUtils.getListSize(compareList) != contents.length || TextUtils.isEmpty(content)) {
                        isright = false;
                    } else {
                        // Otherwise each two-character code must occur in the answer group at the
                        // same index; codes the student left out do not make it wrong, so "A1"
                        // against "A1B2" counts as right. An odd trailing character is dropped by
                        // the integer division.
                        int count = content.length() / 2;
                        for (int index = 0; index < count; index++) {
                            String chooseOption = content.substring(index * 2, (index + 1) * 2);
                            if (!splitOptions[i].contains(chooseOption)) {
                                isright = false;
                            }
                        }
                    }
                    isrights.put(i, isright);
                }

                if (!TextUtils.isEmpty(content) && !"未作答".equals(content)) {
                    List<String> aContentOptions = new ArrayList<>();
                    int count = content.length() / 2;

                    for (int index = 0; index < count; index++) {
                        aContentOptions.add(content.substring(index * 2, (index + 1) * 2));
                    }
                    List<ChoiceListBean> aContentbeans = new ArrayList<>();
                    for (String anAContentOptions : aContentOptions) {
                        // Each code maps to the first choice bean with that option; codes with no
                        // matching bean are left out of the group.
                        for (ChoiceListBean bean : question.getChoiceList()) {
                            if (anAContentOptions.equals(bean.getOption())) {
                                aContentbeans.add(bean);
                                break;
                            }
                        }
                    }
                    // The group text and its index are the map key, so two equal groups keep
                    // their own entries.
                    choiceResult.put(content + "," + i, aContentbeans);
                } else {
                    // Blank or "未作答" groups are stored under an indexed key with a null list in
                    // place of chips.
                    choiceResult.put("未作答" + i, null);
                }
            }
        }
    }

    @Override
    public void showQuestion() {
        // Does nothing until bindQuestion has set question.
        if (question != null) {

            showStudentAnswer();
            subjectiveScoreText.setText(String.format("得分%s", StringUtils.formatFloat(question.getStudentScore())));

            try {
                // Full marks need a non-zero total; a score strictly between 0 and the total is
                // half right, and everything else, including a zero total, is wrong. E.g. total 10
                // and score 4 give "半对".
                if (question.getScoreTotal() != 0 && question.getStudentScore() == question.getScoreTotal()) {
                    chooseScoreText.setText("正确");
                    chooseScoreText.setTextColor(context.getResources().getColor(R.color.maincolor));
                    yesOrNoImage.setImageResource(R.drawable.modul_class_task_answer_rigth);
                } else if (question.getScoreTotal() > question.getStudentScore() && question.getStudentScore() > 0) {
                    yesOrNoImage.setImageResource(R.drawable.modul_class_task_answer_rigth_error);
                    chooseScoreText.setText("半对");
                    chooseScoreText.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                } else {
                    yesOrNoImage.setImageResource(R.drawable.modul_class_task_answer_error);
                    chooseScoreText.setText("错误");
                    chooseScoreText.setTextColor(context.getResources().getColor(R.color.wrong_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When answers cannot be checked the score texts and marker are hidden; otherwise only
            // the marker is made visible and the texts keep their current visibility.
            if (!canCheckAnswer) {
                chooseScoreText.setVisibility(View.GONE);
                subjectiveScoreText.setVisibility(View.GONE);
                yesOrNoImage.setVisibility(View.GONE);
            } else {
                yesOrNoImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bindQuestion(ResQuestionListBean resQuestion) {
        question = resQuestion;
        rootView = View.inflate(context, R.layout.layout_modul_student_task_exercise_matching_view, null);
        initViews();

        String numandtypename = "";
        // The score appears in the header only while answers are visible, with a non-zero total.
        // Otherwise the type name appears when enabled, and the prefix is empty when neither
        // holds. A question number of -1 means there is no sub-number.
        if (question.getScoreTotal() != 0 && answerVisible) {  // 有分值时显示本题分数
            if (getQuestionNumber(question) == -1) { // 没有小题号
                numandtypename = String.format("<font color='#02C7AF'>(%s,本题%s分) </font><br/>", question.getQuestionTypeName(), question.getScoreTotalStr());
            } else {
                numandtypename = String.format("%s、<font color='#02C7AF'>(%s,本题%s分) </font><br/>", getQuestionNumber(question), question.getQuestionTypeName(), question.getScoreTotalStr());
            }
        } else if (enabled) {
            if (getQuestionNumber(question) == -1) { // 没有小题号
                numandtypename = String.format("<font color='#02C7AF'>(%s) </font><br/>", question.getQuestionTypeName());
            } else {
                numandtypename = String.format("%s、<font color='#02C7AF'>(%s) </font><br/>", getQuestionNumber(question), question.getQuestionTypeName());
            }
        }

        // The content is wrapped in a paragraph that may break long words anywhere so it wraps
        // inside the view.
        String html = "<p style=\"word-break:break-all\">" + numandtypename + question.getContent() + "</p>";
        // Images carrying the inline max-width style also get height:auto, so they scale in
        // proportion when narrowed.
        String imgSizeWebSetting = html.replaceAll("style='max-width:100%'", "style='max-width:100%;height:auto;'");
        webView.setVisibility(View.VISIBLE);
        webView.loadDataWithBaseURL(null, imgSizeWebSetting, "text/html", "UTF-8", null);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Attachments go into attachLayout through the inherited addAudioViews.
        addAudioViews(attachLayout, question.getAttachments());

        // Added to this view only after the content and attachments are in place.
        addView(rootView);
    }

    @Override
    public void setAnswerShown(boolean show) {
        // The analysis dialog can be opened only while answers are shown.
        helpButton.setEnabled(show);
    }

    @Override
    public void setItemIndex(int index) {
        // The int goes straight to setVisibility, so callers must pass View.VISIBLE, INVISIBLE or
        // GONE.
        rightLayout.setVisibility(index);
    }

    @Override
    public void setSelectedIndex(int index) {
        // Same contract: index is a visibility constant for the student-choice block.
        studentChooseLayout.setVisibility(index);
    }

    @Override
    public void setStudentAnswerIndex(int index) {
        // Same contract, applied to the right/wrong marker.
        yesOrNoImage.setVisibility(index);
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        // Captures the group matching view, the one shown while students answer.
        View scrollView = rootView.findViewById(R.id.content_write_gv);
        // Before layout the view has no size, so null is returned instead of a bitmap.
        if (scrollView.getWidth() != 0 && scrollView.getHeight() != 0) {
            // RGB_565 holds no alpha channel.
            bitmap = Bitmap.createBitmap(scrollView.getWidth(), scrollView.getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bitmap);
            scrollView.draw(c);
        }
        return bitmap;
    }

    @Override
    public void setAnserEnable(boolean enable) {
        setMacthingView(enable);
    }

    /**
     * The branch follows studentAnswerEnabled, not enable, so setStudentAnserEnable must be called
     * first; enable only reaches the group view's setCanMatch.
     */
    private void setMacthingView(boolean enable) {
        if (studentAnswerEnabled) {
            normalMatchingView.setVisibility(View.GONE);
            groupMatchingView.setVisibility(View.VISIBLE);
            groupMatchingView.setDatas(question);
            groupMatchingView.setCanMatch(enable);
            yesOrNoLayout.setVisibility(View.GONE);
        } else {
            normalMatchingView.setVisibility(View.VISIBLE);
            groupMatchingView.setVisibility(View.GONE);
            // The normal view is shown for review, with its grid clickable and the right/wrong
            // block visible.
            normalMatchingView.setGridViewClickable(true);
            normalMatchingView.setDatas(question);
            yesOrNoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCanCheckAnswer(boolean canCheckAnswer) {
        // super runs first and showRightAnswer then reads canCheckAnswer; bindQuestion must have
        // run so rightAnswerLayout exists.
        super.setCanCheckAnswer(canCheckAnswer);
        showRightAnswer();
    }

    @Override
    public void setStudentAnserEnable(boolean studentAnswerEnabled) {
        // Read by setMacthingView, so it has to be set before setAnserEnable to take effect.
        this.studentAnswerEnabled = studentAnswerEnabled;
    }

}
