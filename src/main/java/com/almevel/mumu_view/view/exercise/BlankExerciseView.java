/*
 * Shows one fill-in-the-blank question and its answers inside a QuestionView. bindQuestion
 * inflates the layout, looks up its views, renders the stem (and any parent material) as HTML in
 * WebViews, adds attachment views and attaches the layout, so it must run before the other calls.
 * When the question has a parent bean, a draggable divider splits the height between the material
 * WebView and the bottom scroll area, using sizes that one-shot global-layout listeners capture.
 * setAnserEnable builds one text field per blank, stores each edit in the question's in-progress
 * answer array and posts a ClassDoneQuetionEvent. showQuestion and setCanCheckAnswer fill in the
 * graded student answers, the score verdict and the correct answers.
 */
package com.almevel.mumu_view.view.exercise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumu_view.R;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.event.ClassDoneQuetionEvent;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.MyTagHandler2;
import com.almevel.mumuclass.lib_common.view.UrlImageGetter;

import java.util.List;
import java.util.Locale;

/**
 * Inherited flags (answerVisible, enabled, canCheckAnswer, studentAnswerEnabled,
 * showAnswerEnabled) and complexBean decide which parts are built and shown.
 */
public class BlankExerciseView extends QuestionView {


    /**
     * WebView for the question's own stem, found in bindViews and captured by getBitmap.
     */
    WebView contentWebView;
    TextView scoreText;
    /**
     * Holds one editable row per blank, built in setAnserEnable and scanned by focusEmptyBlank.
     */
    LinearLayout answerLayout;
    /**
     * Rebuilt from scratch by showAnswerBlanks each time the check-answer flag is set.
     */
    LinearLayout rightAnswerLayout;
    
    LinearLayout attachLayout;
    /**
     * Receives one graded row per student blank answer in showStudentBlanks.
     */
    LinearLayout myAnswerLayout;
    LinearLayout studentChooseLayout;
    LinearLayout rightLayout;
    LinearLayout yesOrNoLayout;
    TextView chooseScoreText;
    /**
     * Shows the parent material (getpBean); hidden together with the divider when there is none.
     */
    private WebView pContentWebView;
    private FrameLayout dragLayout;
    private ScrollView bottomScrollView;
    LinearLayout pAttachLayout;
    private LinearLayout rootLayout;
    Button helpButton;


    /**
     * Inflated in bindQuestion; every findViewById goes through it, so the bind methods need it
     * set first.
     */
    View contentView;
    ResQuestionListBean question;

    /**
     * Number of blanks, taken from the answer list in setAnserEnable and compared with the
     * in-progress array's length to decide whether that array must be rebuilt.
     */
    int blankCount = 0;
    /**
     * Used only to delay the soft-keyboard request in focusEmptyBlank.
     */
    Handler handler = new Handler();
    Context context;

    public BlankExerciseView(Context context) {
        this(context, null);
    }

