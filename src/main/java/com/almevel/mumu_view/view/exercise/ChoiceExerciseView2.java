/*
 * Renders a choice question as a scrollable view and records the options the student ticks as an
 * answer on the bound question. bindQuestion is the entry point: it inflates the layout, binds
 * child views, writes the question HTML into a WebView, builds one checkbox row per option and
 * attaches the result. The other overrides need the views and question set there, so they must not
 * run before it. When the question has a parent material, a second WebView shows that material
 * above a drag handle, and touch moves on the handle trade height between it and the lower scroll
 * area. The grading state shown comes from comparing the student score to the total.
 */
package com.almevel.mumu_view.view.exercise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ChoiceListBean;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChoiceExerciseView2 extends QuestionView {

    /**
     * Kept for inflating layouts and reading colours and drawables; it also goes to the analysis
     * dialog.
     */
    Context context;

    View contentView;

    ResQuestionListBean question;

    RelativeLayout rightLayout;
    RelativeLayout studentChooseLayout;

    LinearLayout answerLayout;
    TextView rightAnswerText;
    TextView myAnswerText;
    ImageView yesNoImage;
    LinearLayout yesOrNoLayout;
    Button helpButton;

    /**
     * One inflated row per option, in choice-list order, so index j here matches index j of the
     * question's choice list when the answer string is rebuilt.
     */
    private List<View> optionViews = new ArrayList<>();

    TextView scoreLeftText;
    TextView scoreText;
    LinearLayout attachLayout;
    LinearLayout attachLayoutPart;

    WebView contentWebView;

    private WebView pContentWebView;
    private FrameLayout dragLayout;
    private ScrollView bottomScrollView;
    private LinearLayout rootLayout;

    /**
     * These sizes are filled by global-layout listeners once layout has run and stay zero before
     * then, so the drag clamping only gives sensible heights after the first layout pass.
     */
    private int bottomLayoutWidth;
    private int bottomLayoutHeight;
    private int topLayoutHeight;
    private int topLayoutWidth;
    private int rootLayoutHeight;
    private int dragLayoutHeight;

    /**
     * Raw screen position of the previous touch event; each move takes its delta from it and then
     * overwrites it, so deltas are per event rather than since the press.
     */
    private float lastRawX;
    private float lastRawY;
    private float deltaX;
    private float deltaY;

    /**
     * Layout params of the two resizable panes, kept so each move event changes the same objects
     * and reapplies them.
     */
    private LinearLayout.LayoutParams bottomLayoutParams;
    private LinearLayout.LayoutParams topLayoutParams;

    public ChoiceExerciseView2(Context context) {
        this(context, null);
    }

    /**
     * Only stores the context; no child views exist until bindQuestion inflates the content
     * layout.
     */
    public ChoiceExerciseView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;


    }

    /**
     * Builds a title prefix and wraps it with the question content in one paragraph. With a
     * nonzero total and answers visible, the title carries type and points; if only the enabled
     * flag holds, it carries the type alone; otherwise it stays empty. For example, number 3, type
     * name T and score string "5" give "3、(T,本题5分)" in the accent colour. A number of -1, or
     * hasTitleNum false, drops the number prefix.
     */
    private void renderQuestionHtml(ResQuestionListBean queStionBean, WebView webView, boolean hasTitleNum) {
        String title = "";
        if (queStionBean.getScoreTotal() != 0 && answerVisible) {

            if (getQuestionNumber(queStionBean) == -1 || !hasTitleNum) {
                title = String.format("<font color='#02C7AF'>(%s,本题%s分) </font><br/>", queStionBean.getQuestionTypeName(), queStionBean.getScoreTotalStr());
            } else {
                // The material-blank form is used only when the question has a parent material, a
                // positive old index and the wrong-title flag is on; in every other case the plain
                // numbered form is used.
                title = (queStionBean.getpBean() == null || queStionBean.getOldQuestionIndex() <= 0 || !getShowWrongTitleNum())
                        ? String.format("%s、<font color='#02C7AF'>(%s,本题%s分) </font><br/>",
                        getQuestionNumber(queStionBean), queStionBean.getQuestionTypeName(), queStionBean.getScoreTotalStr()) : String.format(Locale.getDefault(), "%s、<font color='#02C7AF'>(%s,材料空%d,本题%s分) </font><br/>",
                        getQuestionNumber(queStionBean), queStionBean.getQuestionTypeName(), queStionBean.getOldQuestionIndex(), queStionBean.getScoreTotalStr());
            }
        } else if (enabled) {
            if (getQuestionNumber(queStionBean) == -1 || !hasTitleNum) {
                title = String.format("<font color='#02C7AF'>(%s) </font><br/>", queStionBean.getQuestionTypeName());
            } else {
                title = String.format("%s、<font color='#02C7AF'>(%s) </font><br/>", getQuestionNumber(queStionBean), queStionBean.getQuestionTypeName());
            }
        }

        StringBuilder htmlData = new StringBuilder();
        htmlData.append("<p style=\"word-break:break-all\">").append(title).append(queStionBean.getContent()).append("</p>");
        // Adds height:auto to images capped at full width so they keep their aspect ratio when
        // scaled down.
        String htmlStr = htmlData.toString().replaceAll("style='max-width:100%'", "style='max-width:100%;height:auto;'");

        webView.setVisibility(View.VISIBLE);
        // Null base URL and explicit UTF-8 so the Chinese title and content render from the
        // in-memory string.
        webView.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    /**
     * Looks up every child view from the inflated content layout, so contentView must be inflated
     * first.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews() {
        answerLayout = (LinearLayout) contentView.findViewById(R.id.answer_layout);
        rightAnswerText = (TextView) contentView.findViewById(R.id.answer_right);
        myAnswerText = (TextView) contentView.findViewById(R.id.answer_my);
        yesNoImage = (ImageView) contentView.findViewById(R.id.answer_YesOrNo);
        yesOrNoLayout = (LinearLayout) contentView.findViewById(R.id.yesOrNo_Layout);
        rightLayout = (RelativeLayout) contentView.findViewById(R.id.right_layout);
        studentChooseLayout = (RelativeLayout) contentView.findViewById(R.id.studentChoose_layout);
        scoreText = (TextView) contentView.findViewById(R.id.choose_exercises_score);
        contentWebView = (WebView) contentView.findViewById(R.id.content_webview);
        Utils.webViewRemoveApi(contentWebView);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        attachLayout = (LinearLayout) contentView.findViewById(R.id.attach_layout);
        attachLayoutPart = (LinearLayout) contentView.findViewById(R.id.p_attach_layout);
        scoreLeftText = (TextView) contentView.findViewById(R.id.choose_exercises_score_left);
        helpButton = (Button) contentView.findViewById(R.id.help_b_s_btn);
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the analysis for whichever question is bound when the button is tapped.
                new AnalysisDialog(context, question, showAnswerEnabled).show();
            }
        });
    }

    /**
     * Sets up the parent material pane and the draggable divider, or hides all three material
     * views when the question has no parent. The material is rendered without a title number and
     * starts at 200dp high.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private void initDragLayout() {
        pContentWebView = (WebView) contentView.findViewById(R.id.p_content_layout);
        pContentWebView.getSettings().setJavaScriptEnabled(true);
        dragLayout = (FrameLayout) contentView.findViewById(R.id.drag_layout);
        bottomScrollView = (ScrollView) contentView.findViewById(R.id.bottom_layout);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.root_view);
        //设置内容
        if (question.getpBean() != null) {
            renderQuestionHtml(question.getpBean(), pContentWebView, false);

            addAudioViews(attachLayoutPart, question.getpBean().getAttachments());

            bottomLayoutParams = (LinearLayout.LayoutParams) bottomScrollView.getLayoutParams();

            topLayoutParams = (LinearLayout.LayoutParams) pContentWebView.getLayoutParams();
            topLayoutParams.height = DisplayUtil.dip2px(getContext(), 200);
            pContentWebView.setLayoutParams(topLayoutParams);

            ViewTreeObserver vto = bottomScrollView.getViewTreeObserver();
            // Each listener records one view's size after layout; it then tries to unregister
            // itself through this view's observer rather than the child's.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    bottomLayoutWidth = bottomScrollView.getWidth();
                    bottomLayoutHeight = bottomScrollView.getHeight();
                    LogUtil.d("size: ", "btlw " + bottomLayoutWidth + " btlh " + bottomLayoutHeight);
                    ChoiceExerciseView2.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            ViewTreeObserver vto1 = rootLayout.getViewTreeObserver();
            vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootLayoutHeight = rootLayout.getHeight();
                    ChoiceExerciseView2.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            ViewTreeObserver vto3 = dragLayout.getViewTreeObserver();
            vto3.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    dragLayoutHeight = dragLayout.getHeight();
                    ChoiceExerciseView2.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            ViewTreeObserver vto2 = pContentWebView.getViewTreeObserver();
            vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    topLayoutWidth = pContentWebView.getWidth();
                    topLayoutHeight = pContentWebView.getHeight();
                    LogUtil.d("size: ", "tlw " + topLayoutWidth + " tlh " + topLayoutHeight);
                    ChoiceExerciseView2.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            dragLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY();
                            break;
                        // Example with root height 1000 and handle 40: bottom 500 and a finger
                        // move of +30 give bottom 470, within the clamp range 40..960, so top
                        // becomes 1000-470-40 = 490.
                        case MotionEvent.ACTION_MOVE:

                            deltaY = event.getRawY() - lastRawY;
                            deltaX = event.getRawX() - lastRawX;
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY();
                            Log.d("size: ", "dy " + deltaY + " dx " + deltaX);

                            if (deltaY > 0) {//手指往下移动（网上拉伸）
                                bottomLayoutParams.height = (int) (bottomLayoutParams.height - deltaY);//计算变化值
                                if (bottomLayoutParams.height < dragLayoutHeight) {//如果变化后的值小于最小高度的值，则把底部的高度设置为最小高度
                                    bottomLayoutParams.height = dragLayoutHeight;
                                } else if (bottomLayoutParams.height > rootLayoutHeight - dragLayoutHeight) {//如果变化后的值大于内容最大值，则把底部的高度设置为最大高度
                                    bottomLayoutParams.height = rootLayoutHeight - dragLayoutHeight;
                                }
                                topLayoutParams.height = rootLayoutHeight - bottomLayoutParams.height - dragLayoutHeight;//计算上面布局的高度值
                            } else {//手指往上移动（往下拖动）
                                topLayoutParams.height = (int) (topLayoutParams.height + deltaY);
                                if (topLayoutParams.height < dragLayoutHeight) {
                                    topLayoutParams.height = dragLayoutHeight;
                                } else if (topLayoutParams.height > rootLayoutHeight - dragLayoutHeight) {
                                    topLayoutParams.height = rootLayoutHeight - dragLayoutHeight;
                                }
                                // Deriving the bottom from the top keeps the sum of top, handle
                                // and bottom equal to the root height.
                                bottomLayoutParams.height = rootLayoutHeight - topLayoutParams.height - dragLayoutHeight;
                            }
                            bottomScrollView.setLayoutParams(bottomLayoutParams);//调整底部布局
                            pContentWebView.setLayoutParams(topLayoutParams);//调整上面布局
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    // Always consumes the event so the drag handle keeps getting the move stream
                    // after the down event.
                    return true;
                }
            });
        } else {
            pContentWebView.setVisibility(GONE);
            dragLayout.setVisibility(GONE);
            attachLayoutPart.setVisibility(GONE);
        }
    }

    /**
     * Options come from labelOptions applied to the question's choice list, and each gets a label
     * prefix, the option HTML and an initial check state. A box is ticked if the option bean is
     * marked checked, if its index equals the question's position, or if the stored student answer
     * contains its letter. These only ever set true, so any one of them is enough; for example
     * student answer "AC" ticks A and C.
     */
    private void setOptionsView(ResQuestionListBean queBean) {
        List<ChoiceListBean> choiceBeans = labelOptions(question.getChoiceList());
        for (int i = 0; i < StringUtils.getListSize(choiceBeans); i++) {
            View optionView = View.inflate(context, R.layout.item_modul_student_task_exercises_choose_view, null);
            AppCompatCheckBox selectCheckbox = (AppCompatCheckBox) optionView.findViewById(R.id.select_checkbox);

            final HtmlTextView html_textView = (HtmlTextView) optionView.findViewById(R.id.answer_content);
            ChoiceListBean optionBean = choiceBeans.get(i);
            html_textView.setHtmlFromString(optionBean.getValue(), false);
            if (imageClickable) html_textView.setImageClick();
            // When labels are needed the relabelled option is shown, but matching against the
            // student answer still uses the original option letter.
            selectCheckbox.setText(String.format("%s:", needsOptionLabels() ? optionBean.getNewOption() : optionBean.getOption()));
            selectCheckbox.setChecked(optionBean.getIsChecked());

            if (queBean.getPosition() == i) {
                selectCheckbox.setChecked(true);
            }
            if (!TextUtils.isEmpty(queBean.getStudentAnswer()) && queBean.getStudentAnswer().contains(choiceBeans.get(i).getOption())) {
                selectCheckbox.setChecked(true);
            }
            optionViews.add(optionView);
            answerLayout.addView(optionView);
        }
    }

    /**
     * Shows the "not published" text in the main colour instead of the real answer while answer
     * checking is off.
     */
    private void setRightAnswer(String answer) {
        if (!canCheckAnswer) {
            rightAnswerText.setTextColor(context.getResources().getColor(R.color.maincolor));
            rightAnswerText.setText("未公布");
        } else {
            rightAnswerText.setText(answer);
        }

    }

    /**
     * Shows the student answer, falling back to the selected answer and then to "not answered",
     * plus the score and a correctness state. Full marks on a nonzero total is correct, a score
     * strictly between zero and the total is partial, and anything else is wrong, including a zero
     * total. For example, total 5 and score 2 give the partial state in yellow.
     */
    @Override
    public void showQuestion() {
        if (question != null) {
            String myAnswer = TextUtils.isEmpty(question.getStudentAnswer()) ? question.getSelect_answer() : question.getStudentAnswer();
            if (TextUtils.isEmpty(myAnswer)) {
                myAnswerText.setText("未作答");
            } else {
                myAnswerText.setText(myAnswer);
            }
            scoreText.setText(String.format("得分%s", StringUtils.formatFloat(question.getStudentScore())));

            try {
                if (question.getScoreTotal() != 0 && question.getStudentScore() == (question.getScoreTotal())) {
                    yesNoImage.setImageResource(R.drawable.modul_class_task_answer_rigth);
                    scoreLeftText.setText("正确");
                    scoreLeftText.setTextColor(context.getResources().getColor(R.color.maincolor));
                    myAnswerText.setTextColor(context.getResources().getColor(R.color.maincolor));
                } else if (question.getScoreTotal() > question.getStudentScore() && question.getStudentScore() > 0) {
                    yesNoImage.setImageResource(R.drawable.modul_class_task_answer_rigth_error);
                    scoreLeftText.setText("半对");
                    scoreLeftText.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                    myAnswerText.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                } else {
                    yesNoImage.setImageResource(R.drawable.modul_class_task_answer_error);
                    scoreLeftText.setText("错误");
                    scoreLeftText.setTextColor(context.getResources().getColor(R.color.wrong_color));
                    myAnswerText.setTextColor(context.getResources().getColor(R.color.wrong_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the comparison throws, the correct icon is shown and the label texts are left
                // unchanged.
                yesNoImage.setImageResource(R.drawable.modul_class_task_answer_rigth);
            }

            // With checking off, the icon, label and score are hidden and the answer text is
            // recoloured to the neutral main colour, overriding the colour set above.
            if (!canCheckAnswer) {
                yesNoImage.setVisibility(View.GONE);
                scoreLeftText.setVisibility(View.GONE);
                scoreText.setVisibility(View.GONE);
                myAnswerText.setTextColor(getResources().getColor(R.color.maincolor));
            } else {
                yesNoImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bindQuestion(ResQuestionListBean queBean) {
        question = queBean;
        contentView = View.inflate(context, R.layout.layout_modul_student_task_exercise_choose_view, null);
        bindViews();
        renderQuestionHtml(question, contentWebView, true);
        initDragLayout();
        addAudioViews(attachLayout, question.getAttachments());
        setOptionsView(queBean);
        addView(contentView);
    }

    @Override
    public void setAnswerShown(boolean enabled) {
        //按钮灰色
        helpButton.setEnabled(enabled);
    }

    /**
     * Despite the parameter name, the value goes straight to setVisibility, so callers pass
     * VISIBLE, INVISIBLE or GONE; the two setters below work the same way.
     */
    @Override
    public void setItemIndex(int enabled) {
        rightLayout.setVisibility(enabled);
    }

    @Override
    public void setSelectedIndex(int enabled) {
        studentChooseLayout.setVisibility(enabled);
    }

    @Override
    public void setStudentAnswerIndex(int enabled) {
        yesOrNoLayout.setVisibility(enabled);
    }

    /**
     * Captures only the question WebView at its current size in RGB_565, returning null until it
     * has been laid out with nonzero width and height.
     */
    @Override
    public Bitmap getBitmap() {
        View view = contentView.findViewById(R.id.content_webview);
        if (view.getWidth() == 0 || view.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void setAnserEnable(final boolean enabled) {
        if (studentAnswerEnabled) {
            for (int i = 0; i < optionViews.size(); i++) {
                View child = optionViews.get(i);
                final AppCompatCheckBox checkBox = (AppCompatCheckBox) child.findViewById(R.id.select_checkbox);
                Drawable drawable = context.getResources().getDrawable(R.drawable.modul_class_task_select_chackbox_button);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                checkBox.setCompoundDrawables(drawable, null, null, null);

                //判断是否作答过
                if (question.getDoingAnswers() != null && !TextUtils.isEmpty(question.getDoingAnswers().getChooseAnswer())) {
                    if (question.getDoingAnswers().getChooseAnswer().contains(question.getChoiceList().get(i).getOption())) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }

                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!enabled) {
                            ToastUtils.showShortToast("已提交后，不可更改答案");
                            return;
                        }

                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                        }
                        // Rebuilds the answer from every row, not just the tapped one, in row
                        // order, then sorts the letters: ticking C and then A yields "CA", stored
                        // as "AC".
                        StringBuilder sb = new StringBuilder();
                        for (int j = 0; j < optionViews.size(); j++) {
                            AppCompatCheckBox checkBox = (AppCompatCheckBox) optionViews.get(j).findViewById(R.id.select_checkbox);
                            if (checkBox.isChecked()) {
                                sb.append(question.getChoiceList().get(j).getOption());
                            }
                        }
                        char[] orderStringt = sb.toString().toCharArray();

                        Arrays.sort(orderStringt);

                        QustionsAnswers qustionsAnswers = new QustionsAnswers();
                        qustionsAnswers.setQuestionId(question.getQuestionId());
                        qustionsAnswers.setFilterType(question.getFilterType());
                        qustionsAnswers.setChooseAnswer(new String(orderStringt));
                        // A new answer object replaces the previous one on each click, and the
                        // callback learns whether at least one option is now chosen.
                        question.setDoingAnswers(qustionsAnswers);
                        if (callBack != null)
                            callBack.onResult(!TextUtils.isEmpty(question.getDoingAnswers().getChooseAnswer()));
                    }
                });
            }
        }

        // For a sub-question inside a composite question, appends this question's current answer
        // object, which may be null if none is saved, to the parent's sub-answer list on every
        // call.
        if (complexBean != null) {
            QustionsAnswers answers = question.getDoingAnswers();
            complexBean.getDoingAnswers().getSubQuestionAnswers().add(answers);
        }
    }

    /**
     * Refreshes the right-answer text after the flag changes, so a question must already be bound.
     */
    @Override
    public void setCanCheckAnswer(boolean flag) {
        super.setCanCheckAnswer(flag);
        setRightAnswer(question.getAnswer());
    }

    @Override
    public void setStudentAnserEnable(boolean flag) {
        studentAnswerEnabled = flag;
    }
}
