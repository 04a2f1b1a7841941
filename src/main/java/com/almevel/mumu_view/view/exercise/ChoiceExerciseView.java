/*
 * Shows one choice question inside a custom question view: the question HTML in a WebView, an
 * optional passage in a second WebView split from the lower area by a draggable bar, attachment
 * views, and one checkbox row per option. bindQuestion must run first, because it stores the bean,
 * inflates the layout and finds every widget the other methods touch. Tapping an option replaces
 * the question's doing-answer with that single option and posts a ClassDoneQuetionEvent on the
 * default EventBus. showQuestion then reports the student's answer, score and a correct,
 * half-right or wrong verdict.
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
import com.almevel.mumuclass.lib_common.event.ClassDoneQuetionEvent;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChoiceExerciseView extends QuestionView {

    private WebView pContentWebView;//段落
    private ScrollView bottomScroll;

    /**
     * One inflated row per option, in the order they were added; the click handler in
     * setAnserEnable reads the option at the same index from question.getChoiceList().
     */
    private List<View> choiceViews = new ArrayList<>();

    Context context;
    RelativeLayout rightLayout;//正确答案
    RelativeLayout studentChooseLayout; //学生选择答案布局

    View contentView;
    LinearLayout answerLayout;//作业答案布局（单选）
    WebView contentWebView;

    private FrameLayout dragLayout;
    private LinearLayout rootLayout;
    private LinearLayout.LayoutParams bottomParams;
    private LinearLayout.LayoutParams topParams;
    /**
     * Pixel sizes captured once by the global-layout listeners in setupDragLayout; rootHeight and
     * dragHeight are the bounds used when the split bar is dragged.
     */
    private int bottomWidth, bottomHeight, topWidth, topHeight, rootHeight, dragHeight;
    /**
     * touchStartX/Y hold the raw position of the previous touch event, not of the first touch, so
     * each move delta is incremental.
     */
    private float deltaY, deltaX, touchStartY, touchStartX;

    LinearLayout attachLayout, pAttachLayout;//(段落、题)附件布局
    TextView myAnswerText, rightAnswerText;//我的答案, 正确答案
    TextView scoreText, scoreLeftText;//积分
    ResQuestionListBean question;
    LinearLayout yesOrNoLayout;  // 对错图标布局
    ImageView resultIcon;//对或者错
    Button helpButton;//查看详解按钮

    public ChoiceExerciseView(Context context) {
        this(context, null);
    }

    public ChoiceExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Wraps the bean's HTML in a break-all paragraph, prefixed by a coloured header. With a
     * nonzero total and answerVisible, the header carries type and score, plus the number if one
     * exists and isQuestion is true. Otherwise, if enabled, it carries only the type (and the
     * number). If neither holds, no header is added. Example: number 3, type "单选", score "5" gives
     * "3、(单选,本题5分)" before the content.
     */
    private void loadQuestionContent(ResQuestionListBean baseBean, WebView webView, boolean isQuestion) {
        String html;
        String strat_html = "<p style=\"word-break:break-all\">";
        String end_html = "</p>";
        String content = "";
        if (baseBean.getScoreTotal() != 0 && answerVisible) {
            if (getQuestionNumber(baseBean) != -1 && isQuestion) {
                //历史错题集，显示布局题源
                if (baseBean.getpBean() != null && baseBean.getOldQuestionIndex() > 0 && getShowWrongTitleNum()) {
                    content = String.format(Locale.getDefault(), "%s、<font color='#02C7AF'>(%s,材料空%d,本题%s分) </font><br/>", getQuestionNumber(baseBean), baseBean.getQuestionTypeName(), baseBean.getOldQuestionIndex(), baseBean.getScoreTotalStr());
                } else {
                    content = String.format("%s、<font color='#02C7AF'>(%s,本题%s分) </font><br/>", getQuestionNumber(baseBean), baseBean.getQuestionTypeName(), baseBean.getScoreTotalStr());
                }
            } else {
                content = String.format("<font color='#02C7AF'>(%s,本题%s分) </font><br/>", baseBean.getQuestionTypeName(), baseBean.getScoreTotalStr());
            }
        } else if (enabled) {
            if (getQuestionNumber(baseBean) != -1 && isQuestion) {
                content = String.format("%s、<font color='#02C7AF'>(%s) </font><br/>", getQuestionNumber(baseBean), baseBean.getQuestionTypeName());
            } else {
                content = String.format("<font color='#02C7AF'>(%s) </font><br/>", baseBean.getQuestionTypeName());
            }
        }
        content = strat_html + content + baseBean.getContent();
        content += end_html;
        // Adds height:auto to inline images that already cap their width, so they keep their
        // aspect ratio when scaled to the single-column layout.
        html = content.replaceAll("style='max-width:100%'", "style='max-width:100%;height:auto;'");
        webView.setVisibility(View.VISIBLE);
        // The base URL is null, so the HTML is loaded with no base for resolving relative links.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        //让webView设置适应手机屏幕（图片等..）
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, does not start.
        webView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                return true;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        answerLayout = (LinearLayout) contentView.findViewById(R.id.answer_layout);
        rightAnswerText = (TextView) contentView.findViewById(R.id.answer_right);
        myAnswerText = (TextView) contentView.findViewById(R.id.answer_my);
        resultIcon = (ImageView) contentView.findViewById(R.id.answer_YesOrNo);
        yesOrNoLayout = (LinearLayout) contentView.findViewById(R.id.yesOrNo_Layout);
        rightLayout = (RelativeLayout) contentView.findViewById(R.id.right_layout);
        studentChooseLayout = (RelativeLayout) contentView.findViewById(R.id.studentChoose_layout);
        scoreText = (TextView) contentView.findViewById(R.id.choose_exercises_score);
        contentWebView = (WebView) contentView.findViewById(R.id.content_webview);
        Utils.webViewRemoveApi(contentWebView);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        attachLayout = (LinearLayout) contentView.findViewById(R.id.attach_layout);
        pAttachLayout = (LinearLayout) contentView.findViewById(R.id.p_attach_layout);
        scoreLeftText = (TextView) contentView.findViewById(R.id.choose_exercises_score_left);

        helpButton = (Button) contentView.findViewById(R.id.help_b_s_btn);
        // The dialog receives the current question and the value of showAnswerEnabled at the
        // moment of the click, not at setup.
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalysisDialog(context, question,showAnswerEnabled).show();
            }
        });

    }

    /**
     * Builds one row per labelled option. A row is checked if the bean says so, if its index
     * equals the saved position, or if its original option equals the chosen answer. Each check
     * can only turn a box on, never off.
     */
    private void addChoiceViews() {
        List<ChoiceListBean> choiceListBeen = labelOptions(question.getChoiceList());
        for (int i = 0; i < StringUtils.getListSize(choiceListBeen); i++) {
            View choiceView = View.inflate(context, R.layout.item_modul_student_task_exercises_choose_view, null);
            final AppCompatCheckBox checkBox = (AppCompatCheckBox) choiceView.findViewById(R.id.select_checkbox);
            HtmlTextView htmlTextView = (HtmlTextView) choiceView.findViewById(R.id.answer_content);
            ChoiceListBean choiceBean = choiceListBeen.get(i);
            htmlTextView.setHtmlFromString(choiceBean.getValue(), false);
            if (imageClickable) {
                htmlTextView.setImageClick();
            }
            // The label is either the relabelled or the original option followed by a colon, e.g.
            // "A:". The answer match below always uses the original option.
            String optText = needsOptionLabels() ? choiceBean.getNewOption() : choiceBean.getOption();
            checkBox.setText(String.format("%s:", optText));
            checkBox.setChecked(choiceBean.getIsChecked());

            if (question.getPosition() == i) {
                checkBox.setChecked(true);
            }
            // With no in-progress answer, a temporary record built from the stored student answer
            // is used, so a student answer "B" checks the row whose option is "B".
            QustionsAnswers doingAnswers = question.getDoingAnswers();
            if (doingAnswers == null) {
                doingAnswers = new QustionsAnswers();
                doingAnswers.setChooseAnswer(question.getStudentAnswer());
            }
            if (choiceListBeen.get(i).getOption().equals(doingAnswers.getChooseAnswer())) {
                checkBox.setChecked(true);
            }
            choiceViews.add(choiceView);
            answerLayout.addView(choiceView);

        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private void setupDragLayout() {
        pContentWebView = (WebView) contentView.findViewById(R.id.p_content_layout);
        pContentWebView.getSettings().setJavaScriptEnabled(true);
        dragLayout = (FrameLayout) contentView.findViewById(R.id.drag_layout);
        bottomScroll = (ScrollView) contentView.findViewById(R.id.bottom_layout);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.root_view);

        if (question.getpBean() == null) {
            pContentWebView.setVisibility(GONE);
            dragLayout.setVisibility(GONE);
            pAttachLayout.setVisibility(GONE);
        } else {
            loadQuestionContent(question.getpBean(), pContentWebView, false);
            addAudioViews(pAttachLayout, question.getpBean().getAttachments());
            bottomParams = (LinearLayout.LayoutParams) bottomScroll.getLayoutParams();
            topParams = (LinearLayout.LayoutParams) pContentWebView.getLayoutParams();
            // The passage pane starts at 200dp, converted to pixels for this screen.
            topParams.height = DisplayUtil.dip2px(getContext(),200);
            pContentWebView.setLayoutParams(topParams);
            // Each listener runs after the first layout, records the measured size and removes
            // itself. Writing the measured height into the layout params gives the drag arithmetic
            // a real pixel value to start from.
            bottomScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    bottomWidth = bottomScroll.getWidth();
                    bottomHeight = bottomScroll.getHeight();
                    bottomParams.height = bottomHeight;
                    LogUtil.d("size: ", "btlw " + bottomWidth + " btlh " + bottomHeight);
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootHeight = rootLayout.getHeight();
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            dragLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    dragHeight = dragLayout.getHeight();
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            pContentWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    topWidth = pContentWebView.getWidth();
                    topHeight = pContentWebView.getHeight();
                    topParams.height = topHeight;
                    LogUtil.d("size: ", "tlw " + topWidth + " tlh " + topHeight);
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // DOWN records the start point; each MOVE shifts the bar by the distance moved since
            // the last event. Every event is consumed by returning true.
            dragLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchStartX = event.getRawX();
                            touchStartY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            deltaY = event.getRawY() - touchStartY;
                            deltaX = event.getRawX() - touchStartX;
                            touchStartX = event.getRawX();
                            touchStartY = event.getRawY();
                            Log.d("size: ", "dy " + deltaY + " dx " + deltaX);
                            // A downward drag shrinks the bottom pane and the top pane takes the
                            // rest. Example: root 1000, bar 40, bottom 500, drag 30 down gives
                            // bottom 470 and top 1000-470-40=490.
                            if (deltaY > 0) {
                                bottomParams.height -= deltaY;
                                // Each pane is clamped between the bar height and rootHeight minus
                                // the bar height, so neither pane can hide the other or push the
                                // bar off screen.
                                if (bottomParams.height < dragHeight) {
                                    bottomParams.height = dragHeight;
                                } else if (bottomParams.height > rootHeight - dragHeight) {
                                    bottomParams.height = rootHeight - dragHeight;
                                }
                                topParams.height = rootHeight - bottomParams.height - dragHeight;
                            } else {
                                topParams.height += deltaY;
                                if (topParams.height < dragHeight) {
                                    topParams.height = dragHeight;
                                } else if (topParams.height > rootHeight - dragHeight) {
                                    topParams.height = rootHeight - dragHeight;
                                }
                                bottomParams.height = rootHeight - topParams.height - dragHeight;
                            }
                            bottomScroll.setLayoutParams(bottomParams);
                            pContentWebView.setLayoutParams(topParams);
                            break;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * While answers cannot be checked, shows "未公布" in the main colour instead of the answer text.
     */
    private void setRightAnswer(String rightAnswer) {
        if (!canCheckAnswer) {
            rightAnswerText.setTextColor(context.getResources().getColor(R.color.maincolor));
            rightAnswerText.setText("未公布");
        } else {
            rightAnswerText.setText(rightAnswer);

        }
    }


    @Override
    public void showQuestion() {
        if (question != null) {
            // Prefers the stored student answer and falls back to select_answer; if both are
            // empty, shows "未作答".
            String showQuestion = TextUtils.isEmpty(question.getStudentAnswer())?question.getSelect_answer():question.getStudentAnswer();
            if (TextUtils.isEmpty(showQuestion)) {
                myAnswerText.setText("未作答");
            } else {
                myAnswerText.setText(showQuestion);
            }
            scoreText.setText(String.format("得分%s", StringUtils.formatFloat(question.getStudentScore())));

            try {
                // A full score with a nonzero total counts as correct. A score above zero but
                // below the total counts as half right. Anything else counts as wrong, including a
                // zero total, e.g. total 10 with score 4 gives "半对".
                if (question.getScoreTotal() != 0 && question.getStudentScore() == question.getScoreTotal()) {
                    resultIcon.setImageResource(R.drawable.modul_class_task_answer_rigth);
                    scoreLeftText.setText("正确");
                    scoreLeftText.setTextColor(context.getResources().getColor(R.color.maincolor));
                    myAnswerText.setTextColor(context.getResources().getColor(R.color.maincolor));
                } else if (question.getScoreTotal() > question.getStudentScore() && question.getStudentScore() > 0) {
                    resultIcon.setImageResource(R.drawable.modul_class_task_answer_rigth_error);
                    scoreLeftText.setText("半对");
                    scoreLeftText.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                    myAnswerText.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                } else {
                    resultIcon.setImageResource(R.drawable.modul_class_task_answer_error);
                    scoreLeftText.setText("错误");
                    scoreLeftText.setTextColor(context.getResources().getColor(R.color.wrong_color));
                    myAnswerText.setTextColor(context.getResources().getColor(R.color.wrong_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If building the verdict throws, the icon falls back to the correct image.
                resultIcon.setImageResource(R.drawable.modul_class_task_answer_rigth);

            }
            // Hiding the verdict and score also resets the answer colour, overriding the verdict
            // colour set above.
            if (!canCheckAnswer) {
                resultIcon.setVisibility(View.GONE);
                scoreLeftText.setVisibility(View.GONE);
                scoreText.setVisibility(View.GONE);
                myAnswerText.setTextColor(getResources().getColor(R.color.maincolor));
            } else {
                resultIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void bindQuestion(ResQuestionListBean data) {
        this.question = data;
        contentView = View.inflate(context, R.layout.layout_modul_student_task_exercise_choose_view, null);
        initViews();
        loadQuestionContent(this.question, contentWebView, true);
        setupDragLayout();
        addAudioViews(attachLayout, this.question.getAttachments());
        addChoiceViews();
        addView(contentView);
    }

    @Override
    public void setAnswerShown(boolean isAnswerShown) {
        // Only enables or disables the explanation button; helpButton exists only after
        // bindQuestion.
        helpButton.setEnabled(isAnswerShown);
    }

    //正确答案显示隐藏
    @Override
    public void setItemIndex(int index) {
        // The argument goes straight to setVisibility, so it must be a View visibility constant
        // such as VISIBLE or GONE, not an index.
        rightLayout.setVisibility(index);
    }

    //学生选择答案显示隐藏
    @Override
    public void setSelectedIndex(int index) {
        // Same contract as setItemIndex: a visibility constant for the student-answer block.
        studentChooseLayout.setVisibility(index);
    }


    //对错图标显示隐藏
    @Override
    public void setStudentAnswerIndex(int index) {
        // Same contract: a visibility constant for the right/wrong icon block.
        yesOrNoLayout.setVisibility(index);
    }

    @Override
    public Bitmap getBitmap() {
        View view = contentView.findViewById(R.id.content_webview);
        Bitmap bitmap = null;
        int width = view.getWidth();
        int height = view.getHeight();
        if (width != 0 && height != 0) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public void setAnserEnable(final boolean canSubmit) {
        if (studentAnswerEnabled) {
            for (int i = 0; i < choiceViews.size(); i++) {
                View view = choiceViews.get(i);
                final AppCompatCheckBox checkBox = (AppCompatCheckBox) view.findViewById(R.id.select_checkbox);
                Drawable chooseDrawable = context.getResources().getDrawable(
                        R.drawable.modul_class_task_select_chackbox_button);
                // 这一步必须要做,否则不会显示.
                chooseDrawable.setBounds(0, 0, chooseDrawable.getMinimumWidth(),
                        chooseDrawable.getMinimumHeight());
                // Swaps each row's checkbox image for the custom selector drawable.
                checkBox.setCompoundDrawables(chooseDrawable, null, null, null);
                final int position = i;
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // After submission, a tap only shows a toast and leaves the selection
                        // unchanged.
                        if (!canSubmit) {
                            ToastUtils.showShortToast("已提交后，不可更改答案");
                            return;
                        }
                        View choiceView;
                        AppCompatCheckBox tempCheckBox;
                        // Unchecks every row and rechecks only the tapped one, giving
                        // single-choice behaviour. The tapped index becomes the saved position,
                        // and a fresh answer record holds that option.
                        for (int j = 0; j < choiceViews.size(); j++) {
                            choiceView = choiceViews.get(j);
                            tempCheckBox = (AppCompatCheckBox) choiceView.findViewById(R.id.select_checkbox);
                            tempCheckBox.setChecked(false);
                            if (j == position) {
                                tempCheckBox.setChecked(true);
                                question.setPosition(j);
                                QustionsAnswers answers = new QustionsAnswers();
                                answers.setQuestionId(question.getQuestionId());
                                answers.setFilterType(question.getFilterType());
                                answers.setChooseAnswer(question.getChoiceList().get(j).getOption());
                                question.setDoingAnswers(answers);
                            }

                        }
                        // Tells listeners on the default EventBus that this question now has an
                        // answer.
                        if (question.getDoingAnswers() != null) {
                            EventBus.getDefault().post(new ClassDoneQuetionEvent(true, question));
                        }

                    }
                });
            }
        }
        // For a sub-question of a composite question, adds the doing-answer the question holds at
        // this moment to the parent's sub-answer list, once for each call.
        if (complexBean!=null){
            complexBean.getDoingAnswers().getSubQuestionAnswers().add(question.getDoingAnswers());
        }

    }

    @Override
    public void setCanCheckAnswer(boolean canCheckAnswer) {
        // Calls the parent first and then refreshes the right-answer text, so the question must
        // already be bound.
        super.setCanCheckAnswer(canCheckAnswer);
        setRightAnswer(question.getAnswer());
    }

    @Override
    public void setStudentAnserEnable(boolean can) {
        // Only stores the flag; it takes effect when setAnserEnable is called next.
        studentAnswerEnabled = can;
    }
}
