/*
 * Shows a composite question: the parent question's HTML and audio attachments sit in a scrollable
 * top area, a drag strip sits below it, and a TagViewPager at the bottom pages through the
 * sub-questions. Each sub-question is shown as a QuestionView, built the first time it is needed
 * and then cached by position. Callers call setData first to store the beans, then setBaseView,
 * which fills the top area, starts the pager at the first unanswered sub-question, and installs
 * the layout and drag listeners. When a page is selected, its view and bean are forwarded to the
 * registered listener. Drags on the strip move height between the top area and the pager, using
 * sizes captured once after the first layout.
 */
package com.almevel.mumu_view.view.exercise.complex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.almevel.template.R;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumu_view.view.exercise.ComplexExerciseView;
import com.almevel.mumu_view.view.exercise.QuestionView;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.Mp3Player;
import com.zhaojin.myviews.TagViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the pager's selection callback so that every page change reaches onSelected.
 */
public class ComplexView extends LinearLayout implements TagViewPager.OnSelectedListoner {
    public TagViewPager tagViewPager;

    private List<ResQuestionListBean> subQuestions;
    private ResQuestionListBean complexBean;
    private StudentTaskDetailBean detailBean;
    private QuestionView baseView;

    private QuestionView currentSubView;
    private ResQuestionListBean currentBean;
    /**
     * Stays at its previous value when no unanswered sub-question is found. It starts at 0, so an
     * empty or fully answered list opens on the first page.
     */
    private int firstUnDoIndex = 0;

    /**
     * Last raw touch position, updated on every move event, so the deltas are increments since the
     * previous event rather than totals since the finger went down.
     */
    private float touchDownX;
    private float touchDownY;
    private float deltaX;
    private float deltaY;
    private LinearLayout.LayoutParams bottomLayoutParams;
    private LinearLayout.LayoutParams topLayoutParams;

    private FrameLayout dragLayout;
    private LinearLayout attachLayout;
    private ScrollView topLayout;
    private WebView contentWebView;

    /**
     * These sizes are written by one-shot global layout listeners and stay 0 until the first
     * layout pass has run.
     */
    private int bottomLayoutWidth;
    private int bottomLayoutHeight;
    private int topLayoutWidth;
    private int topLayoutHeight;
    private int rootWidth;
    private int rootHeight;
    private int dragLayoutWidth;
    private int dragLayoutHeight;

    /**
     * Keyed by sub-question index and shared by the pager's getView and by onSelected, so both
     * hand out the same QuestionView instance for a given position.
     */
    private Map<Integer, QuestionView> subViewCache = new HashMap<>();
    private ComplexExerciseView.OnSubBeanChangeListener subBeanChangeListener;

    private View rootView;

    private Context context;

    public ComplexView(Context context) {
        this(context, null);
    }

    public ComplexView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComplexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Builds the view for subQuestions[index], so an index outside the list throws. Its answer and
     * visibility flags come from detailBean.
     */
    private View createSubView(int index) {
        ResQuestionListBean exerciseBean = subQuestions.get(index);
        QuestionView questionView = QuestionView.create(context, exerciseBean);
        questionView.setComplexBean(complexBean);
        questionView.setDetailBean(detailBean);
        questionView.bindQuestion(exerciseBean);
        // 答案可见 && 已经提交
        boolean answerVisible = QuestionUtils.isResultVisible(detailBean);
        boolean canSubmit = QuestionUtils.isSubmitted(detailBean);
        // GONE once the task is submitted and VISIBLE otherwise. The same value is passed to the
        // three index setters below.
        int VISIABLE = canSubmit ? View.GONE : View.VISIBLE;

        questionView.setAnswerShown(answerVisible);
        questionView.setStudentAnswerIndex(VISIABLE);
        questionView.setItemIndex(VISIABLE);
        questionView.setSelectedIndex(VISIABLE);
        questionView.setStudentAnserEnable(canSubmit);
        questionView.setAnserEnable(canSubmit);
        questionView.setCanCheckAnswer(answerVisible);
        // The callback is empty, so answer results from sub-views are not acted on here.
        questionView.setCallBack(new QuestionView.QuestionCallBack() {
            @Override
            public void onResult(boolean result) {
            }
        });
        // showQuestion runs only while the task is unsubmitted.
        if (VISIABLE == View.VISIBLE) {
            questionView.showQuestion();
        }
        return questionView;
    }

