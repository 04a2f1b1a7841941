/*
 * Shows one true/false question in a view inflated from a layout and lets the student pick an
 * answer. bindQuestion must run first: it stores the question, inflates and binds the child views
 * and loads the question HTML into a WebView. When the question has a material (pBean), it also
 * builds a split pane whose top WebView and bottom ScrollView are resized by dragging a handle.
 * The other overrides read that stored question and those views: showQuestion fills in the
 * student's answer and a verdict from the scores, and setAnserEnable wires two buttons that record
 * "1" for true or "0" for false and post an EventBus event. Inherited flags such as
 * canCheckAnswer, studentAnswerEnabled, enabled and answerVisible decide what is shown.
 */
package com.almevel.mumu_view.view.exercise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.almevel.mumu_view.R;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.event.ClassDoneQuetionEvent;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * The bound question and child views are kept in fields, so every override other than the
 * constructors assumes bindQuestion has already run.
 */
public class ExerciseJudgeView extends QuestionView {

    /**
     * Set only by bindQuestion; the click handlers read it when tapped, so they act on the
     * question bound last.
     */
    private ResQuestionListBean question;
    private Context context;
    /**
     * Root returned by inflate with this view as parent; the findViewById lookups go through it.
     */
    private View rootView;

    public ExerciseJudgeView(Context context) {
        this(context, null);
    }

    /**
     * Only stores the context; nothing is inflated until bindQuestion.
     */
    public ExerciseJudgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Marks the chosen option by disabling it and drawing its text white, leaving the other
     * enabled in teal: "0" selects noBtn, "1" selects yesBtn. Any other value, null included,
     * leaves both buttons as they were.
     */
    private void updateJudgeButtons(TextView yesBtn, TextView noBtn, String choiceAnswer) {
        if ("0".equals(choiceAnswer)) {
            yesBtn.setEnabled(true);
            noBtn.setEnabled(false);
            noBtn.setTextColor(Color.WHITE);
            yesBtn.setTextColor(Color.parseColor("#33cccc"));
        } else if ("1".equals(choiceAnswer)) {
            yesBtn.setEnabled(false);
            noBtn.setEnabled(true);
            noBtn.setTextColor(Color.parseColor("#33cccc"));
            yesBtn.setTextColor(Color.WHITE);
        }
    }

    /**
     * Wraps an optional prefix plus the content in an HTML paragraph and loads it into the given
     * WebView. With a nonzero score total and answerVisible, the prefix names number, type and
     * score; otherwise, if enabled, number and type; otherwise it stays empty. A false showTitle
     * (used for the material) drops the number.
     */
    private void showQuestionContent(ResQuestionListBean question, WebView webView, boolean showTitle) {
        String prefix = "";
        // Example: question number 3 of type T with score string "2" gives "3、(T,本题2分)" inside the
        // coloured font tag, then a line break.
        if (question.getScoreTotal() != 0 && answerVisible) {
            //前缀的题目编号、类型
            if (getQuestionNumber(question) != -1 && showTitle) {
                // The material-blank index is added only for a sub-question of a material with a
                // positive original index, and only when getShowWrongTitleNum is true.
                if (question.getpBean() != null && question.getOldQuestionIndex() > 0 && getShowWrongTitleNum()) {
                    prefix = String.format(Locale.getDefault(), "%s、<font color='#02C7AF'>(%s,材料空%d,本题%s分) </font><br/>"
                            , getQuestionNumber(question), question.getQuestionTypeName(), question.getOldQuestionIndex(), question.getScoreTotalStr());
                } else {
                    prefix = String.format("%s、<font color='#02C7AF'>(%s,本题%s分) </font><br/>"
                            , getQuestionNumber(question), question.getQuestionTypeName(), question.getScoreTotalStr());
                }
            } else {
                prefix = String.format("<font color='#02C7AF'>(%s,本题%s分) </font><br/>"
                        , question.getQuestionTypeName(), question.getScoreTotalStr());
            }
        } else if (enabled) {
            //前缀的题目编号、类型
            if (getQuestionNumber(question) != -1 && showTitle) {
                prefix = String.format("%s、<font color='#02C7AF'>(%s) </font><br/>"
                        , getQuestionNumber(question), question.getQuestionTypeName());
            } else {
                prefix = String.format("<font color='#02C7AF'>(%s) </font><br/>", question.getQuestionTypeName());
            }
        }
        // break-all lets long unbroken text wrap inside the WebView instead of widening it.
        String content = "<p style=\"word-break:break-all\">" + prefix + question.getContent() + "</p>";
        //判断题显示图现象
        content = content.replaceAll("style='max-width:100%'", "style='max-width:100%;height:auto;'");
        webView.setVisibility(View.VISIBLE);
        // With a null base URL, relative links in the content have no site to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, does not start.
        webView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Only the main question's attachments go here; the material's are added by
        // setupDragLayout into pAttachLayout.
        if (webView == contentWebView) {
            addAudioViews(attachLayout, question.getAttachments());
        }
    }


