/*
 * Renders one subjective (free-answer) question and manages the student's attachments for it.
 * bindQuestion inflates the layout, looks up its children, loads the question HTML into a WebView,
 * and adds attachment players. If the question has a parent bean, it also builds a second WebView
 * above the question with a draggable divider. Picked images and recorded audio are added to
 * imageLayout, and their paths are kept in question.getDoingAnswers().getSubjectiveAnswerPath().
 * Deleting an attachment posts a ClassDoneQuetionEvent and calls setCallBackValue(false).
 * bindQuestion must run before every other method, and setStudentAnserEnable must run before
 * setAnserEnable.
 */
package com.almevel.mumu_view.view.exercise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.event.ClassDoneQuetionEvent;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.HtmlTextView;
import com.almevel.mumuclass.lib_common.view.Mp3Player;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 主观题view
 */
@SuppressLint("SetJavaScriptEnabled")
public class SubjectiveExerciseView extends QuestionView {

    /**
     * Captured in the constructor and used for inflating rows, creating players and dialogs,
     * showing toasts and reading colours.
     */
    Context context;

    public SubjectiveExerciseView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor also ends here with null attributes, so this is the only place
     * the context field is set.
     */
    public SubjectiveExerciseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Set by bindQuestion. Most methods dereference it without a null check, so they are only
     * usable after binding; showQuestion is the one that returns early when it is null.
     */
    ResQuestionListBean question;

    /**
     * Found in findViews. rightLayout, studentChooseLayout and yesOrNoLayout only have their
     * visibility set, through setItemIndex, setSelectedIndex and setStudentAnswerIndex.
     */
    LinearLayout rightLayout, studentChooseLayout, myAnswerLayout, rightAnswerLayout, yesOrNoLayout;

    /**
     * Container for the student's own answer attachments, both images and audio players;
     * getAnswerLayout returns it.
     */
    LinearLayout imageLayout;

    TextView scoreText, myAnswerText, chooseScoreLeftText;

    /**
     * Root of the inflated layout. Every child lookup goes through it, so it must be inflated
     * before findViews or initDragPanels run.
     */
    View itemView;

    ImageView yesOrNoImage;

    WebView contentWebView;

    LinearLayout attachLayout;

    Button helpButton;