    private void initViews() {
        // With this as the root, inflate attaches the layout's children to this view and returns
        // this view, so rootView is the ComplexView itself.
        rootView = View.inflate(context, R.layout.complex_view, this);
        contentWebView = (WebView) rootView.findViewById(R.id.content_layout);
        Utils.webViewRemoveApi(contentWebView);
        topLayout = (ScrollView) rootView.findViewById(R.id.top_layout);
        attachLayout = (LinearLayout) rootView.findViewById(R.id.attach_layout);
        dragLayout = (FrameLayout) rootView.findViewById(R.id.drag_layout);
        tagViewPager = (TagViewPager) rootView.findViewById(R.id.bottom_layout);
    }

    /**
     * Builds an HTML paragraph with a colored heading followed by the question content, then loads
     * it into the given WebView with no base URL.
     */
    private void loadContent(ResQuestionListBean questionListBean, boolean showQuestionType, WebView contentWebView) {
        String content = "";
        content += "<p style=\"word-break:break-all\">";
        //题型
        if (showQuestionType) {
            // With the type shown, the heading is the number from baseView, "、", then the type
            // name and score in parentheses, so baseView must already be set.
            content += String.format("%s%s<font color='#02C7AF'>(%s,本题%s分) </font><br/>"
                    , baseView.getQuestionNumber(questionListBean), "、", questionListBean.getQuestionTypeName(), questionListBean.getScoreTotalStr());
        } else {
            // fillContent passes false, so in that path only the colored type name precedes the
            // content.
            content += String.format("<font color='#02C7AF'>%s </font><br/>", questionListBean.getQuestionTypeName());
        }

        content += questionListBean.getContent();
        content += "</p>";
        //图片适应屏幕
        content = content.replaceAll("style='max-width:100%'", "style='max-width:100%;height:auto;'");
        contentWebView.setVisibility(View.VISIBLE);
        contentWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        contentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        contentWebView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private void fillContent() {
        loadContent(complexBean, false, contentWebView);
        addAttachments(attachLayout, complexBean.getAttachments());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupLayoutListeners() {
        // These casts require both views to sit in a LinearLayout parent, as they do in the
        // complex_view layout.
        bottomLayoutParams = (LinearLayout.LayoutParams) tagViewPager.getLayoutParams();
        topLayoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        // The top area starts 200dp tall, and drags later resize it from that value.
        topLayoutParams.height = DisplayUtil.dip2px(getContext(), 200);
        topLayout.setLayoutParams(topLayoutParams);

        // get size when layout ready
        tagViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomLayoutWidth = tagViewPager.getWidth();
                bottomLayoutHeight = tagViewPager.getHeight();
                LogUtil.d("size: ", "btlw " + bottomLayoutWidth + " btlh " + bottomLayoutHeight);
                // Each listener removes itself after its first call, so the captured sizes reflect
                // the first layout only.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootWidth = rootView.getWidth();
                rootHeight = rootView.getHeight();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        dragLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dragLayoutWidth = dragLayout.getWidth();
                dragLayoutHeight = dragLayout.getHeight();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        topLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topLayoutWidth = topLayout.getWidth();
                topLayoutHeight = topLayout.getHeight();
                LogUtil.d("size: ", "tlw " + topLayoutWidth + " tlh " + topLayoutHeight);
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // listen drag event
        dragLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Deltas are measured against the previous event, and the stored position
                        // then moves forward to the current one.
                        deltaY = event.getRawY() - touchDownY;
                        deltaX = event.getRawX() - touchDownX;
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();

                        Log.d("size: ", "dy " + deltaY + " dx " + deltaX);
                        // Dragging down shrinks the pager and gives the freed height to the top
                        // area. For example, with rootHeight 1000, a drag strip of 50, pager 400
                        // and deltaY 30, the pager becomes 370, which is within [50, 950], and the
                        // top becomes 1000 - 370 - 50 = 580.
                        if (deltaY > 0) {
                            bottomLayoutParams.height = (int) (bottomLayoutParams.height - deltaY);
                            // The clamps keep each pane at least one drag-strip height tall and at
                            // most rootHeight minus that height.
                            if (bottomLayoutParams.height < dragLayoutHeight) {
                                bottomLayoutParams.height = dragLayoutHeight;
                            } else if (bottomLayoutParams.height > rootHeight - dragLayoutHeight) {
                                bottomLayoutParams.height = rootHeight - dragLayoutHeight;
                            }
                            topLayoutParams.height = rootHeight - bottomLayoutParams.height - dragLayoutHeight;
                        } else {
                            // deltaY is zero or negative here, so the top area shrinks. With top
                            // 580 and deltaY -20, the top becomes 560 and the pager becomes 1000 -
                            // 560 - 50 = 390.
                            topLayoutParams.height = (int) (topLayoutParams.height + deltaY);
                            if (topLayoutParams.height < dragLayoutHeight) {
                                topLayoutParams.height = dragLayoutHeight;
                            } else if (topLayoutParams.height > rootHeight - dragLayoutHeight) {
                                topLayoutParams.height = rootHeight - dragLayoutHeight;
                            }
                            bottomLayoutParams.height = rootHeight - topLayoutParams.height - dragLayoutHeight;
                        }
                        tagViewPager.setLayoutParams(bottomLayoutParams);
                        topLayout.setLayoutParams(topLayoutParams);
                        break;
                }
                // Returning true consumes every event, including ACTION_DOWN, so the strip keeps
                // receiving the move events of the gesture.
                return true;
            }
        });
    }

    private void setupTagPager() {
        tagViewPager.setAutoNext(false, 0);
        tagViewPager.init(R.drawable.shape_photo_tag_select, R.drawable.shape_photo_tag_nomal, 0, 4, 2, 2);
        tagViewPager.setOnGetView(new TagViewPager.OnGetView() {
            @Override
            public View getView(ViewGroup parent, int position) {
                QuestionView questionView;
                // Reuses the cached view for this position, so answers entered on a page are kept
                // when it is shown again.
                if (subViewCache.containsKey(position)) {
                    questionView = subViewCache.get(position);
                } else {
                    questionView = (QuestionView) createSubView(position);
                    subViewCache.put(position, questionView);
                }
                parent.addView(questionView);
                return questionView;
            }
        });
        tagViewPager.setOnSelectedListoner(this);
        // The page count is the number of sub-questions, and the first page shown is the first
        // unanswered one.
        tagViewPager.setAdapter(StringUtils.getListSize(subQuestions), firstUnDoIndex);
    }

    /**
     * Scans in order and stops at the first sub-question that QuestionUtils reports as unanswered.
     */
    private void getFirstUnDoExercise() {
        int i = 0;
        final int Size = StringUtils.getListSize(subQuestions);
        for (i = 0; i < Size; i++) {
            if (!QuestionUtils.isAnswered(subQuestions.get(i))) {
                firstUnDoIndex = i;
                return;
            }
        }
    }

    /**
     * Hides the container when the list is empty. Otherwise it appends one Mp3Player per
     * attachment without removing existing children, so repeated calls add duplicates.
     */
    protected void addAttachments(LinearLayout attachLayout, List<ResQuestionListBean.Attach> attachments) {
        if (attachLayout != null) {
            if (StringUtils.isEmpty(attachments)) {
                attachLayout.setVisibility(View.GONE);
            }
            for (int i = 0; i < StringUtils.getListSize(attachments); i++) {
                Mp3Player mp3Player = new Mp3Player(context, 1);
                mp3Player.init(attachments.get(i).getUrl(), false);
                attachLayout.addView(mp3Player);
            }
        }
    }

    /**
     * Must run before setBaseView, which reads complexBean, subQuestions and detailBean.
     */
    public void setData(ResQuestionListBean questionListBean, StudentTaskDetailBean detailBean) {
        this.detailBean = detailBean;
        this.complexBean = questionListBean;
        this.subQuestions = questionListBean.getSubQuestions();
        getFirstUnDoExercise();
        // Attaches an empty QustionsAnswers only when none exists, so existing answers are left
        // untouched.
        if (questionListBean.getDoingAnswers() == null) {
            questionListBean.setDoingAnswers(new QustionsAnswers());
        }
    }

    /**
     * Uses the same cache as the pager's getView and throws if position is outside subQuestions.
     */
    @Override
    public void onSelected(int position) {
        if (subViewCache.containsKey(position)) {
            currentSubView = subViewCache.get(position);
        } else {
            currentSubView = (QuestionView) createSubView(position);
            subViewCache.put(position, currentSubView);
        }
        currentBean = subQuestions.get(position);
        // The listener is optional, so selection still updates the current view and bean without
        // one.
        if (subBeanChangeListener != null) {
            subBeanChangeListener.onSubBeanChanged(currentSubView, currentBean);
        }
    }

    /**
     * Stores baseView before fillContent because the content and heading are built from it.
     * Calling this again re-adds attachments and layout listeners.
     */
    public void setBaseView(QuestionView baseView) {
        this.baseView = baseView;
        fillContent();
        setupTagPager();
        setupLayoutListeners();
    }

    /**
     * May be set before or after setBaseView, since onSelected reads the field when each page is
     * selected.
     */
    public void setSubBeanChange(ComplexExerciseView.OnSubBeanChangeListener subBeanChange) {
        this.subBeanChangeListener = subBeanChange;
    }
}