    /**
     * Child views found in bindViews and setupDragLayout; they stay null until bindQuestion runs.
     */
    LinearLayout answerLayout;
    RelativeLayout studentChooseLayout;
    WebView pContentWebView;
    LinearLayout pAttachLayout;
    RelativeLayout rightLayout;
    TextView answerMy;
    LinearLayout attachLayout;
    LinearLayout yesOrNoLayout;
    TextView exercisesScoreLeft;
    TextView answerRight;
    ImageView answerYesOrNo;
    TextView exercisesScore;
    WebView contentWebView;
    Button helpButton;
    /**
     * Looks up the main child views from rootView, so it must run after inflation; JavaScript is
     * enabled on the question WebView after Utils.webViewRemoveApi is applied to it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews(){
        answerLayout = (LinearLayout) rootView.findViewById(R.id.answer_layout);
        answerRight = (TextView) rootView.findViewById(R.id.answer_right);
        answerMy = (TextView) rootView.findViewById(R.id.answer_my);
        answerYesOrNo = (ImageView) rootView.findViewById(R.id.answer_YesOrNo);
        yesOrNoLayout = (LinearLayout) rootView.findViewById(R.id.yesOrNo_Layout);
        rightLayout = (RelativeLayout) rootView.findViewById(R.id.right_layout);
        studentChooseLayout = (RelativeLayout) rootView.findViewById(R.id.studentChoose_layout);
        exercisesScore = (TextView) rootView.findViewById(R.id.exercises_score);
        contentWebView = (WebView) rootView.findViewById(R.id.content_webview);
        Utils.webViewRemoveApi(contentWebView);
        contentWebView.getSettings().setJavaScriptEnabled(true);//打开webview js支持
        attachLayout = (LinearLayout) rootView.findViewById(R.id.attach_layout);
        pAttachLayout = (LinearLayout) rootView.findViewById(R.id.p_attach_layout);
        exercisesScoreLeft = (TextView) rootView.findViewById(R.id.exercises_score_left);
        helpButton = (Button) rootView.findViewById(R.id.help_b_s_btn);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the question and showAnswerEnabled as they are at tap time, not
                // at binding time.
                new AnalysisDialog(context,question,showAnswerEnabled).show();
            }
        });
    }
    /**
     * Pixel sizes recorded by the layout listeners in setupDragLayout; only the heights feed the
     * drag arithmetic, and the widths are only logged.
     */
    private int topWidth;
    private int topHeight;
    private int rootHeight;
    private int dragHeight;
    /**
     * Raw screen coordinates of the previous touch event and the step since it, updated by the
     * handle's touch listener.
     */
    private float lastRawX;
    private float lastRawY;
    private float deltaX;
    private float deltaY;
    /**
     * Params of the material WebView (top) and the question ScrollView (bottom); each drag step
     * edits them in place and reapplies them.
     */
    private LinearLayout.LayoutParams topLayoutParams;
    private LinearLayout.LayoutParams bottomLayoutParams;
    private LinearLayout rootLayout;
    private FrameLayout dragLayout;
    private ScrollView bottomScrollView;
    private int bottomWidth;
    private int bottomHeight;
    /**
     * Shows a composite question's material above this question with a draggable divider, or hides
     * every material view when pBean is null. It needs pAttachLayout from bindViews, so it must
     * run after it.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private void setupDragLayout(){
        pContentWebView = (WebView) rootView.findViewById(R.id.p_content_layout);
        pContentWebView.getSettings().setJavaScriptEnabled(true);//打开webview js支持
        dragLayout = (FrameLayout) rootView.findViewById(R.id.drag_layout);
        bottomScrollView = (ScrollView) rootView.findViewById(R.id.bottom_layout);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.root_view);

        if (question.getpBean() == null) {
            pContentWebView.setVisibility(GONE);
            dragLayout.setVisibility(GONE);
            pAttachLayout.setVisibility(GONE);
        } else {
            showQuestionContent(question.getpBean(), pContentWebView, false);
            addAudioViews(pAttachLayout, question.getpBean().getAttachments());

            bottomLayoutParams = (LinearLayout.LayoutParams) bottomScrollView.getLayoutParams();
            topLayoutParams = (LinearLayout.LayoutParams) pContentWebView.getLayoutParams();
            // The top pane starts at 200 dp; the listener below later copies its measured height
            // back into the params.
            topLayoutParams.height = DisplayUtil.dip2px(getContext(), 200);
            pContentWebView.setLayoutParams(topLayoutParams);

            // Heights are zero until layout has happened, so each listener records its size from
            // onGlobalLayout. Writing the measured pixels into bottomLayoutParams.height makes the
            // drag arithmetic start from real pixel heights.
            bottomScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //在这个地方获取bottom的width和height数据
                    bottomWidth = bottomScrollView.getWidth();
                    bottomHeight = bottomScrollView.getHeight();
                    //把获取到的数据设置为新布局的宽高
                    bottomLayoutParams.height = bottomHeight;

                    LogUtil.d("size: ", "btlw " + bottomWidth + " btlh " + bottomHeight);
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // rootHeight is the total that top pane, handle and bottom pane must share
                    // while dragging.
                    rootHeight = rootLayout.getHeight();
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            dragLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // dragHeight is the handle's size and also the smallest height either pane can
                    // be dragged to.
                    dragHeight = dragLayout.getHeight();
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            pContentWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //在这个地方获取top的width和height数据
                    topWidth = pContentWebView.getWidth();
                    topHeight = pContentWebView.getHeight();
                    //把获取到的数据设置为新布局的宽高
                    topLayoutParams.height = topHeight;

                    LogUtil.d("size: ", "tlw " + topWidth + " tlh " + topHeight);
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            dragLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // A down event only records the start point; nothing is resized until a
                        // move.
                        case MotionEvent.ACTION_DOWN:
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Deltas are taken from the previous event, and the last positions
                            // advance every step, so each move applies only its own increment.
                            deltaY = event.getRawY() - lastRawY;
                            deltaX = event.getRawX() - lastRawX;
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY();
                            Log.d("size: ", "dy " + deltaY + " dx " + deltaX);
                            // Dragging down shrinks the bottom pane and gives the top the rest.
                            // Example: rootHeight 1000, dragHeight 40, bottom 500, deltaY 30 gives
                            // bottom 470 and top 1000 - 470 - 40 = 490.
                            if (deltaY > 0) {
                                // The compound assignment narrows the float result to int, so 500
                                // - 30.6 becomes 469.
                                bottomLayoutParams.height -= deltaY;
                                //防止top和bottom不能拉到头的问题，若拉到头，将bottom最小高度设为dragLayout的高度
                                if (bottomLayoutParams.height < dragHeight) {
                                    bottomLayoutParams.height = dragHeight;
                                } else if (bottomLayoutParams.height > rootHeight - dragHeight) {
                                    bottomLayoutParams.height = rootHeight - dragHeight;
                                }
                                topLayoutParams.height = rootHeight - bottomLayoutParams.height - dragHeight;
                            } else {
                                topLayoutParams.height += deltaY;
                                //防止top和bottom不能拉到头的问题，若拉到头，将top最小高度设为dragLayout的高度
                                if (topLayoutParams.height < dragHeight) {
                                    topLayoutParams.height = dragHeight;
                                } else if (topLayoutParams.height > rootHeight - dragHeight) {
                                    topLayoutParams.height = rootHeight - dragHeight;
                                }
                                // The bottom takes whatever the top and handle leave, so the three
                                // heights add up to rootHeight.
                                bottomLayoutParams.height = rootHeight - topLayoutParams.height - dragHeight;
                            }
                            // Both params must be set again for the new heights to be laid out.
                            bottomScrollView.setLayoutParams(bottomLayoutParams);
                            pContentWebView.setLayoutParams(topLayoutParams);
                            break;
                        default:
                            break;
                    }
                    // Consuming every event, including the down, is what lets the following move
                    // events reach this listener.
                    return true;
                }
            });
        }
    }

    /**
     * Shows the correct answer in words, accepting either the code ("1"/"0") or the worded form;
     * any other value leaves the label empty. While canCheckAnswer is false it shows "未公布" in the
     * main colour instead.
     */
    private void setRightAnswer(String answer) {
        if (!canCheckAnswer) {
            answerRight.setTextColor(context.getResources().getColor(R.color.maincolor));
            answerRight.setText("未公布");
            return;
        }
        String right_true = "";
        //正确答案处理
        if ("0".equals(answer) || "错误".equals(answer)) {
            right_true = "错误";
        } else if ("1".equals(answer) || "正确".equals(answer)) {
            right_true = "正确";
        }
        answerRight.setText(right_true);
    }