    public BlankExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 内容显示webview
     *
     * @param bean
     * @param isMain 是否是主干
     */
    private void renderQuestion(final ResQuestionListBean bean, WebView contentWebView, boolean isMain) {

        // The title prefix depends on the flags. With a nonzero total score and answerVisible it
        // shows the type name and score. The number is left out when getQuestionNumber is -1 or
        // this is the parent material. A material sub-question with an old index above 0 and
        // getShowWrongTitleNum() also shows that index. With no score and only enabled set, just
        // the type name shows; otherwise the title stays empty. Example: number 3, score string
        // "5" gives "3、(type,本题5分)" in teal.
        String title = "";
        if (bean.getScoreTotal() != 0 && answerVisible) {
            if (getQuestionNumber(bean) == -1 || !isMain) {
                title = String.format("<font color='#02C7AF'>(%s,本题%s分) </font><br/>", bean.getQuestionTypeName(), bean.getScoreTotalStr());
            } else if (bean.getpBean() != null && bean.getOldQuestionIndex() > 0 && getShowWrongTitleNum()) {
                title = String.format(Locale.getDefault(), "%s、<font color='#02C7AF'>(%s,材料空%d,本题%s分) </font><br/>", getQuestionNumber(bean), bean.getQuestionTypeName(), bean
                        .getOldQuestionIndex(), bean.getScoreTotalStr());
            } else {
                title = String.format("%s、<font color='#02C7AF'>(%s,本题%s分) </font><br/>", getQuestionNumber(bean), bean.getQuestionTypeName(), bean.getScoreTotalStr());
            }
        } else if (enabled) {
            if (getQuestionNumber(bean) == -1 || !isMain) {
                title = String.format("<font color='#02C7AF'>(%s) </font><br/>", bean.getQuestionTypeName());
            } else {
                title = String.format("%s、<font color='#02C7AF'>(%s) </font><br/>", getQuestionNumber(bean), bean.getQuestionTypeName());
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        // word-break:break-all lets long unbroken strings, such as formulas or URLs, wrap instead
        // of widening the page.
        stringBuilder.append("<p style=\"word-break:break-all\">");
        String html = stringBuilder.append(title).append(bean.getContent()).append("</p>").toString();

        // Adds height:auto to images so they keep their aspect ratio when the width is capped;
        // this only matches that exact single-quoted style text.
        html = html.replaceAll("style='max-width:100%'", "style='max-width:100%;height:auto;'");

        contentWebView.setVisibility(VISIBLE);

        // With a null base URL, relative links or image paths in the content have nothing to
        // resolve against.
        contentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        // SINGLE_COLUMN fits the content to the WebView's width.
        contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning true consumes long presses, so the WebView's default long-press handling (text
        // selection) does not start.
        contentWebView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews() {
        // All lookups go through contentView, so this runs only after bindQuestion has inflated
        // it.
        answerLayout = (LinearLayout) contentView.findViewById(R.id.answer_layout);
        yesOrNoLayout = (LinearLayout) contentView.findViewById(R.id.yesOrNo_Layout);
        rightLayout = (LinearLayout) contentView.findViewById(R.id.right_layout);
        studentChooseLayout = (LinearLayout) contentView.findViewById(R.id.studentChoose_layout);
        
        myAnswerLayout = (LinearLayout) contentView.findViewById(R.id.myAnswerLayout);
        rightAnswerLayout = (LinearLayout) contentView.findViewById(R.id.rightAnswerLayout);
        scoreText = (TextView) contentView.findViewById(R.id.blanks_exercises_score);
        contentWebView = (WebView) contentView.findViewById(R.id.content_webview);
        Utils.webViewRemoveApi(contentWebView);
        contentWebView.getSettings().setJavaScriptEnabled(true);


        attachLayout = (LinearLayout) contentView.findViewById(R.id.attach_layout);
        pAttachLayout = (LinearLayout) contentView.findViewById(R.id.p_attach_layout);
        chooseScoreText = (TextView) contentView.findViewById(R.id.choose_exercises_score_left);


        //帮助
        helpButton = (Button) contentView.findViewById(R.id.help_b_s_btn);
        // Opens the analysis dialog for the current question; setAnswerShown enables or disables
        // this button.
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AnalysisDialog(context, question, showAnswerEnabled).show();
            }
        });

    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void bindPreviewLayout() {
        // This relies on pAttachLayout, which bindViews assigns, so bindViews must run first;
        // bindQuestion keeps that order.
        pContentWebView = (WebView) contentView.findViewById(R.id.p_content_layout);
        pContentWebView.getSettings().setJavaScriptEnabled(true);
        dragLayout = (FrameLayout) contentView.findViewById(R.id.drag_layout);
        bottomScrollView = (ScrollView) contentView.findViewById(R.id.bottom_layout);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.root_view);


        // With no parent material, the preview, divider and its attachments are hidden and no drag
        // listeners are attached, so the layout-param fields stay null.
        if (question.getpBean() == null) {
            pContentWebView.setVisibility(View.GONE);
            dragLayout.setVisibility(View.GONE);
            pAttachLayout.setVisibility(View.GONE);
        } else {
            // isMain is false, so the material's title never carries a question number.
            renderQuestion(question.getpBean(), pContentWebView, false);
            addAudioViews(pAttachLayout, question.getpBean().getAttachments());
            bottomParams = (LinearLayout.LayoutParams) bottomScrollView.getLayoutParams();
            contentParams = (LinearLayout.LayoutParams) pContentWebView.getLayoutParams();
            // The material pane starts at 200dp. contentParams is the same object that the touch
            // handler later changes.
            contentParams.height = DisplayUtil.dip2px(getContext(), 200);
            pContentWebView.setLayoutParams(contentParams);

            // Each listener records a measured size once after layout. Writing the measured pixel
            // height into bottomParams replaces values such as MATCH_PARENT (-1) or WRAP_CONTENT
            // (-2), so the drag arithmetic works on real pixels.
            bottomScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    bottomWidth = bottomScrollView.getWidth();
                    bottomHeight = bottomScrollView.getHeight();
                    bottomParams.height = bottomHeight;

                    LogUtil.d("size: ", "btlw " + bottomWidth + " btlh " + bottomHeight);
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });

            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // rootHeight is the total height split between the two panes and the divider;
                    // it stays 0 until the first layout.
                    rootHeight = rootLayout.getHeight();