    /**
     * The title prefix is chosen in this order. If the total score is non-zero and answerVisible
     * is set, the title shows type and score, plus the number when getQuestionNumber is not -1 and
     * isShowTitleIndex is true, plus the material blank index when a parent bean exists,
     * getOldQuestionIndex is above 0 and getShowWrongTitleNum is true. Otherwise, if enabled, only
     * number and type are shown. Otherwise the title is empty. For example, number 3, type 简答题 and
     * score string 5 give "3、(简答题,本题5分)" in the accent colour, followed by a line break.
     */
    private void loadQuestionContent(ResQuestionListBean questionBean, WebView contentWebView, boolean isShowTitleIndex) {
        String title = "";
        if (questionBean.getScoreTotal() != 0 && answerVisible) {
            if (getQuestionNumber(questionBean) != -1 && isShowTitleIndex) {
                if (questionBean.getpBean() != null && questionBean.getOldQuestionIndex() > 0 && this.getShowWrongTitleNum()) {
                    title = String.format(Locale.getDefault(), "%s、<font color='#02C7AF'>(%s,材料空%d,本题%s分) </font><br/>", getQuestionNumber(questionBean), questionBean.getQuestionTypeName(), questionBean.getOldQuestionIndex(), questionBean.getScoreTotalStr());
                } else {
                    title = String.format("%s、<font color='#02C7AF'>(%s,本题%s分) </font><br/>", getQuestionNumber(questionBean), questionBean.getQuestionTypeName(), questionBean.getScoreTotalStr());
                }
            } else {
                title = String.format("<font color='#02C7AF'>(%s,本题%s分) </font><br/>", questionBean.getQuestionTypeName(), questionBean.getScoreTotalStr());
            }
        } else if (enabled) {
            if (getQuestionNumber(questionBean) != -1 && isShowTitleIndex) {
                title = String.format("%s、<font color='#02C7AF'>(%s) </font><br/>", getQuestionNumber(questionBean), questionBean.getQuestionTypeName());
            } else {
                title = String.format("<font color='#02C7AF'>(%s) </font><br/>", questionBean.getQuestionTypeName());
            }
        }

        // Wrapping in a paragraph with word-break:break-all lets long unbroken strings such as
        // URLs wrap inside the view's width.
        StringBuilder sb = new StringBuilder();
        sb.append("<p style=\"word-break:break-all\">");
        sb.append(title).append(questionBean.getContent());
        sb.append("</p>");
        // Images whose inline style is exactly max-width:100% in single quotes also get
        // height:auto, so they scale down while keeping their aspect ratio. Other style spellings
        // are left untouched.
        String html = sb.toString().replaceAll("style='max-width:100%'", "style='max-width:100%;height:auto;'");
        contentWebView.setVisibility(View.VISIBLE);
        // The content is passed as an HTML string encoded as UTF-8 rather than loaded from a URL.
        contentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        WebSettings wvs = contentWebView.getSettings();
        // SINGLE_COLUMN lays content out to fit the view's width instead of a wider virtual
        // viewport.
        wvs.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, never starts.
        contentWebView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Holds the most recent preview dialog. Each thumbnail click creates a new one and overwrites
     * this reference.
     */
    private PhotosDialog photosDialog;

    /**
     * Rebuilds the answer row from the saved path list. A path containing "http" is treated as
     * remote. Any other path is a local file, and it is dropped when missing or empty. Paths
     * ending in .mp3 or .wav become players; everything else becomes an image thumbnail.
     * subjective decides whether delete controls are shown.
     */
    private void showSubjectiveAnswers(boolean subjective) {
        List<String> removePath = new ArrayList<>();
        for (String path : question.getDoingAnswers().getSubjectiveAnswerPath()) {
            final File file = new File(path);
            String imgPath = path;
            // This is a substring test, so a local path that contains "http" anywhere would be
            // treated as remote and not checked on disk.
            if (!path.contains("http")) {
                // Bad local entries are collected here and removed after the loop. Removing them
                // from the list while the for-each is iterating would throw
                // ConcurrentModificationException.
                if (!(file.exists() && file.length() != 0)) {
                    removePath.add(path);
                    continue;
                } else {
                    imgPath = file.getAbsolutePath();
                }
            }
            // The extension test is case-sensitive and uses the raw path, so ".MP3" falls through
            // to the image branch.
            if (path.endsWith(".mp3") || path.endsWith(".wav")) {
                Mp3Player aud = new Mp3Player(context) {
                    @Override
                    public void delete() {
                        super.delete();
                        imageLayout.removeView(this);
                        question.getDoingAnswers().getSubjectiveAnswerPath().clear();
                        EventBus.getDefault().post(new ClassDoneQuetionEvent(false, question));
                        setCallBackValue(false);
                    }
                };
                aud.init(imgPath, subjective);
                imageLayout.addView(aud);
            } else {
                // Each image row is inflated from the same item layout used elsewhere in this
                // class, with a 10-pixel right margin to space the thumbnails.
                final View answerView = View.inflate(context, R.layout.item_modul_student_task_subjective_answer, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 10, 0);
                answerView.setLayoutParams(layoutParams);
                imageLayout.addView(answerView);
                ImageView imageView = (ImageView) answerView.findViewById(R.id.imageView_answer);
                ImageView imageViewDelete = (ImageView) answerView.findViewById(R.id.delete_answer);
                // With subjective false the thumbnail is read-only, because its delete icon is
                // hidden.
                if (!subjective) {
                    imageViewDelete.setVisibility(GONE);
                }
                if ((path.contains("http"))) {
                    ImageLoader.load(context, imageView, imgPath);
                } else {
                    ImageLoader.loadFromFile(context, file, imageView);
                }
                imageViewDelete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageLayout.removeView(answerView);
                        question.getDoingAnswers().getSubjectiveAnswerPath().remove(path);
                        EventBus.getDefault().post(new ClassDoneQuetionEvent(false, question));
                        setCallBackValue(false);
                    }
                });
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The preview always shows one image. A remote entry is passed as a URL,
                        // and a local one as the file's absolute path through setBigUri.
                        ArrayList<ImageData> subjectiveData = new ArrayList<>();
                        ImageData img = new ImageData();
                        if (path.contains("http")) {
                            img.setUrl(path);
                        } else {
                            img.setBigUri(file.getAbsolutePath());
                        }
                        subjectiveData.add(img);
                        photosDialog = new PhotosDialog(context, subjectiveData, 1);
                        photosDialog.showPhotos(0);
                    }
                });
            }
            // Runs once for each kept entry. Skipped entries hit continue first, so an all-invalid
            // list never reports the question as answered.
            setCallBackValue(true);
        }
        question.getDoingAnswers().getSubjectiveAnswerPath().removeAll(removePath);
    }

    /**
     * Attachment area for the parent bean; it is hidden when there is no parent bean.
     */
    LinearLayout pAttachLayout;

    /**
     * Must run after itemView is inflated. initDragPanels reads pAttachLayout, which is assigned
     * here, so this has to come first.
     */
    private void findViews() {
        yesOrNoImage = (ImageView) itemView.findViewById(R.id.answer_YesOrNo);
        yesOrNoLayout = (LinearLayout) itemView.findViewById(R.id.yesOrNo_Layout);
        rightLayout = (LinearLayout) itemView.findViewById(R.id.right_layout);
        studentChooseLayout = (LinearLayout) itemView.findViewById(R.id.studentChoose_layout);
        myAnswerLayout = (LinearLayout) itemView.findViewById(R.id.myAnswerLayout);
        rightAnswerLayout = (LinearLayout) itemView.findViewById(R.id.rightAnswerLayout);
        imageLayout = (LinearLayout) itemView.findViewById(R.id.imageLayout);
        scoreText = (TextView) itemView.findViewById(R.id.subjective_exercises_score);
        myAnswerText = (TextView) itemView.findViewById(R.id.answer_my);
        contentWebView = (WebView) itemView.findViewById(R.id.content_webview);
        Utils.webViewRemoveApi(contentWebView);
        // JavaScript is turned on for the question WebView; the class-level SuppressLint
        // annotation silences the matching lint warning.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        attachLayout = (LinearLayout) itemView.findViewById(R.id.attach_layout);
        pAttachLayout = (LinearLayout) itemView.findViewById(R.id.p_attach_layout);
        chooseScoreLeftText = (TextView) itemView.findViewById(R.id.choose_exercises_score_left);
        helpButton = (Button) itemView.findViewById(R.id.help_b_s_btn);
        // The dialog receives question and showAnswerEnabled as they are at click time, not at
        // bind time. setAnswerShown controls whether the button can be pressed at all.
        helpButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalysisDialog dialog = new AnalysisDialog(context, question, showAnswerEnabled);
                dialog.show();
            }
        });
    }

    /**
     * Top panel of the split layout, showing the parent bean's content above the draggable bar.
     */
    private WebView pContentWebView;

    private FrameLayout dragLayout;

    private ScrollView bottomScrollView;

    /**
     * Raw screen coordinates of the previous touch event. They are reset on every move, so each
     * delta is incremental rather than measured from where the gesture started.
     */
    private float touchStartY, touchStartX, touchDeltaY, touchDeltaX;

    private LinearLayout.LayoutParams bottomLayoutParams, topLayoutParams;

    /**
     * Pixel sizes cached by the global-layout listeners below. They stay 0 until the first layout
     * pass, so dragging before then clamps against zero sizes.
     */
    private int topLayoutWidth, topLayoutHeight, bottomLayoutWidth, bottomLayoutHeight, rootLayoutHeight, dragLayoutHeight;

    private LinearLayout rootLayout;

    /**
     * Builds the two-panel split only when the question has a parent bean; otherwise the top
     * WebView, the drag bar and the parent attachments are hidden. When the parent bean exists,
     * its content is loaded without a title index. The top panel starts at 200dp, the real sizes
     * are captured after layout, and the touch handler on the bar then trades height between the
     * panels.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initDragPanels() {
        pContentWebView = (WebView) itemView.findViewById(R.id.p_content_layout);
        pContentWebView.getSettings().setJavaScriptEnabled(true);
        dragLayout = (FrameLayout) itemView.findViewById(R.id.drag_layout);
        bottomScrollView = (ScrollView) itemView.findViewById(R.id.bottom_layout);
        rootLayout = (LinearLayout) itemView.findViewById(R.id.root_view);

        if (question.getpBean() == null) {
            pContentWebView.setVisibility(GONE);
            dragLayout.setVisibility(GONE);
            pAttachLayout.setVisibility(GONE);
        } else {
            loadQuestionContent(question.getpBean(), pContentWebView, false);
            addAudioViews(pAttachLayout, question.getpBean().getAttachments());
            bottomLayoutParams = (LinearLayout.LayoutParams) bottomScrollView.getLayoutParams();
            topLayoutParams = (LinearLayout.LayoutParams) pContentWebView.getLayoutParams();
            // This is the initial height of the top panel. The layout listener below replaces it
            // with the measured pixel height once layout has run.
            topLayoutParams.height = DisplayUtil.dip2px(getContext(), 200);
            pContentWebView.setLayoutParams(topLayoutParams);
            // 获取控件宽高
            bottomScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    bottomLayoutWidth = bottomScrollView.getWidth();
                    bottomLayoutHeight = bottomScrollView.getHeight();
                    // Copying the measured height into the params lets the drag arithmetic start
                    // from real pixels instead of whatever height value the layout file supplied.
                    bottomLayoutParams.height = bottomLayoutHeight;
                    LogUtil.d("size: ", "btlw " + bottomLayoutWidth + " btlh " + bottomLayoutHeight);
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootLayoutHeight = rootLayout.getHeight();
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            dragLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    dragLayoutHeight = dragLayout.getHeight();
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            pContentWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    topLayoutWidth = pContentWebView.getWidth();
                    topLayoutHeight = pContentWebView.getHeight();
                    topLayoutParams.height = topLayoutHeight;
                    LogUtil.d("size: ", "tlw " + topLayoutWidth + " tlh " + topLayoutHeight);
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // The bar redistributes height so that after every move, top + bottom + bar equals the
            // root height. Each panel is clamped to between one bar height and the root height
            // minus one bar height.
            dragLayout.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchStartX = event.getRawX();
                            touchStartY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The delta is taken against the previous event and the start point is
                            // reset straight away, so every ACTION_MOVE applies only the newest
                            // movement.
                            touchDeltaY = event.getRawY() - touchStartY;
                            touchDeltaX = event.getRawX() - touchStartX;
                            touchStartX = event.getRawX();
                            touchStartY = event.getRawY();
                            Log.d("size: ", "dy " + touchDeltaY + " dx " + touchDeltaX);
                            // Dragging down shrinks the bottom panel first. Example: root 1000,
                            // bar 40, bottom 500; moving down by 30 gives bottom 470, and the top
                            // then gets 1000 - 470 - 40 = 490.
                            if (touchDeltaY > 0) {
                                // The height field is an int, so this compound assignment narrows
                                // the float result by truncation; 500 - 30.7 becomes 469.
                                bottomLayoutParams.height -= touchDeltaY;
                                // 顶部阻尼
                                if (bottomLayoutParams.height < dragLayoutHeight) {
                                    bottomLayoutParams.height = dragLayoutHeight;
                                }
                                // 底部阻尼
                                else if (bottomLayoutParams.height > rootLayoutHeight - dragLayoutHeight) {
                                    bottomLayoutParams.height = rootLayoutHeight - dragLayoutHeight;
                                }
                                topLayoutParams.height = rootLayoutHeight - bottomLayoutParams.height - dragLayoutHeight;
                            } else {
                                // Dragging up adds the negative delta to the top panel. Example:
                                // top 490 and dy -20 give top 470, and the bottom becomes 1000 -
                                // 470 - 40 = 490.
                                topLayoutParams.height += touchDeltaY;
                                // 顶部阻尼
                                if (topLayoutParams.height < dragLayoutHeight) {
                                    topLayoutParams.height = dragLayoutHeight;
                                }
                                // 底部阻尼
                                else if (topLayoutParams.height > rootLayoutHeight - dragLayoutHeight) {
                                    topLayoutParams.height = rootLayoutHeight - dragLayoutHeight;
                                }
                                bottomLayoutParams.height = rootLayoutHeight - topLayoutParams.height - dragLayoutHeight;
                            }
                            bottomScrollView.setLayoutParams(bottomLayoutParams);
                            pContentWebView.setLayoutParams(topLayoutParams);
                            break;
                        default:
                            break;
                    }
                    // Returning true for every action keeps dragLayout as the receiver of the
                    // whole gesture, so later move events keep arriving here.
                    return true;
                }
            });
        }
    }

    /**
     * Clears the reference-answer area on every call, so calling it repeatedly does not stack
     * rows. When answers cannot be checked, it shows only the text 未公布 in the main colour at 16sp.
     */
    private void showBlankAnswers() {
        rightAnswerLayout.removeAllViews();
        if (!canCheckAnswer) {
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.maincolor));
            textView.setText("未公布");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rightAnswerLayout.addView(textView);
        } else {
            final List<ResQuestionListBean.BlankAnswer> answers = question.getBlankAnswers();
            // The loop bound comes from StringUtils.getListSize, while the body reads entries with
            // answers.get.
            for (int i = 0; i < StringUtils.getListSize(answers); i++) {
                final String answer = answers.get(i).getSingleAnswer();
                if (Utils.isImgUrl(answer) && answer.toLowerCase().endsWith(".jpg") || answer.toLowerCase().endsWith(".png")) {
                    final View answerView = View.inflate(context, R.layout.item_modul_student_task_subjective_answer, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 10, 0);
                    answerView.setLayoutParams(layoutParams);
                    ImageView imageView = (ImageView) answerView.findViewById(R.id.imageView_answer);
                    ImageView imageViewDelete = (ImageView) answerView.findViewById(R.id.delete_answer);
                    imageViewDelete.setVisibility(GONE);
                    ImageLoader.load(context, imageView, answer);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<ImageData> subjectiveData = new ArrayList<>();
                            ImageData img = new ImageData();
                            img.setUrl(answer);
                            subjectiveData.add(img);
                            photosDialog = new PhotosDialog(context, subjectiveData, 1);
                            photosDialog.showPhotos(0);
                        }
                    });
                    rightAnswerLayout.addView(answerView);
                } else {
                    // Text answers use the blank-answer row layout, with the HTML rendered into an
                    // HtmlTextView.
                    final View answerView = View.inflate(context, R.layout.layout_modul_task_class_blank_answer, null);
                    HtmlTextView text = (HtmlTextView) answerView.findViewById(R.id.answer_my);
                    ImageView imageViewAnswer = (ImageView) answerView.findViewById(R.id.answer_YesOrNo);
                    TextView number = (TextView) answerView.findViewById(R.id.number);
                    // Rows are numbered from 1. The number is hidden when there is at most one
                    // answer, since a lone answer needs no index.
                    number.setText(String.format(Locale.getDefault(), "%d", i + 1));
                    if (answers.size() <= 1) {
                        number.setVisibility(GONE);
                    }
                    // INVISIBLE hides the mark but keeps its space, so the text lines up with rows
                    // that do show a mark.
                    imageViewAnswer.setVisibility(INVISIBLE);
                    text.setHtmlFromString(answer, false);
                    text.setTextColor(context.getResources().getColor(R.color.maincolor));
                    rightAnswerLayout.addView(answerView);
                }
            }
        }
    }

    /**
     * Copies the stored student answer into url. If it is non-empty, it becomes the path list when
     * the list is null, or is appended when absent. The contains check stops the same URL being
     * added again each time setAnserEnable runs. Requires getDoingAnswers() to be non-null.
     */
    private void syncStudentAnswer() {
        question.setUrl(question.getStudentAnswer());
        if (!TextUtils.isEmpty(question.getUrl())) {
            List<String> urls = new ArrayList<>();
            urls.add(question.getUrl());
            if (question.getDoingAnswers().getSubjectiveAnswerPath() == null) {
                question.getDoingAnswers().setSubjectiveAnswerPath(urls);
            } else {
                List<String> old = question.getDoingAnswers().getSubjectiveAnswerPath();
                if (!old.contains(question.getUrl())) {
                    old.add(question.getUrl());
                }
            }
        }
    }

    /**
     * Draws the graded state and does nothing before a question is bound.
     */
    @Override
    public void showQuestion() {
        if (question == null) {
            return;
        }
        showCommentAnswers();
        // Both an empty url and the literal 未作答 count as no answer given.
        boolean isShowNoWrite = TextUtils.isEmpty(question.getUrl())
                || "未作答".equals(question.getUrl());
        myAnswerText.setText(isShowNoWrite ? "未作答" : "");
        scoreText.setText(String.format("得分%s", StringUtils.formatFloat(question.getStudentScore())));
        // While the status is 待批阅, the status text replaces the answer label, and the score and
        // verdict are hidden.
        if ("待批阅".equals(question.getStudentScoreName())) {
            myAnswerText.setTextColor(getResources().getColor(R.color.modul_class_task_answer_card_no_correct_textcolor));
            myAnswerText.setText(question.getStudentScoreName());
            scoreText.setVisibility(View.INVISIBLE);
            chooseScoreLeftText.setVisibility(View.INVISIBLE);
        } else {
            try {
                // Full marks need a non-zero total equal to the score; partial means 0 < score <
                // total; anything else is wrong. Example: total 10 with score 6 is partial, score
                // 0 is wrong, and total 0 with score 0 is also wrong.
                if (question.getScoreTotal() != 0 && question.getStudentScore() == question.getScoreTotal()) {
                    yesOrNoImage.setImageResource(R.drawable.modul_class_task_answer_rigth);
                    chooseScoreLeftText.setText("正确");
                    chooseScoreLeftText.setTextColor(context.getResources().getColor(R.color.maincolor));
                    myAnswerText.setTextColor(context.getResources().getColor(R.color.maincolor));
                } else if (question.getScoreTotal() > question.getStudentScore() && question.getStudentScore() > 0) {
                    yesOrNoImage.setImageResource(R.drawable.modul_class_task_answer_rigth_error);
                    chooseScoreLeftText.setText("半对");
                    myAnswerText.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                    chooseScoreLeftText.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                } else {
                    yesOrNoImage.setImageResource(R.drawable.modul_class_task_answer_error);
                    chooseScoreLeftText.setText("错误");
                    myAnswerText.setTextColor(context.getResources().getColor(R.color.wrong_color));
                    chooseScoreLeftText.setTextColor(context.getResources().getColor(R.color.wrong_color));
                }
            } catch (Exception e) {
                e.printStackTrace();
                yesOrNoImage.setImageResource(R.drawable.modul_class_task_answer_rigth);
            }
        }

        // When answers cannot be checked, all grading widgets are hidden whatever the score;
        // otherwise the mark is hidden only while awaiting review.
        if (!canCheckAnswer) {
            yesOrNoImage.setVisibility(View.GONE);
            chooseScoreLeftText.setVisibility(View.GONE);
            scoreText.setVisibility(View.GONE);
            myAnswerText.setTextColor(context.getResources().getColor(R.color.modul_class_task_answer_card_no_correct_textcolor));
        } else {
            if ("待批阅".equals(question.getStudentScoreName())) {
                yesOrNoImage.setVisibility(View.GONE);
            } else {
                yesOrNoImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Call order matters: findViews assigns pAttachLayout before initDragPanels uses it. Each call
     * inflates and adds a fresh layout, so binding twice adds a second copy to this view.
     */
    @Override
    public void bindQuestion(ResQuestionListBean model) {
        this.question = model;
        itemView = View.inflate(context, R.layout.layout_modul_student_task_exercise_blank_subjective_view, null);
        findViews();
        initDragPanels();
        loadQuestionContent(question, contentWebView, true);
        addAudioViews(attachLayout, question.getAttachments());
        addView(itemView);
    }

    /**
     * Adds a deletable audio player for a new recording, appends its URL and marks the answer type
     * as voice. The doing-answers object and its path list must already exist, which
     * setAnserEnable arranges.
     */
    @Override
    public void setAnswerText(String url) {
        Mp3Player aud = new Mp3Player(context) {
            @Override
            public void delete() {
                super.delete();
                imageLayout.removeView(this);
                question.getDoingAnswers().getSubjectiveAnswerPath().clear();
                EventBus.getDefault().post(new ClassDoneQuetionEvent(false, question));
                setCallBackValue(false);
            }
        };
        aud.init(url, true);
        imageLayout.addView(aud);
        question.getDoingAnswers().getSubjectiveAnswerPath().add(url);
        question.getDoingAnswers().setSubjectAnswerType(QustionsAnswers.TYPE_VOICE);
        setCallBackValue(true);
    }

    /**
     * Adds picked images one at a time. Missing or empty files are skipped with a toast. Once the
     * path list holds 3 entries, of any type, the loop stops with a toast. Example: with 2 paths
     * saved and 3 files picked, the first is added and the second hits the limit.
     * setCallBackValue(true) runs after the loop even if every file was skipped.
     */
    @Override
    public void setAnswerFiles(List<File> file) {
        super.setAnswerFiles(file);
        for (final File img : file) {
            if (!(img.exists() && img.length() != 0)) {
                Toast.makeText(context, "图片解析失败，请重新上传图片", Toast.LENGTH_SHORT).show();
                continue;
            }
            if (question.getDoingAnswers().getSubjectiveAnswerPath() != null && question.getDoingAnswers().getSubjectiveAnswerPath().size() >= 3) {
                Toast.makeText(context, "最多选择3张照片", Toast.LENGTH_LONG).show();
                break;
            }
            final View answerView = View.inflate(context, R.layout.item_modul_student_task_subjective_answer, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 10, 0);
            answerView.setLayoutParams(layoutParams);
            imageLayout.addView(answerView);
            ImageView imageView = (ImageView) answerView.findViewById(R.id.imageView_answer);
            ImageView imageViewDelete = (ImageView) answerView.findViewById(R.id.delete_answer);
            ImageLoader.loadFromFile(context, img, imageView);
            imageViewDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageLayout.removeView(answerView);
                    // The entry is removed by absolute path, the same form stored below, so the
                    // lookup matches.
                    question.getDoingAnswers().getSubjectiveAnswerPath().remove(img.getAbsolutePath());
                    EventBus.getDefault().post(new ClassDoneQuetionEvent(false, question));
                    setCallBackValue(false);
                }
            });
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageData> subjectiveData = new ArrayList<>();
                    ImageData imageData = new ImageData();
                    imageData.setBigUri(img.getAbsolutePath());
                    subjectiveData.add(imageData);
                    photosDialog = new PhotosDialog(context, subjectiveData, 1);
                    photosDialog.showPhotos(0);
                }
            });
            question.getDoingAnswers().getSubjectiveAnswerPath().add(img.getAbsolutePath());
            question.getDoingAnswers().setSubjectAnswerType(QustionsAnswers.TYPE_IMG);
        }
        setCallBackValue(true);
    }

    /**
     * Only the enabled state changes, so the button stays visible even when analysis may not be
     * opened.
     */
    @Override
    public void setAnswerShown(boolean answerShown) {
        helpButton.setEnabled(answerShown);
    }

    /**
     * Despite its name, the argument is a View visibility constant such as VISIBLE or GONE.
     */
    @Override
    public void setItemIndex(int isVisibility) {
        rightLayout.setVisibility(isVisibility);
    }

    /**
     * The source is comments when it is non-empty, otherwise the student's url, split on ";".
     * Entries ending in .jpg or .png, compared case-insensitively, become read-only thumbnails;
     * .mp3 or .wav entries become players with no delete button. Any other entry is ignored.
     */
    public void showCommentAnswers() {
        String cts = question.getUrl();
        if (!TextUtils.isEmpty(question.getComments())) {
            cts = question.getComments();
        }
        if (!TextUtils.isEmpty(cts)) {
            for (final String path : cts.split(";")) {
                if (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".png")) {
                    final View answerView = View.inflate(context, R.layout.item_modul_student_task_subjective_answer, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 10, 0);
                    answerView.setLayoutParams(layoutParams);
                    myAnswerLayout.addView(answerView);
                    ImageView imageView = (ImageView) answerView.findViewById(R.id.imageView_answer);
                    ImageView imageViewDelete = (ImageView) answerView.findViewById(R.id.delete_answer);
                    imageViewDelete.setVisibility(GONE);
                    ImageLoader.load(context, imageView, path);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<ImageData> subjectiveData = new ArrayList<>();
                            ImageData img = new ImageData();
                            img.setUrl(path);
                            subjectiveData.add(img);
                            photosDialog = new PhotosDialog(context, subjectiveData, 1);
                            photosDialog.showPhotos(0);
                        }
                    });
                } else if (path.toLowerCase().endsWith(".mp3") || path.toLowerCase().endsWith(".wav")) {
                    Mp3Player aud = new Mp3Player(context) {
                        @Override
                        public void delete() {
                            super.delete();
                            imageLayout.removeView(this);
                            question.getDoingAnswers().getSubjectiveAnswerPath().clear();
                            EventBus.getDefault().post(new ClassDoneQuetionEvent(false, question));
                        }
                    };
                    aud.init(path, false);
                    // Setting deleteAnswer to GONE makes this played-back answer read-only.
                    aud.deleteAnswer.setVisibility(GONE);
                    myAnswerLayout.addView(aud);
                }
            }
        }
    }

    /**
     * The argument is a View visibility constant.
     */
    @Override
    public void setSelectedIndex(int isShow) {
        studentChooseLayout.setVisibility(isShow);

    }

    /**
     * The argument is a View visibility constant applied to the verdict row.
     */
    @Override
    public void setStudentAnswerIndex(int isShow) {
        yesOrNoLayout.setVisibility(isShow);
    }

    @Override
    public LinearLayout getAnswerLayout() {
        return imageLayout;
    }

    /**
     * Snapshots the question WebView at its current size, returning null before layout when either
     * dimension is 0. RGB_565 uses 2 bytes per pixel and no alpha, so a 1080x600 view needs
     * 1,296,000 bytes.
     */
    @Override
    public Bitmap getBitmap() {
        View webView = itemView.findViewById(R.id.content_webview);
        Bitmap bitmap = null;
        if ((webView.getWidth() == 0) || (webView.getHeight() == 0)) {
            return bitmap;
        }
        bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        return bitmap;
    }

    /**
     * Reads studentAnswerEnabled, so setStudentAnserEnable must be called first. If there is no
     * doing-answers object yet, one is created from the question id, the filter type and the
     * stored student answer; otherwise the stored answer is merged in. If complexBean is set, the
     * answer is added to its sub-question list. Rendering then uses editable to decide whether
     * delete controls appear.
     */
    @Override
    public void setAnserEnable(boolean editable) {
        if (!studentAnswerEnabled) {
            imageLayout.setVisibility(GONE);
        } else {
            imageLayout.setVisibility(VISIBLE);
            if (question.getDoingAnswers() == null) {
                question.setUrl(question.getStudentAnswer());
                QustionsAnswers answer = new QustionsAnswers();
                answer.setFilterType(question.getFilterType());
                answer.setQuestionId(question.getQuestionId());
                // The path list is only created when a stored answer exists; with no stored
                // answer, setSubjectiveAnswerPath is not called here.
                if (!TextUtils.isEmpty(question.getUrl())) {
                    List<String> urls = new ArrayList<>();
                    urls.add(question.getUrl());
                    answer.setSubjectiveAnswerPath(urls);
                }
                question.setDoingAnswers(answer);
            } else {
                syncStudentAnswer();
            }
            if (complexBean != null) {
                complexBean.getDoingAnswers().getSubQuestionAnswers().add(question.getDoingAnswers());
            }
            showSubjectiveAnswers(editable);
        }
    }

    /**
     * The superclass stores the flag before showBlankAnswers reads canCheckAnswer, so swapping
     * these two lines would render with the old value.
     */
    @Override
    public void setCanCheckAnswer(boolean canCheckAnswer) {
        super.setCanCheckAnswer(canCheckAnswer);
        showBlankAnswers();
    }

    /**
     * Only stores the flag. Nothing is redrawn until setAnserEnable reads it.
     */
    @Override
    public void setStudentAnserEnable(boolean studentAnswerEnable) {
        this.studentAnswerEnabled = studentAnswerEnable;
    }

}
