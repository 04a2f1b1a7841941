/*
 * Renders one subjective (free-answer) question and lets the student attach photo or audio answers
 * to it. bindQuestion must run first: it inflates the layout, caches its views through findViews,
 * loads the question HTML and, when a parent material question exists, sets up a resizable
 * material pane above a scroll area, split by a drag strip. setAnserEnable then prepares the
 * question's in-progress answer path list and draws each saved path, and setAnswerFiles and
 * setAnswerText append new ones. Each delete removes the path, posts a ClassDoneQuetionEvent with
 * false and calls setCallBackValue(false). showQuestion draws the submitted answer, split from the
 * url on ';', along with its score and grading result.
 */
package com.almevel.mumu_view.view.exercise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.almevel.mumu_view.R;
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

public class SubjectiveExerciseView2 extends QuestionView {

    /**
     * Stored by the constructor and used for every inflate, toast, dialog and resource lookup in
     * this view.
     */
    Context context;

    /**
     * Strip between the material WebView and the bottom scroll area; touches on it resize both
     * panes.
     */
    private FrameLayout dragLayout;
    LinearLayout questionAttachLayout;//题干所带附件

    //拖动相关
    private LinearLayout rootLayout;
    /**
     * Lower pane under the drag strip; its height is the remainder once the material pane and the
     * strip are taken from rootHeight.
     */
    private ScrollView bottomScrollView;
    /**
     * Shows the parent material question's HTML; hidden when the question has no parent bean.
     */
    private WebView analysisWebView;
    /**
     * Kept between touch events so each move can change the height in place and re-apply it,
     * without reading the params back from the view.
     */
    private LinearLayout.LayoutParams analysisLayoutParams;
    private LinearLayout.LayoutParams bottomLayoutParams;
    //带触发的滑动组件的宽、高(单位：像素)
    private int dragHeight;
    /**
     * Captured once on the first global layout; only bottomHeight feeds into the drag arithmetic,
     * the width is only logged.
     */
    private int bottomWidth, bottomHeight;
    /**
     * Captured once on the first global layout, after the initial 200dp height has been applied.
     */
    private int analysisWebWidth, analysisWebHeight;
    //整页最外层容器高(单位：像素)
    private int rootHeight;
    //触摸事件的坐标位置
    private float touchDownY, touchDownX;
    /**
     * Offset since the previous touch event, not since ACTION_DOWN, because the reference point is
     * reset on every move.
     */
    private float deltaY, deltaX;

    /**
     * The view tree is not built here; it is inflated and attached in bindQuestion.
     */
    public SubjectiveExerciseView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SubjectiveExerciseView2(Context context) {
        this(context, null);
    }


    View contentView;
    HtmlTextView rightAnswerText;
    TextView myAnswerText;
    ImageView answerResultImage;
    ResQuestionListBean question;
    WebView contentWebView;
    LinearLayout myAnswerLayout;
    LinearLayout rightAnswerLayout;
    LinearLayout yesOrNoLayout;
    TextView subjectiveScoreText;
    TextView scoreLeftText;
    LinearLayout studentChooseLayout;
    TextView pointText;
    Button helpButton;
    LinearLayout answerImageLayout;
    LinearLayout attachLayout;

    private PhotosDialog photosDialog;