                    getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });

            dragLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // dragHeight serves both as the divider's thickness and as the minimum height
                    // of either pane.
                    dragHeight = dragLayout.getHeight();

                    getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });

            pContentWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    contentWidth = pContentWebView.getWidth();
                    contentHeight = pContentWebView.getHeight();
                    contentParams.height = contentHeight;

                    LogUtil.d("size: ", "tlw " + contentWidth + " tlh " + contentHeight);
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });

            // Dragging the divider resizes the material view and the bottom area against each other
            dragLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Raw screen coordinates are used because the divider itself moves while
                    // dragging, so coordinates relative to the view would drift.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = event.getRawX();
                            touchDownY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            deltaY = event.getRawY() - touchDownY;
                            deltaX = event.getRawX() - touchDownX;

                            // The reference point is reset on every move, so each delta is only
                            // the change since the previous event.
                            touchDownX = event.getRawX();
                            touchDownY = event.getRawY();

                            Log.d("size: ", "dy " + deltaY + " dx " + deltaX);
                            // Dragging down shrinks the bottom pane, clamped to [dragHeight,
                            // rootHeight - dragHeight], and the material pane takes the rest.
                            // Otherwise the material pane changes and the bottom takes the rest.
                            // Example: root 1000, divider 40, bottom 500; a 30px downward move
                            // gives bottom 470 and content 490. A zero delta falls into the else
                            // branch and only recomputes the bottom.
                            if (deltaY > 0) {
                                bottomParams.height -= deltaY;
                                if (bottomParams.height < dragHeight) {
                                    bottomParams.height = dragHeight;
                                } else if (bottomParams.height > rootHeight - dragHeight) {
                                    bottomParams.height = (rootHeight - dragHeight);
                                }
                                contentParams.height = rootHeight - bottomParams.height - dragHeight;
                            } else {
                                contentParams.height += deltaY;
                                if (contentParams.height < dragHeight) {
                                    contentParams.height = dragHeight;
                                } else if (contentParams.height > rootHeight - dragHeight) {
                                    contentParams.height = (rootHeight - dragHeight);
                                }
                                bottomParams.height = rootHeight - contentParams.height - dragHeight;
                            }
                            bottomScrollView.setLayoutParams(bottomParams);
                            pContentWebView.setLayoutParams(contentParams);
                            break;
                    }
                    // Consuming every event keeps the rest of the gesture coming to the divider.
                    return true;
                }
            });
        }
    }


    /**
     * These fields are shared between the layout listeners and the touch handler. They are
     * assigned only when a parent bean exists, and the sizes stay 0 until the first layout pass.
     */
    private LinearLayout.LayoutParams bottomParams;
    private LinearLayout.LayoutParams contentParams;
    private float touchDownY;
    private float touchDownX;
    private float deltaY;
    private float deltaX;
    private int bottomHeight;
    private int bottomWidth;
    private int rootHeight;
    private int dragHeight;
    private int contentHeight;
    private int contentWidth;

    private void showAnswerBlanks() {
        // Clearing first means repeated setCanCheckAnswer calls replace the rows instead of adding
        // to them.
        rightAnswerLayout.removeAllViews();
        // While answers may not be checked, a single "not published" label replaces the list.
        if(!canCheckAnswer){
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.maincolor));
            textView.setText("未公布");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            rightAnswerLayout.addView(textView);
        }else
        {

            List<String> answerList = question.getAnswerList();
            // One row per correct answer. The 1-based number is hidden when there is only one
            // answer. The tick image is INVISIBLE rather than GONE, so it keeps its space and rows
            // line up with the student rows.
            for(int index = 0;index<StringUtils.getListSize(answerList);++index){
                View item = View.inflate(context, R.layout.layout_modul_task_class_blank_answer,null);
                HtmlTextView my_answer = (HtmlTextView) item.findViewById(R.id.answer_my);
                ImageView imageView = (ImageView) item.findViewById(R.id.answer_YesOrNo);
                TextView textView = (TextView) item.findViewById(R.id.number);
                textView.setText(String.format(Locale.getDefault(),"%d",index+1));
                if(answerList.size()<=1){
                    textView.setVisibility(GONE);
                }

                imageView.setVisibility(INVISIBLE);
                my_answer.setHtmlFromString(answerList.get(index),false);
                my_answer.setTextColor(context.getResources().getColor(R.color.maincolor));

                rightAnswerLayout.addView(item);
            }

        }

    }

    private void showStudentBlanks() {
        // One row per student blank answer; the number is hidden when there is exactly one blank.
        int blankSize = StringUtils.getListSize(question.getStudentBlankAnswerVOs());
        for(int index = 0;index<blankSize;++index){
            View item = View.inflate(context, R.layout.layout_modul_task_class_blank_answer,null);

            HtmlTextView my_answer = (HtmlTextView) item.findViewById(R.id.answer_my);
            ImageView imageView = (ImageView) item.findViewById(R.id.answer_YesOrNo);
            TextView textView = (TextView) item.findViewById(R.id.number);
            textView.setText(String.format(Locale.getDefault(),"%d",index+1));
            if(blankSize==1){
                textView.setVisibility(GONE);
            }else
                textView.setVisibility(VISIBLE);

            // When answers can be checked, status "0" means correct (tick, main color) and any
            // other status means wrong (cross, wrong color). The wrong color set for the
            // unanswered marker is then overwritten by this status branch.
            if(canCheckAnswer){
                imageView.setVisibility(VISIBLE);
                if("未作答".equals(question.getStudentBlankAnswerVOs().get(index).getSingleAnswer())){
                    my_answer.setTextColor(getResources().getColor(R.color.wrong_color));
                }
                if("0".equals(question.getStudentBlankAnswerVOs().get(index).getSingleStatus())){
                    imageView.setImageResource(R.drawable.modul_class_task_answer_rigth);
                    my_answer.setTextColor(context.getResources().getColor(R.color.maincolor));
                }else{
                    imageView.setImageResource(R.drawable.modul_class_task_answer_error);
                    my_answer.setTextColor(getResources().getColor(R.color.wrong_color));
                }
            }else {
                imageView.setVisibility(GONE);
                my_answer.setTextColor(context.getResources().getColor(R.color.maincolor));
            }
            

            // Each answer is rendered as HTML rather than plain text.
            my_answer.setHtmlFromString(question.getStudentBlankAnswerVOs().get(index).getSingleAnswer(),false);
            myAnswerLayout.addView(item);
        }

    }

    private void focusEmptyBlank() {
        // Each child of answerLayout is expected to contain an R.id.editText field; the loop stops
        // at the first empty one.
        for (int i = 0; i < answerLayout.getChildCount(); i++) {
            View view = answerLayout.getChildAt(i);
            final TextInputEditText editText = (TextInputEditText) view.findViewById(R.id.editText);
            if(TextUtils.isEmpty(editText.getText())) {
                editText.setFocusable(true);
                editText.setSelection(editText.getText().length());
                editText.requestFocus();
                // The 100ms delay lets the focus change settle before the soft keyboard is
                // requested for that field.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                    }
                }, 100);
                break;
            }

        }
    }

    @Override
    public void showQuestion() {

        // Nothing is drawn when no question is bound.
        if (question != null) {
            showStudentBlanks();
            scoreText.setText(String.format("得分%s", StringUtils.formatFloat(question.getStudentScore())));
            try {
                // Full marks on a nonzero total is "correct", a score strictly between 0 and the
                // total is "half right", and anything else, including a zero total, is "wrong".
                // Example: total 10 and score 4 gives "half right".
                if (question.getScoreTotal() != 0 && question.getStudentScore() == question.getScoreTotal()) {
                    chooseScoreText.setText("正确");
                    chooseScoreText.setTextColor(context.getResources().getColor(R.color.maincolor));
                } else if (question.getScoreTotal() > question.getStudentScore() && question.getStudentScore() > 0) {
                    chooseScoreText.setText("半对");
                    chooseScoreText.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                } else {
                    chooseScoreText.setText("错误");
                    chooseScoreText.setTextColor(context.getResources().getColor(R.color.wrong_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without permission to check answers, both the score and the verdict are hidden.
            if(!canCheckAnswer){
                chooseScoreText.setVisibility(GONE);
                scoreText.setVisibility(GONE);
            }
        }
    }

    @Override
    public void bindQuestion(ResQuestionListBean question) {
        this.question = question;
        // The order matters: inflate, look up views, set up the preview (which needs
        // pAttachLayout), render the stem, add attachments, then attach to this view.
        contentView = View.inflate(context, R.layout.layout_module_student_task_exercise_blanks_view, null);
        bindViews();
        bindPreviewLayout();
        renderQuestion(this.question, contentWebView, true);
        addAudioViews(attachLayout, this.question.getAttachments());

        addView(contentView);
    }

    @Override
    public void setAnswerShown(boolean shown) {
        // Controls only whether the analysis dialog can be opened.
        helpButton.setEnabled(shown);
    }

    @Override
    public void setItemIndex(int visiable) {
        // The value is passed straight to setVisibility, so callers give VISIBLE, INVISIBLE or
        // GONE.
        rightLayout.setVisibility(visiable);
    }

    @Override
    public void setSelectedIndex(int visiable) {
        studentChooseLayout.setVisibility(visiable);
    }

    @Override
    public void setStudentAnswerIndex(int visiable) {
        yesOrNoLayout.setVisibility(visiable);
    }


    @Override
    public Bitmap getBitmap() {
        // Only the main stem WebView is captured, not the material or the answers.
        View webView = contentView.findViewById(R.id.content_webview);
        Bitmap webViewBitmap = null;

        // Before layout the size is 0, so null is returned instead of creating an empty bitmap.
        // RGB_565 drops alpha and uses two bytes per pixel.
        if (webView.getWidth() != 0 && webView.getHeight() != 0) {
            webViewBitmap = Bitmap.createBitmap(webView.getWidth(),
                    webView.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(webViewBitmap);
            webView.draw(canvas);

        }


        return webViewBitmap;
    }

    @Override
    public void setAnserEnable(final boolean enable) {

        // blankCount is 0 when the answer string is empty; otherwise it is the size of the answer
        // list.
        blankCount = 0;
        if (!TextUtils.isEmpty(question.getAnswer())) {
            blankCount = question.getAnswerList().size();
        }
        // The in-progress array is rebuilt with empty strings only when it is missing or its
        // length differs from blankCount, so answers already typed survive when the view is set up
        // again.
        if (question.getDoingAnswers() == null ||
                question.getDoingAnswers().getBlankAnswers() == null ||
                question.getDoingAnswers().getBlankAnswers().length != blankCount) {

            String[] blankAnswers = new String[blankCount];
            for (int i = 0; i < blankAnswers.length; i++) {
                blankAnswers[i] = "";
            }
            QustionsAnswers answer = new QustionsAnswers();
            answer.setFilterType(question.getFilterType());
            answer.setQuestionId(question.getQuestionId());
            answer.setBlankAnswers(blankAnswers);
            question.setDoingAnswers(answer);
        }

        // Fields are built only if setStudentAnserEnable(true) was called before this.
        if (studentAnswerEnabled) {

            answerLayout.setVisibility(VISIBLE);

            for (int i = 0; i < question.getDoingAnswers().getBlankAnswers().length; i++) {
                View view = View.inflate(context, R.layout.item_modul_task_student_exercises_blanks_view, null);
                TextInputLayout editLayout = (TextInputLayout) view.findViewById(R.id.editLayout);
                final TextInputEditText editText = (TextInputEditText) view.findViewById(R.id.editText);
                // The hint labels each field with its 1-based blank number.
                editLayout.setHint("第" + (i + 1) + "空");
                final int c = i;
                // A disabled field shows the submitted answer. An enabled one shows the
                // in-progress text parsed as HTML, with image and tag handlers.
                if (!enable) {
                    editText.setEnabled(false);
                    editText.setText(question.getStudentBlankAnswers().get(i).getSingleAnswer());
                } else {
                    editText.setText(Html.fromHtml(question.getDoingAnswers().getBlankAnswers()[i], new UrlImageGetter(editText,
                            getContext()), new MyTagHandler2(getContext())));
                }
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Edits on a disabled field show a toast and are never recorded.
                        if (!enable) {
                            ToastUtils.showShortToast("已提交后，不可更改答案");
                            return;
                        }
                        // Warns once when the first character typed into an empty, focused field
                        // is uppercase, because answers are case-sensitive.
                        if (before == 0 && editText.isFocused() && s.length()==1&&Character.isUpperCase(s.charAt(0))) {
                            Toast.makeText(context, "答案区分大小写,您首字母选择了大写哦", Toast.LENGTH_LONG).show();
                        }
                        // The answer object is checked again here because it may have been
                        // replaced after this listener was created.
                        if (question.getDoingAnswers() == null ||
                                question.getDoingAnswers().getBlankAnswers() == null ||
                                question.getDoingAnswers().getBlankAnswers().length != blankCount) {

                            String[] blankAnswers = new String[blankCount];
                            QustionsAnswers answer = new QustionsAnswers();
                            answer.setFilterType(question.getFilterType());
                            answer.setQuestionId(question.getQuestionId());
                            answer.setBlankAnswers(blankAnswers);
                            question.setDoingAnswers(answer);
                        }
                        // The raw field text, not HTML, is stored at this field's index c.
                        question.getDoingAnswers().getBlankAnswers()[c] = s.toString();
                        // Every edit posts an event whose flag is false when blanksIsEmpty()
                        // reports true, and true otherwise.
                        if (question.getDoingAnswers().blanksIsEmpty()) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ClassDoneQuetionEvent(false, question));
                        } else {

                            org.greenrobot.eventbus.EventBus.getDefault().post(new ClassDoneQuetionEvent(true, question));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                answerLayout.addView(view);
            }
            if(!enable){
                focusEmptyBlank();
            }

        } else {
            answerLayout.setVisibility(View.GONE);
        }





        // For a sub-question of a complex question, this question's answer object is added by
        // reference to the parent's sub-answer list.
        if (complexBean != null)
            complexBean.getDoingAnswers().getSubQuestionAnswers().add(question.getDoingAnswers());
    }

    @Override
    public void setCanCheckAnswer(boolean enabled) {
        // The base class stores the flag first, so showAnswerBlanks reads the new value.
        super.setCanCheckAnswer(enabled);
        showAnswerBlanks();
    }

    @Override
    public void setStudentAnserEnable(boolean canStudentAnswer) {
        // Only records the flag; it takes effect at the next setAnserEnable call.
        studentAnswerEnabled = canStudentAnswer;

    }
}