    @Override
    public void showQuestion() {
        // Does nothing while no question is bound.
        if (question != null) {
            //学生答案
            String studentAnswer = "";
            // Uses the same "1" true / "0" false mapping as the buttons; an empty result means
            // unanswered and shows "未作答" in the wrong colour.
            if ("0".equals(question.getStudentAnswer())) {
                studentAnswer = "错误";
            } else if ("1".equals(question.getStudentAnswer())) {
                studentAnswer = "正确";
            }
            if(TextUtils.isEmpty(studentAnswer)){
                answerMy.setText(TextUtils.isEmpty(studentAnswer) ? "未作答" : studentAnswer);
                answerMy.setTextColor(context.getResources().getColor(R.color.wrong_color));
            } else {
                answerMy.setText(TextUtils.isEmpty(studentAnswer) ? "未作答" : studentAnswer);
            }
            //学生答案
            answerMy.setText(TextUtils.isEmpty(studentAnswer) ? "未作答" : studentAnswer);

            exercisesScore.setText(String.format("得分%s", StringUtils.formatFloat(question.getStudentScore())));
            try{
                // Verdict by score: full marks with a nonzero total is correct, a score strictly
                // between 0 and the total is partly correct, and anything else, a zero total
                // included, is wrong. Example: total 2, score 1 gives 半对.
                if (question.getScoreTotal() != 0 && question.getStudentScore() == question.getScoreTotal()) {
                    //正确
                    answerYesOrNo.setImageResource(R.drawable.modul_class_task_answer_rigth);
                    exercisesScoreLeft.setText("正确");
                    exercisesScoreLeft.setTextColor(context.getResources().getColor(R.color.maincolor));
                    answerMy.setTextColor(context.getResources().getColor(R.color.maincolor));
                } else if (question.getScoreTotal() > question.getStudentScore() && question.getStudentScore() > 0) {
                    //半对
                    answerYesOrNo.setImageResource(R.drawable.modul_class_task_answer_rigth_error);
                    exercisesScoreLeft.setText("半对");
                    exercisesScoreLeft.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                    answerMy.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                } else {
                    //错误
                    answerYesOrNo.setImageResource(R.drawable.modul_class_task_answer_error);
                    exercisesScoreLeft.setText("错误");
                    exercisesScoreLeft.setTextColor(context.getResources().getColor(R.color.wrong_color));
                    // Until answers can be checked, the student's answer keeps the main colour
                    // instead of being marked wrong.
                    if (canCheckAnswer) {
                        answerMy.setTextColor(context.getResources().getColor(R.color.wrong_color));
                    } else {
                        answerMy.setTextColor(context.getResources().getColor(R.color.maincolor));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                // If any of the lookups above throws, the trace is printed and the icon falls back
                // to the correct image.
                answerYesOrNo.setImageResource(R.drawable.modul_class_task_answer_rigth);

            }


            // Hiding the verdict and score and resetting the answer colour here overrides whatever
            // the score branches set.
            if (!canCheckAnswer) {
                answerYesOrNo.setVisibility(View.GONE);
                exercisesScoreLeft.setVisibility(View.GONE);
                exercisesScore.setVisibility(View.GONE);
                answerMy.setTextColor(getResources().getColor(R.color.maincolor));
            } else {
                answerYesOrNo.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bindQuestion(ResQuestionListBean bean) {
        this.question = bean;
        // Inflating with this as parent adds the layout's children to this view; each call adds
        // another set.
        rootView = inflate(context, R.layout.layout_modul_student_task_exercise_judge_view, this);

        // Views must be bound before the content loads into contentWebView and before
        // setupDragLayout uses pAttachLayout.
        bindViews();

        showQuestionContent(question, contentWebView, true);

        setupDragLayout();
    }

    @Override
    public void setAnswerShown(boolean showAnswer) {
        // Decides whether the analysis dialog can be opened.
        helpButton.setEnabled(showAnswer);
    }

    @Override
    public void setItemIndex(int value) {
        // The value goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE;
        // the same holds for the two setters below.
        rightLayout.setVisibility(value);
    }

    @Override
    public void setSelectedIndex(int value) {
        studentChooseLayout.setVisibility(value);
    }

    @Override
    public void setStudentAnswerIndex(int value) {
        yesOrNoLayout.setVisibility(value);
    }

    @Override
    public Bitmap getBitmap() {
        // Snapshots the main question WebView as currently drawn and returns null if it has no
        // size yet. RGB_565 has no alpha and uses two bytes per pixel, so a 1000 x 500 view takes
        // about 1 MB.
        View contentWebview = rootView.findViewById(R.id.content_webview);
        Bitmap bitmap = null;
        if (contentWebview.getWidth() != 0 && contentWebview.getHeight() != 0) {
            bitmap = Bitmap.createBitmap(contentWebview.getWidth(), contentWebview.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            contentWebview.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public void setAnserEnable(final boolean enabled) {
        if (studentAnswerEnabled) {
            final TextView yesBtn = (TextView) rootView.findViewById(R.id.exercises_judge_yes);
            final TextView noBtn = (TextView) rootView.findViewById(R.id.exercises_judge_no);
            //设置选项按钮状态
            QustionsAnswers answers = question.getDoingAnswers();
            if (question.getDoingAnswers() == null) {
                answers = new QustionsAnswers();
                answers.setQuestionId(question.getQuestionId());
                answers.setFilterType(question.getFilterType());
                if(!TextUtils.isEmpty(question.getStudentAnswer())){
                    answers.setChoiceAnswer(question.getStudentAnswer());
                }
                question.setDoingAnswers(answers);
            }
            // Shows the current choice on the buttons before any tap.
            updateJudgeButtons(yesBtn, noBtn, answers.getChoiceAnswer());
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!enabled) {
                        ToastUtils.showShortToast("已提交后，不可更改答案");
                    } else {
                        // Same look updateJudgeButtons gives for "1": the tapped button is
                        // disabled and drawn white.
                        yesBtn.setEnabled(false);
                        noBtn.setEnabled(true);
                        yesBtn.setTextColor(Color.WHITE);
                        noBtn.setTextColor(Color.parseColor("#33cccc"));
                        question.getDoingAnswers().setChoiceAnswer("1");

                        // The event carries the whole question, whose in-progress answer now holds
                        // the new choice.
                        EventBus.getDefault().post(new ClassDoneQuetionEvent(true, question));
                    }
                }
            });
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!enabled) {
                        ToastUtils.showShortToast("已提交后，不可更改答案");
                    } else {
                        yesBtn.setEnabled(true);
                        noBtn.setEnabled(false);
                        yesBtn.setTextColor(Color.parseColor("#33cccc"));
                        noBtn.setTextColor(Color.WHITE);
                        question.getDoingAnswers().setChoiceAnswer("0");

                        EventBus.getDefault().post(new ClassDoneQuetionEvent(true, question));
                    }
                }
            });
        } else {
            // With student answering off, the answer area is hidden and no answer object is
            // created.
            answerLayout.setVisibility(View.GONE);
        }
        // For a sub-question of a composite question, its answer object is appended to the
        // parent's sub-answer list; nothing checks for an existing entry, so every call appends
        // again.
        if (complexBean != null) {
            complexBean.getDoingAnswers().getSubQuestionAnswers().add(question.getDoingAnswers());
        }
    }

    @Override
    public void setCanCheckAnswer(boolean canCheckAnswer) {
        super.setCanCheckAnswer(canCheckAnswer);
        // Refreshes the correct-answer label right after the superclass call, so a question must
        // already be bound.
        setRightAnswer(question.getAnswer());
    }

    @Override
    public void setStudentAnserEnable(boolean studentAnswerEnabled) {
        // Only stores the flag; it takes effect the next time setAnserEnable runs.
        this.studentAnswerEnabled = studentAnswerEnabled;
    }
}