    /**
     * Builds a coloured header and puts it before the question content. When a score exists and
     * answerVisible is set, the header shows the type and score, plus the number when there is one
     * and formatShowScore is true. The material blank index is added only for sub-questions with
     * oldQuestionIndex above 0 when getShowWrongTitleNum allows it. With no score but enabled set,
     * the header shows only the type. In every other case the header is empty. Example: number 3,
     * score string "5" gives "3、<font…>(type,本题5分) </font><br/>".
     */
    private void loadQuestionHtml(ResQuestionListBean question, WebView webView, boolean formatShowScore) {

        String questionTypeStr = "";
        if (question.getScoreTotal() != 0 && answerVisible) {
            // A question number of -1 means none, so the number prefix is left out.
            if (getQuestionNumber(question) != -1 && formatShowScore) {
                if (question.getpBean() != null && question.getOldQuestionIndex() > 0 && getShowWrongTitleNum()) {
                    questionTypeStr = String.format(Locale.getDefault(), "%s、" +
                            "<font color='#02C7AF'>" +
                            "(%s,材料空%d,本题%s分) " +
                            "</font><br/>",
                            getQuestionNumber(question),
                            question.getQuestionTypeName(),
                            question.getOldQuestionIndex(),
                            question.getScoreTotalStr());
                } else {
                    questionTypeStr = String.format("%s、" +
                            "<font color='#02C7AF'>" +
                            "(%s,本题%s分) " +
                            "</font><br/>",
                            getQuestionNumber(question),
                            question.getQuestionTypeName(),
                            question.getScoreTotalStr());
                }

            } else {
                questionTypeStr = String.format("<font color='#02C7AF'>" +
                        "(%s,本题%s分) " +
                        "</font><br/>", question.getQuestionTypeName(), question.getScoreTotalStr());
            }
        } else if (enabled) {
            if (getQuestionNumber(question) != -1 && formatShowScore) {
                questionTypeStr = String.format("%s、" +
                        "<font color='#02C7AF'>" +
                        "(%s) " +
                        "</font><br/>", getQuestionNumber(question), question.getQuestionTypeName());
            } else {
                questionTypeStr = String.format("<font color='#02C7AF'>" +
                        "(%s) " +
                        "</font><br/>", question.getQuestionTypeName());
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<p style=\"word-break:break-all\">");
        sb.append(questionTypeStr).append(question.getContent());
        sb.append("</p>");

        // Adds height:auto to content images already limited to max-width:100%, so a narrowed
        // image keeps its aspect ratio instead of keeping its original height.
        String html = sb.toString().replaceAll("style='max-width:100%'", "style='max-width:100%;height:auto;'");
        webView.setVisibility(VISIBLE);
        // With a null base URL, relative resource URLs in the content have nothing to resolve
        // against, so images must use absolute URLs.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Consuming the long click stops the WebView from starting text selection or its context
        // menu.
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    /**
     * Draws every path in the in-progress answer list, so doingAnswers and its path list must be
     * non-null here. Paths containing "http" are shown as remote. Local paths whose file is
     * missing or empty are skipped and then removed from the list. Each drawn answer calls
     * setCallBackValue(true).
     */
    private void loadSubjectiveAnswers(boolean isWritable) {
        // Stale local paths are gathered here and removed after the loop, because removing from
        // the list during the for-each would throw ConcurrentModificationException.
        List<String> removeLocalPathList = new ArrayList<>();
        for (final String answerPath : question.getDoingAnswers().getSubjectiveAnswerPath()) {
            final File file = new File(answerPath);
            String showPicPath = answerPath;
            // Remote paths keep showPicPath as the raw URL; only local paths are switched to the
            // file's absolute path.
            if (answerPath.contains("http")) {

            } else {
                if (!file.exists() || file.length() == 0) {
                    removeLocalPathList.add(answerPath);
                    continue;
                } else {
                    showPicPath = file.getAbsolutePath();
                }
            }

            // This suffix check is case-sensitive, unlike loadAnswerAttachments, which lowercases
            // first, so "A.MP3" becomes an image item here.
            if (answerPath.endsWith(".mp3") || answerPath.endsWith(".wav")) {
                Mp3Player mp3Player = new Mp3Player(context) {
                    @Override
                    public void delete() {
                        super.delete();
                        answerImageLayout.removeView(this);
                        // Deleting audio clears the whole list, not just this path, so any other
                        // answers in the list go with it.
                        question.getDoingAnswers().getSubjectiveAnswerPath().clear();
                        EventBus.getDefault().post(new ClassDoneQuetionEvent(false, question));
                        setCallBackValue(false);
                    }
                };
                mp3Player.init(showPicPath, isWritable);
                answerImageLayout.addView(mp3Player);
                // The continue below keeps an audio answer from also being inflated as an image
                // thumbnail.
                setCallBackValue(true);
                continue;
            }
            final View itemView = View.inflate(context, R.layout.item_modul_student_task_subjective_answer, null);
            // Right margin of 10px separates the thumbnails laid out side by side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 10, 0);
            itemView.setLayoutParams(params);
            answerImageLayout.addView(itemView);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView_answer);
            final ImageView dele_answer = (ImageView) itemView.findViewById(R.id.delete_answer);

            // In read-only mode the delete icon is hidden, so the list can only shrink through the
            // stale-file cleanup.
            if (!isWritable) {
                dele_answer.setVisibility(GONE);
            }

            if (answerPath.contains("http")) {
                ImageLoader.load(context, imageView, showPicPath);
            } else {
                ImageLoader.loadFromFile(context, file, imageView);
            }
            dele_answer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerImageLayout.removeView(itemView);
                    // List.remove(Object) drops only the first equal string, so a duplicated path
                    // would leave one copy behind.
                    question.getDoingAnswers().getSubjectiveAnswerPath().remove(answerPath);
                    EventBus.getDefault().post(new ClassDoneQuetionEvent(false, question));
                    setCallBackValue(false);
                }
            });

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageData> dataList = new ArrayList<>();
                    ImageData data = new ImageData();
                    // The viewer gets a URL for remote answers and the absolute file path for
                    // local ones.
                    if (answerPath.contains("http")) {
                        data.setUrl(answerPath);
                    } else {
                        data.setBigUri(file.getAbsolutePath());
                    }
                    dataList.add(data);
                    photosDialog = new PhotosDialog(context, dataList, 1);
                    photosDialog.showPhotos(0);
                }
            });
            setCallBackValue(true);
        }
        // removeAll drops every occurrence of each stale path, including duplicates.
        question.getDoingAnswers().getSubjectiveAnswerPath().removeAll(removeLocalPathList);
    }


    /**
     * Sets up the material pane only when the question has a parent bean. It loads the parent HTML
     * without a number prefix, adds the parent's audio attachments, gives the pane an initial
     * height, records the real sizes once through one-shot layout listeners, and attaches the drag
     * handler.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    private void initDragLayout() {
        // 获取材料题干WebView及拖动相关布局
        analysisWebView = (WebView) contentView.findViewById(R.id.p_content_layout);
        analysisWebView.getSettings().setJavaScriptEnabled(true);
        dragLayout = (FrameLayout) contentView.findViewById(R.id.drag_layout);
        bottomScrollView = (ScrollView) contentView.findViewById(R.id.bottom_layout);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.root_view);

        // With no parent bean, the WebView, drag strip and material attachments are all hidden,
        // and no listeners or layout params are set up.
        if (question.getpBean() == null) {
            analysisWebView.setVisibility(View.GONE);
            dragLayout.setVisibility(View.GONE);
            questionAttachLayout.setVisibility(View.GONE);
        } else {
            loadQuestionHtml(question.getpBean(), analysisWebView, false);
            addAudioViews(questionAttachLayout, question.getpBean().getAttachments());


            // 获取layout parameter，便于动态修改组件size
            bottomLayoutParams = (LinearLayout.LayoutParams) bottomScrollView.getLayoutParams();
            analysisLayoutParams = (LinearLayout.LayoutParams) analysisWebView.getLayoutParams();
            // 动态设置材料题干区域的初始高度
            analysisLayoutParams.height = DisplayUtil.dip2px(getContext(), 200);
            analysisWebView.setLayoutParams(analysisLayoutParams);
            // 获取bottomLayout、rootLayout、dragLayout和WebView初始宽、高属性
            bottomScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            bottomWidth = bottomScrollView.getWidth();
                            bottomHeight = bottomScrollView.getHeight();
                            // Stores the real measured pixel height in the params, so the first
                            // drag subtracts from an actual size and not from whatever value the
                            // layout declared.
                            bottomLayoutParams.height = bottomHeight;
                            LogUtil.d("size: ", "btlw " + bottomWidth + " btlh " + bottomHeight);
                            // Each listener unregisters itself after its first callback, so later
                            // layout passes do not overwrite sizes that dragging has changed.
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });

            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Total height shared by the material pane, the drag strip and the
                            // bottom pane; the clamps below depend on it.
                            rootHeight = rootLayout.getHeight();
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });

            dragLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            dragHeight = dragLayout.getHeight();
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });

            analysisWebView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            analysisWebWidth = analysisWebView.getWidth();
                            analysisWebHeight = analysisWebView.getHeight();
                            // Same as for the bottom pane: the params now hold the measured pixel
                            // height, so drag deltas apply to a real value.
                            analysisLayoutParams.height = analysisWebHeight;
                            LogUtil.d("size: ", "tlw " + analysisWebWidth + " tlh " + analysisWebHeight);
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });

            // 实现拖动功能
            dragLayout.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Raw coordinates are screen-relative, so the delta stays right even while the
                    // strip itself moves as the panes resize.
                    switch (event.getAction()) {
                        // 获取手指第一次接触屏幕的坐标
                        case MotionEvent.ACTION_DOWN:
                            touchDownX = event.getRawX();
                            touchDownY = event.getRawY();
                            break;
                        // The clamps below assume the layout callbacks have already stored
                        // rootHeight and dragHeight; until then both are 0.
                        case MotionEvent.ACTION_MOVE:
                            // 记录手指移动的偏移量，并且更新坐标值
                            deltaY = event.getRawY() - touchDownY;
                            deltaX = event.getRawX() - touchDownX;
                            touchDownX = event.getRawX();
                            touchDownY = event.getRawY();
                            Log.d("size: ", "dy " + deltaY + " dx " + deltaX);

                            // 向下拖动时缩小bottomLayout，否则缩小analysisLayout，
                            // 高度限制在dragHeight与rootHeight-dragHeight之间，另一部分取剩余高度
                            if (deltaY > 0) {
                                bottomLayoutParams.height = (int) (bottomLayoutParams.height - deltaY);
                                if (bottomLayoutParams.height < dragHeight) {
                                    bottomLayoutParams.height = dragHeight;
                                } else if (bottomLayoutParams.height > rootHeight - dragHeight) {
                                    bottomLayoutParams.height = rootHeight - dragHeight;
                                }
                                analysisLayoutParams.height = rootHeight - bottomLayoutParams.height - dragHeight;

                            } else {
                                // deltaY is negative or zero in this branch, so adding it shrinks
                                // the material pane as the finger moves up.
                                analysisLayoutParams.height = (int) (analysisLayoutParams.height + deltaY);
                                if (analysisLayoutParams.height < dragHeight) {
                                    analysisLayoutParams.height = dragHeight;
                                } else if (analysisLayoutParams.height > rootHeight - dragHeight) {
                                    analysisLayoutParams.height = rootHeight - dragHeight;
                                }
                                bottomLayoutParams.height = rootHeight - analysisLayoutParams.height - dragHeight;
                            }

                            // 重新布置bottomLayout和analysisLayout
                            bottomScrollView.setLayoutParams(bottomLayoutParams);
                            analysisWebView.setLayoutParams(analysisLayoutParams);
                            break;
                        default:
                            break;
                    }

                    // Returning true for every action, ACTION_DOWN included, is what keeps the
                    // later ACTION_MOVE events coming to this listener.
                    return true;
                }

            });
        }
    }

    /**
     * Caches views from contentView, so it must run after contentView is inflated in bindQuestion
     * and before any method that uses these fields.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void findViews() {
        yesOrNoLayout = (LinearLayout) contentView.findViewById(R.id.yesOrNo_Layout);
        rightAnswerLayout = (LinearLayout) contentView.findViewById(R.id.right_layout);
        rightAnswerText = (HtmlTextView) contentView.findViewById(R.id.answer_right);
        studentChooseLayout = (LinearLayout) contentView.findViewById(R.id.studentChoose_layout);
        myAnswerLayout = (LinearLayout) contentView.findViewById(R.id.myAnswerLayout);
        answerImageLayout = (LinearLayout) contentView.findViewById(R.id.imageLayout);

        subjectiveScoreText = (TextView) contentView.findViewById(R.id.subjective_exercises_score);
        answerResultImage =  (ImageView) contentView.findViewById(R.id.answer_YesOrNo);
        myAnswerText = (TextView) contentView.findViewById(R.id.answer_my);
        contentWebView = (WebView) contentView.findViewById(R.id.content_webview);
        Utils.webViewRemoveApi(contentWebView);
        contentWebView.getSettings().setJavaScriptEnabled(true);
        attachLayout = (LinearLayout) contentView.findViewById(R.id.attach_layout);//题干内容
        questionAttachLayout = (LinearLayout) contentView.findViewById(R.id.p_attach_layout);//材料题干
        pointText = (TextView) contentView.findViewById(R.id.point_tv);
        scoreLeftText = (TextView) contentView.findViewById(R.id.choose_exercises_score_left);
        helpButton = (Button) contentView.findViewById(R.id.help_b_s_btn);
        // question and showAnswerEnabled are read when the button is tapped, so the dialog
        // reflects their values at that moment; setAnswerShown enables or disables this button.
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalysisDialog analysisDialog = new AnalysisDialog(context, question, showAnswerEnabled);
                analysisDialog.show();
            }
        });
    }

    /**
     * Copies the student's submitted answer into url and makes sure that value is in the
     * in-progress path list. It creates the list when missing and adds the value only if it is not
     * there yet, so repeated calls do not duplicate it. Called only when doingAnswers already
     * exists.
     */
    private void syncStudentAnswerPath() {
        question.setUrl(question.getStudentAnswer());
        if (!TextUtils.isEmpty(question.getUrl())) {
            List<String> list = new ArrayList<>();
            list.add(question.getUrl());

            if (question.getDoingAnswers().getSubjectiveAnswerPath() == null) {
                question.getDoingAnswers().setSubjectiveAnswerPath(list);
            } else {
                List<String> paths = question.getDoingAnswers().getSubjectiveAnswerPath();

                if (!paths.contains(question.getUrl())) {
                    paths.add(question.getUrl());
                }
            }
        }
    }


    /**
     * When checking answers is not allowed, a fixed "未公布" placeholder is shown in the main colour
     * instead of the answer; otherwise the answer is rendered as HTML. Images in it are made
     * clickable only when imageClickable is set.
     */
    private void setRightAnswer(ResQuestionListBean question) {

        if (!canCheckAnswer) {
            rightAnswerText.setTextColor(context.getResources().getColor(R.color.maincolor));
            rightAnswerText.setText("未公布");

        } else {
            rightAnswerText.setHtmlFromString(question.getAnswer(), false);
        }
        if (imageClickable) {
            rightAnswerText.setImageClick();
        }
    }

    /**
     * Draws the submitted answer and the grading state. It does nothing if no question is bound.
     * Every call adds the answer attachments to myAnswerLayout again through
     * loadAnswerAttachments.
     */
    @Override
    public void showQuestion() {

        if (question != null) {

            loadAnswerAttachments();
            //结果
            boolean notAnswer = true;
            // An answer counts as missing when the url is empty or holds the literal "未作答" marker.
            if (!TextUtils.isEmpty(question.getUrl()) && !"未作答".equals(question.getUrl())) {
                notAnswer = false;
            }
            myAnswerText.setText(notAnswer ? "未作答" : "");
            subjectiveScoreText.setText(String.format("得分%s", StringUtils.formatFloat(question.getStudentScore())));

            // A "待批阅" score name means the answer has no score yet, so the status name replaces
            // the answer text and both score labels are hidden.
            if ("待批阅".equals(question.getStudentScoreName())) {
                myAnswerText.setText(question.getStudentScoreName());
                myAnswerText.setTextColor(getResources().getColor(R.color.modul_class_task_answer_card_no_correct_textcolor));
                subjectiveScoreText.setVisibility(INVISIBLE);
                scoreLeftText.setVisibility(INVISIBLE);

            } else {
                try {
                    // Example with total 10: score 10 is correct, 6 is partial because 0 < 6 < 10,
                    // and 0 is wrong. A total of 0 always falls to the wrong branch, since the
                    // first test needs a nonzero total and the second needs total greater than
                    // score, which cannot both hold when score > 0.
                    if (question.getScoreTotal() != 0 && question.getStudentScore() == question.getScoreTotal()) {//对
                        answerResultImage.setImageResource(R.drawable.modul_class_task_answer_rigth);
                        scoreLeftText.setText("正确");
                        scoreLeftText.setTextColor(context.getResources().getColor(R.color.maincolor));
                        myAnswerText.setTextColor(context.getResources().getColor(R.color.maincolor));

                    } else if (question.getScoreTotal() > question.getStudentScore() && question.getStudentScore() > 0) {//半对
                        answerResultImage.setImageResource(R.drawable.modul_class_task_answer_rigth_error);
                        scoreLeftText.setText("半对");
                        scoreLeftText.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));
                        myAnswerText.setTextColor(context.getResources().getColor(R.color.modul_main_yellow));

                    } else {//错
                        answerResultImage.setImageResource(R.drawable.modul_class_task_answer_error);
                        scoreLeftText.setText("错误");
                        scoreLeftText.setTextColor(context.getResources().getColor(R.color.wrong_color));
                        myAnswerText.setTextColor(context.getResources().getColor(R.color.wrong_color));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // If grading throws, only the image is set, to the correct icon; the label
                    // text and colours are left as they were.
                    answerResultImage.setImageResource(R.drawable.modul_class_task_answer_rigth);
                }
            }


            // Runs after the grading branch and overrides its visibility. When checking is not
            // allowed, every grading element is hidden. For a pending answer only the result image
            // is hidden, since the score labels were already made invisible above.
            if (!canCheckAnswer) {
                answerResultImage.setVisibility(View.GONE);
                scoreLeftText.setVisibility(View.GONE);
                subjectiveScoreText.setVisibility(GONE);
                myAnswerText.setTextColor(getResources().getColor(R.color.modul_class_task_answer_card_no_correct_textcolor));
            } else if ("待批阅".equals(question.getStudentScoreName())) {
                answerResultImage.setVisibility(View.GONE);
            } else {
                answerResultImage.setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * The order matters: question is set first because later steps read it. findViews must come
     * before loadQuestionHtml and initDragLayout, which use contentWebView and
     * questionAttachLayout. Attaching contentView comes last.
     */
    @Override
    public void bindQuestion(ResQuestionListBean question) {
        this.question = question;
        contentView = View.inflate(context, R.layout.layout_modul_student_task_exercise_subjective_view, null);
        findViews();
        loadQuestionHtml(this.question, contentWebView, true);
        initDragLayout();
        addAudioViews(attachLayout, this.question.getAttachments());
        addView(contentView);
    }


    /**
     * text is treated as the path of a recorded voice file: it is shown in an editable player,
     * appended to the path list, and the answer type is marked as voice. The player's delete
     * clears the whole list.
     */
    @Override
    public void setAnswerText(String text) {
        Mp3Player mp3Player = new Mp3Player(context) {
            @Override
            public void delete() {
                super.delete();
                answerImageLayout.removeView(this);
                question.getDoingAnswers().getSubjectiveAnswerPath().clear();
                EventBus.getDefault().post(new ClassDoneQuetionEvent(false, question));
                setCallBackValue(false);
            }
        };
        mp3Player.init(text, true);
        answerImageLayout.addView(mp3Player);
        question.getDoingAnswers().getSubjectiveAnswerPath().add(text);
        question.getDoingAnswers().setSubjectAnswerType(QustionsAnswers.TYPE_VOICE);
        setCallBackValue(true);
    }

    /**
     * Each file that is missing or empty is skipped with a toast. The loop stops once the path
     * list already holds 3 or more entries, counting any audio or remote paths. Example: with 2
     * paths stored and 3 new files, the first is added, making 3, and the second triggers the
     * limit toast and the break. Each added file is stored by absolute path and marks the answer
     * type as image.
     */
    @Override
    public void setAnswerFiles(List<File> filePaths) {
        super.setAnswerFiles(filePaths);

        for (final File file : filePaths) {
            if (!file.exists() || file.length() == 0) {
                Toast.makeText(context, "图片解析失败，请重新上传图片", Toast.LENGTH_SHORT).show();
                continue;
            }

            if (question.getDoingAnswers().getSubjectiveAnswerPath() != null && question.getDoingAnswers().getSubjectiveAnswerPath().size() >= 3) {
                Toast.makeText(context, "最多选择3张照片", Toast.LENGTH_LONG).show();
                break;
            }
            final View itemView = View.inflate(context, R.layout.item_modul_student_task_subjective_answer, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 10, 0);
            itemView.setLayoutParams(params);
            answerImageLayout.addView(itemView);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView_answer);
            final ImageView dele_answer = (ImageView) itemView.findViewById(R.id.delete_answer);
            ImageLoader.loadFromFile(context, file, imageView);
            dele_answer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    answerImageLayout.removeView(itemView);
                    // Removes by the same absolute path string that was added, so the list and the
                    // thumbnails stay in step.
                    question.getDoingAnswers().getSubjectiveAnswerPath().remove(file.getAbsolutePath());
                    EventBus.getDefault().post(new ClassDoneQuetionEvent(false, question));
                    setCallBackValue(false);

                }
            });
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageData> dataList = new ArrayList<>();
                    ImageData data = new ImageData();
                    data.setBigUri(file.getAbsolutePath());
                    dataList.add(data);
                    photosDialog = new PhotosDialog(context, dataList, 1);
                    photosDialog.showPhotos(0);

                }
            });
            setCallBackValue(true);
            question.getDoingAnswers().getSubjectiveAnswerPath().add(file.getAbsolutePath());
            question.getDoingAnswers().setSubjectAnswerType(QustionsAnswers.TYPE_IMG);
        }
    }

    /**
     * Only enables or disables the analysis button; the dialog itself reads showAnswerEnabled when
     * it is opened.
     */
    @Override
    public void setAnswerShown(boolean show) {
        helpButton.setEnabled(show);
    }

    @Override
    public void setItemIndex(int index) {
        // index is passed straight to setVisibility, so callers must pass VISIBLE, INVISIBLE or
        // GONE and not a list position. The same holds for setSelectedIndex and
        // setStudentAnswerIndex.
        rightAnswerLayout.setVisibility(index);

    }

    /**
     * Splits the submitted url on ';' and adds a read-only item for each part, judged by its
     * lowercased suffix: .jpg and .png become thumbnails loaded as remote images, .mp3 and .wav
     * become players with their delete control hidden. Any other part, and empty parts such as
     * those from ";;", is skipped. Example: "a.JPG;b.wav" gives one thumbnail and then one player.
     */
    public void loadAnswerAttachments() {
        final String answer = question.getUrl();
        if (!TextUtils.isEmpty(answer)) {
            String[] arr = answer.split(";");
            for (final String path : arr) {
                if (path.toLowerCase().endsWith(".jpg")
                        || path.toLowerCase().endsWith(".png")) {
                    final View itemView = View.inflate(context, R.layout.item_modul_student_task_subjective_answer, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 0, 10, 0);
                    itemView.setLayoutParams(params);
                    myAnswerLayout.addView(itemView);
                    ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView_answer);
                    ImageView dele_answer = (ImageView) itemView.findViewById(R.id.delete_answer);//删除按钮
                    dele_answer.setVisibility(View.GONE);
                    ImageLoader.load(context, imageView, path);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArrayList<ImageData> dataList = new ArrayList<>();
                            ImageData data = new ImageData();
                            data.setUrl(path);
                            dataList.add(data);
                            photosDialog = new PhotosDialog(context, dataList, 1);
                            photosDialog.showPhotos(0);

                        }
                    });
                } else if (path.toLowerCase().endsWith(".mp3") || path.toLowerCase().endsWith(".wav")) {
                    Mp3Player mp3Player = new Mp3Player(context) {
                        @Override
                        public void delete() {
                            super.delete();
                            answerImageLayout.removeView(this);
                            question.getDoingAnswers().getSubjectiveAnswerPath().clear();
                            EventBus.getDefault().post(new ClassDoneQuetionEvent(false, question));

                        }
                    };
                    mp3Player.init(path, false);
                    mp3Player.deleteAnswer.setVisibility(GONE);
                    myAnswerLayout.addView(mp3Player);
                }
            }
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        studentChooseLayout.setVisibility(index);
    }

    @Override
    public void setStudentAnswerIndex(int index) {
        yesOrNoLayout.setVisibility(index);
    }

    @Override
    public LinearLayout getAnswerLayout() {
        return answerImageLayout;
    }

    /**
     * Draws the question content WebView at its current size into an RGB_565 bitmap, which has no
     * alpha and uses 2 bytes per pixel, so 1080×600 takes about 1.3 MB. Returns null when the view
     * has no width or height yet, for example before layout.
     */
    @Override
    public Bitmap getBitmap() {
        View webView = contentView.findViewById(R.id.content_webview);
        Bitmap bitmap = null;
        if (webView.getWidth() != 0 && webView.getHeight() != 0) {
            bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bitmap);
            webView.draw(c);
        }
        return bitmap;
    }


    /**
     * Does nothing beyond hiding the answer area unless studentAnswerEnabled was set first through
     * setStudentAnserEnable. Otherwise it builds the in-progress answer from the submitted one
     * when none exists, or syncs the existing one. It then adds that answer to a composite
     * parent's sub-answer list and draws every stored path.
     */
    @Override
    public void setAnserEnable(boolean isWritable) {

        if (!studentAnswerEnabled) {
            answerImageLayout.setVisibility(View.GONE);
        } else {
            answerImageLayout.setVisibility(View.VISIBLE);
            // The newly built answer gets a path list only when a submitted url exists; with an
            // empty url its list is left unset.
            if (question.getDoingAnswers() == null) {
                question.setUrl(question.getStudentAnswer());

                QustionsAnswers tempQustionsAnswers = new QustionsAnswers();
                tempQustionsAnswers.setFilterType(question.getFilterType());
                tempQustionsAnswers.setQuestionId(question.getQuestionId());
                if (!TextUtils.isEmpty(question.getUrl())) {
                    List<String> list = new ArrayList<>();
                    list.add(question.getUrl());
                    tempQustionsAnswers.setSubjectiveAnswerPath(list);
                }
                question.setDoingAnswers(tempQustionsAnswers);
            } else {

                syncStudentAnswerPath();
            }

            //子题目答案处理
            if (complexBean != null) {
                // Each call appends this answer to the parent's sub-answer list again, so calling
                // this more than once adds it more than once.
                complexBean.getDoingAnswers().getSubQuestionAnswers().add(question.getDoingAnswers());
            }
            loadSubjectiveAnswers(isWritable);
        }
    }

    /**
     * The stored flag must be set before setRightAnswer reads canCheckAnswer, so super is called
     * first. This also needs bindQuestion to have run, since rightAnswerText comes from findViews.
     */
    @Override
    public void setCanCheckAnswer(boolean canCheckAnswer) {
        super.setCanCheckAnswer(canCheckAnswer);
        setRightAnswer(question);
    }

    /**
     * Only stores the flag; nothing changes on screen until setAnserEnable is called next.
     */
    @Override
    public void setStudentAnserEnable(boolean enable) {
        this.studentAnswerEnabled = enable;
    }
}
