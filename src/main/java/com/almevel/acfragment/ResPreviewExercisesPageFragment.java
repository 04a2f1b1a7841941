/*
 * Shows a swipeable, read-only preview of the questions in an ExercisesPageInfo, with a horizontal
 * strip of question items below it that follows the current page and carries a floating type
 * header. onCreateView restores bundle state and turns the exercise type into visibility flags
 * through applyExerciseType. For types 1 and 7 it starts the chronometer, writes LitePal records
 * from the students' answers and reloads the saved time and answers; it then builds the strip and
 * the TagViewPager and jumps to a starting page. onSelected updates keyboard listening,
 * per-question start and end times, the counter, the navigation buttons and the strip. For type 1,
 * saveAnswerRecords rewrites the task's records on pause, on state save and when the view is
 * destroyed.
 */
package com.almevel.acfragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.activity.AppManager;
import com.almevel.adapter.RecyclerViewTestAdapter;
import com.almevel.math.InsertDialog;
import com.almevel.mumu_view.view.exercise.QuestionView;
import com.almevel.mumuclass.lib_common.entity.ExercisesPageInfo;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.TableExerciseChooseRecord;
import com.almevel.mumuclass.lib_common.entity.TableExerciseUseTime;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.SelectImgWithCropDialog;
import com.almevel.utils.ItemClickListener;
import com.almevel.utils.KeyboardHelper;
import com.almevel.utils.ScrollSpeedLinearLayoutManger;
import com.almevel.views.ExercisesPageDialog;
import com.almevel.views.canvasview.CanvasDialog;
import com.zhaojin.myviews.TagViewPager;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The TagViewPager callbacks are registered in setupViewPager; onItemClick, from AdapterView,
 * jumps to a page and marks that index selected in the strip adapter.
 */
public class ResPreviewExercisesPageFragment extends BaseFragment implements AdapterView.OnItemClickListener, TagViewPager.OnPrimaryItemListener, TagViewPager.OnSelectedListoner {
    /**
     * Floating header over the strip that shows the type label of the first visible strip item;
     * onScrolled slides it left when the header of the next type group comes near.
     */
    @BindView(R.id.student_task_detail_res_enlarge_img)
    TextView head;

    /**
     * Horizontal strip with one item per question; onSelected scrolls it so the current question
     * stays in view.
     */
    @BindView(R.id.student_task_detail_res_enlarge_layout)
    RecyclerView mRecyclerView;
    /**
     * Built in setupRecyclerView only when the question list is not empty; onSelected reads its
     * first and last visible positions.
     */
    private ScrollSpeedLinearLayoutManger layoutManager;
    /**
     * Also built only for a non-empty list; onSelected writes selectedIndex and currentFilterType
     * on it, and its typeIndexMap drives the header in onScrolled.
     */
    private RecyclerViewTestAdapter adapter;

    /**
     * Hidden for types 1 and 7 at the end of onCreateView.
     */
    @BindView(R.id.student_task_detail_res_top_layout)
    LinearLayout layoutTab;
    /**
     * Hidden for types 3, 4 and 6 at the end of onCreateView.
     */
    @BindView(R.id.student_task_detail_res)
    LinearLayout linlayoutColorInfo;

    /**
     * A new dialog is built each time showMathInputDialog runs.
     */
    private InsertDialog mathInputDialog;
    private SelectImgWithCropDialog cropDialog;
    /**
     * onSelected resets this canvas and drops the reference on every page change, so a previous
     * question's canvas is not kept.
     */
    private CanvasDialog canvasView;

    /**
     * Hidden by onSelected on the first page and shown on every other page.
     */
    @BindView(R.id.student_task_detail_chapter_tv)
    Button last;
    /**
     * Shown while the soft keyboard is visible, through the KeyboardHelper listener, and hidden by
     * onSelected on any non-QT003 question.
     */
    @BindView(R.id.student_task_detail_chapter_layout)
    Button mathInput;
    @BindView(R.id.student_task_detail_view1)
    Button next;
    /**
     * Counts elapsed answering time; saveAnswerRecords stores now minus its base, and
     * restoreUseTimeAndRecords moves the base back by the stored time.
     */
    @BindView(R.id.student_task_des_layout)
    public Chronometer tvTime;
    /**
     * Shown for types 1 and 7.
     */
    @BindView(R.id.student_canvasview_layout)
    RelativeLayout countLayout;
    /**
     * Shows "question number / questionCount" for the current page.
     */
    @BindView(R.id.lv_rank_class)
    TextView countTxt;

    /**
     * Shown only when there are no questions.
     */
    @BindView(R.id.detail_score_layout)
    RelativeLayout empty;
    /**
     * Posts notifyRunnable after a delay from onSelected.
     */
    Handler handler = new Handler();
    @BindView(R.id.download_bar_view)
    public TagViewPager myViewPager;
    /**
     * Shown only on the last page, with the visibility chosen by applyExerciseType.
     */
    @BindView(R.id.mListView)
    Button submit;
    @BindView(R.id.student_task_detail_middle_layout)
    ImageButton btnCard;
    @BindView(R.id.student_task_qestion_card_layout)
    ImageButton btnCanvas;

    /**
     * Flags below start at these defaults and are changed only by applyExerciseType; a type
     * outside 1 to 7 keeps all defaults.
     */
    private boolean touchEnabled = true;
    /**
     * Read by onSelected when the last page is shown, so the submit button appears only for types
     * 1 and 7 and for unknown types.
     */
    private int submitVisibility = View.VISIBLE;
    private boolean infoVisible = true;
    private int lastVisibility = View.VISIBLE;
    private int headVisibility = View.VISIBLE;
    private int nextVisibility = View.VISIBLE;
    private int mathInputVisibility = View.VISIBLE;
    private int canvasVisibility = View.VISIBLE;
    private boolean cardEnabled = true;
    private int cardVisibility = View.GONE;
    private boolean canvasEnabled = true;
    private int countVisibility = View.VISIBLE;
    /**
     * Sets only the flag fields and touches no views. It must run before setupViewPager and
     * onSelected, which read touchEnabled and submitVisibility. Type 8 from the javadoc matches no
     * case and keeps the defaults.
     */
    private void applyExerciseType() {
        switch (exerciseType) {
            // Type 1 and type 7 set the same flags, except that type 7 also hides the canvas
            // button.
            case 1:
                touchEnabled = true;
                submitVisibility = View.VISIBLE;
                infoVisible = true;
                lastVisibility = View.GONE;
                headVisibility = View.GONE;
                nextVisibility = View.GONE;
                mathInputVisibility = View.GONE;
                canvasVisibility = View.GONE;
                cardVisibility = View.GONE;
                break;
            case 2:
                touchEnabled = true;
                submitVisibility = View.GONE;
                infoVisible = false;
                lastVisibility = View.VISIBLE;
                nextVisibility = View.VISIBLE;
                headVisibility = View.VISIBLE;
                mathInputVisibility = View.VISIBLE;
                canvasVisibility = View.GONE;
                cardEnabled = false;
                cardVisibility = View.GONE;
                break;
            case 3:
                touchEnabled = true;
                submitVisibility = View.GONE;
                infoVisible = false;
                lastVisibility = View.VISIBLE;
                nextVisibility = View.VISIBLE;
                headVisibility = View.VISIBLE;
                mathInputVisibility = View.GONE;
                canvasVisibility = View.GONE;
                cardEnabled = false;
                cardVisibility = View.GONE;
                break;
            // Type 4 shows the canvas area and turns off canvasEnabled.
            case 4:
                touchEnabled = true;
                submitVisibility = View.GONE;
                infoVisible = false;
                lastVisibility = View.VISIBLE;
                nextVisibility = View.VISIBLE;
                headVisibility = View.VISIBLE;
                mathInputVisibility = View.GONE;
                canvasVisibility = View.VISIBLE;
                cardEnabled = false;
                canvasEnabled = false;
                cardVisibility = View.GONE;
                break;
            // Type 5 hides the count area and the canvas button and shows math input.
            case 5:
                countVisibility = View.GONE;
                touchEnabled = true;
                submitVisibility = View.GONE;
                infoVisible = false;
                lastVisibility = View.VISIBLE;
                nextVisibility = View.VISIBLE;
                headVisibility = View.VISIBLE;
                mathInputVisibility = View.VISIBLE;
                canvasVisibility = View.GONE;
                cardEnabled = false;
                cardVisibility = View.GONE;
                btnCanvasVisibility = View.GONE;
                break;
            case 6:
                touchEnabled = true;
                submitVisibility = View.GONE;
                infoVisible = false;
                lastVisibility = View.VISIBLE;
                nextVisibility = View.VISIBLE;
                headVisibility = View.VISIBLE;
                mathInputVisibility = View.GONE;
                canvasVisibility = View.GONE;
                cardEnabled = false;
                cardVisibility = View.VISIBLE;
                break;
            case 7:
                touchEnabled = true;
                submitVisibility = View.VISIBLE;
                infoVisible = true;
                lastVisibility = View.GONE;
                headVisibility = View.GONE;
                nextVisibility = View.GONE;
                mathInputVisibility = View.GONE;
                canvasVisibility = View.GONE;
                cardVisibility = View.GONE;
                btnCanvasVisibility = View.GONE;
                break;
        }
    }

    /**
     * Builds nothing when the list is empty, so adapter and layoutManager stay null; onCreateView
     * then calls onSelected only for a non-empty list. The adapter's boolean is false for types 3,
     * 4 and 6 and true for every other type.
     */
    private void setupRecyclerView() {

        List<ResQuestionListBean> list = pageInfo.getResQuestionList();

        if (!StringUtils.isEmpty(list)) {

            if (exerciseType == 3 || exerciseType == 4 || exerciseType == 6) {
                adapter = new RecyclerViewTestAdapter(getActivity(), list, false);
            } else {
                adapter = new RecyclerViewTestAdapter(getActivity(), list, true);
            }

            adapter.notifyDataSetChanged();

            // Changes to the items do not resize the RecyclerView, so it can skip a full relayout
            // on each update.
            mRecyclerView.setHasFixedSize(true);

            // Horizontal and not reversed; updateScrollSpeed sets the pace of the
            // smoothScrollToPosition calls made in onSelected.
            layoutManager = new ScrollSpeedLinearLayoutManger(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            layoutManager.updateScrollSpeed();
            mRecyclerView.setLayoutManager(layoutManager);

            mRecyclerView.setAdapter(adapter);
            // Tapping a strip item jumps the pager to the same index, because strip and pager
            // share the question list order.
            adapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    setCurrentPage(position);
                }
            });

            // Starts with the label of the adapter's current type before any scroll has happened.
            head.setText(adapter.getTypeLabel(adapter.currentFilterType));
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    ResQuestionListBean first = pageInfo.getResQuestionList().get(layoutManager.findFirstVisibleItemPosition());

                    // typeIndexMap values are strip positions where a type group starts. If the
                    // next or second-next item starts a group, the header is pushed left by the
                    // part of it that group's view already covers. Example: the group view is at
                    // x=40 and the header is 100 wide, so x becomes -60.
                    if (adapter.typeIndexMap.containsValue(layoutManager.findFirstVisibleItemPosition() + 1)) {
                        //如果要替换的标头只被显示了一部分，先向左移动被替换头一部分位置
                        View firstHead = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition() + 1);

                        LogUtil.e(firstHead.getX() + "");

                        head.setX(firstHead.getX() - head.getWidth());
                    } else if (adapter.typeIndexMap.containsValue(layoutManager.findFirstVisibleItemPosition() + 2)) {
                        //如果要替换的标头只被显示了一部分，先向左移动被替换头一部分位置
                        View firstHead2 = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition() + 2);

                        LogUtil.e(firstHead2.getX() + "");

                        head.setX(firstHead2.getX() - head.getWidth());
                    } else {
                        //移动回原来的位置
                        head.setX(0);
                    }

                    //超过了整体宽度,复原位置
                    if (head.getX() <= -head.getWidth() || head.getX() >= 0) {
                        head.setX(0);
                    }

                    // The text follows the first visible item's type group, and the highlight
                    // colours are used only when that type is the one of the current question.
                    if (adapter.typeIndexMap.containsKey(first.getType())) {
                        head.setText(adapter.getTypeLabel(first.getFilterType()));

                        if (adapter.currentFilterType.equals(first.getType())) {
                            head.setTextColor(getActivity().getResources().getColor(com.almevel.template.R.color.white));
                            head.setBackgroundColor(getActivity().getResources().getColor(com.almevel.template.R.color.maincolor));
                        } else {
                            head.setTextColor(getActivity().getResources().getColor(com.almevel.template.R.color.black_54));
                            head.setBackgroundResource(com.almevel.template.R.drawable.shape_black12_stoke);
                        }
                    }

                }
            });
        }
    }

    /**
     * Posted 300 ms after a selection so the strip redraws after the pager and scroll updates.
     */
    Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Together with the user's uid, keys every LitePal row for this task; the empty value from the
     * two-argument constructor makes saveAnswerRecords return without writing.
     */
    public String taskId;
    /**
     * 练习类型:1自主练习，2批改，3考试,4查看做题(只能查看图片),5显示正确答案,6查看学生答案,7完成统计，8成绩统计
     */
    public int exerciseType;
    /**
     * Every call on it is guarded by a null check.
     */
    private PageListener pageListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After re-creation the no-argument constructor runs, so taskId, type, questions, saved
        // position and count are read back from the bundle.
        if (savedInstanceState != null) {
            taskId = savedInstanceState.getString("taskId");
            pageInfo = (ExercisesPageInfo) savedInstanceState.getSerializable("pageInfo");
            exerciseType = savedInstanceState.getInt("type");
            savePosition = savedInstanceState.getInt("savePosition");
            questionCount = savedInstanceState.getInt("questionCount");
        }

        // Inflated with no parent, and the views are bound right away because each later step uses
        // them.
        View root = LayoutInflater.from(getActivity()).inflate(com.almevel.template.R.layout.fragment_respreview_exercisespage, null);
        unbinder = ButterKnife.bind(this, root);
        // Loaded before any database work, since every query and record uses the user's uid.
        user = AppManager.getUser2(getActivity());

        keyboardHelper = new KeyboardHelper(getActivity());
        // The math-input button follows the keyboard while the helper is enabled; onSelected
        // enables the helper only on QT003 pages.
        keyboardHelper.setKeyboardListener(new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean visible, int keyboardHeight) {
                if (mathInput != null) {
                    mathInput.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
        //根据不同的类型进行样式调整
        applyExerciseType();

        // The chronometer starts from now, and restoreUseTimeAndRecords may move its base back.
        // Initial answers are saved before the restore, so questions with a student answer get
        // doingAnswers from those records. findFirstUnansweredIndex needs the restored
        // doingAnswers, so it must come last.
        if (exerciseType == 1 || exerciseType == 7) {
            tvTime.setBase(SystemClock.elapsedRealtime());
            tvTime.start();
            //初始化，显示试卷，先保存一次答案
            saveInitialAnswers();
            //恢复记录
            restoreUseTimeAndRecords();
            //找到首个未做题
            firstUnansweredPosition = findFirstUnansweredIndex();
        }
        //底下的
        setupRecyclerView();

        //适配viewpager
        setupViewPager();
        //默认跳到第一题
        startPosition = getActivity().getIntent().getIntExtra("position", 0);
        // Start-page priority: saved position, then the intent's "position" extra, then the first
        // unanswered question. Example: savePosition 0 and extra 3 opens page 3. A saved page of 0
        // cannot be told from no saved page. onSelected is called directly so the counter, buttons
        // and strip are set for the first page.
        if (!StringUtils.isEmpty(pageInfo.getResQuestionList())) {
            if (savePosition != 0) {
                setCurrentPage(savePosition);
                onSelected(savePosition);
            } else if (startPosition != 0) {
                setCurrentPage(startPosition);
                onSelected(startPosition);
            } else {
                setCurrentPage(firstUnansweredPosition);
                onSelected(firstUnansweredPosition);
            }
        }
        if (StringUtils.isEmpty(pageInfo.getResQuestionList())) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }

        if (exerciseType == 1 || exerciseType == 7) {
            layoutTab.setVisibility(View.GONE);
            countLayout.setVisibility(View.VISIBLE);
        } else if (exerciseType == 3 || exerciseType == 4 || exerciseType == 6) {
            linlayoutColorInfo.setVisibility(View.GONE);

        }

        return root;
    }

    /**
     * Called by the submit button with the current page info.
     */
    public void submitPage(ExercisesPageInfo info) {

    }

    /**
     * Enabled only while a QT003 question is on screen, disabled on other pages and in
     * onDestroyView, and it receives configuration changes.
     */
    private KeyboardHelper keyboardHelper;

    /**
     * setup viewpager
     */
    public void setupViewPager() {
        myViewPager.setAutoNext(false, 0);
        myViewPager.init(com.almevel.template.R.drawable.shape_photo_tag_select, com.almevel.template.R.drawable.shape_photo_tag_nomal, 0, 4, 2, 100);
        // Returning true consumes the touch, so the pager cannot be swiped when touchEnabled is
        // false.
        myViewPager.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !touchEnabled;
            }
        });

        // Builds a display-only QuestionView for each position: answers shown, both answer inputs
        // disabled and answer checking allowed. q stays null for an empty list.
        myViewPager.setOnGetView(new TagViewPager.OnGetView() {
            @Override
            public View getView(ViewGroup container, int position) {
                List<ResQuestionListBean> list = pageInfo.getResQuestionList();
                ResQuestionListBean q = null;
                if (list != null && list.size() > 0) {
                    q = list.get(position);
                }
                QuestionView questionView = QuestionView.create(getActivity(), q);

                questionView.bindQuestion(q);
                questionView.setAnswerShown(true);
                questionView.setStudentAnswerIndex(0);
                questionView.setItemIndex(0);
                questionView.setSelectedIndex(0);
                questionView.setStudentAnserEnable(false);
                questionView.setAnserEnable(false);
                questionView.setCanCheckAnswer(true);
                questionView.showQuestion();

                container.addView(questionView);
                return questionView;
            }
        });

        // The page count comes from the list size, and getListSize handles an empty or null list.
        myViewPager.setAdapter(StringUtils.getListSize(pageInfo.getResQuestionList()), startPosition);
        myViewPager.setOnSelectedListoner(this);
        myViewPager.setOnPrimaryItemListener(this);
    }

    /**
     * Deletes and rewrites all of this task's records for the user, so the table matches the
     * current answers. The time row holds elapsed milliseconds: base 1000 and now 61000 store
     * 60000. Questions with nothing answered get no row. Each record stores the list index, the
     * question's chosen position and its answers as JSON.
     */
    public void saveAnswerRecords() {
        if (pageInfo == null || TextUtils.isEmpty(taskId)) {
            return;
        }
        //记录本次任务完整答题情况，考虑到答案在试卷内部变动或者做的选项不做题等情况，先把以前的记录全部删掉

        DataSupport.deleteAll(TableExerciseChooseRecord.class, " taskId=? and userId=?",
                taskId, user.getUid());

        DataSupport.deleteAll(TableExerciseUseTime.class, " taskId=? and userId=?",
                taskId, user.getUid());
        //保存作答时间

        TableExerciseUseTime useTime = new TableExerciseUseTime();
        useTime.setTaskId(taskId);
        useTime.setUserId(user.getUid());
        useTime.setTime(SystemClock.elapsedRealtime() - tvTime.getBase());
        useTime.save();
        for (ResQuestionListBean question : pageInfo.getResQuestionList()) {
            // A question counts as unanswered only when all four answer fields are empty.
            if (question.getDoingAnswers() == null || (
                    TextUtils.isEmpty(question.getDoingAnswers().getChooseAnswer())
                            &&
                            question.getDoingAnswers().blanksIsEmpty()
                            &&
                            TextUtils.isEmpty(question.getDoingAnswers().getChoiceAnswer())
                            &&
                            StringUtils.isEmpty(question.getDoingAnswers().getSubjectiveAnswerPath())

            )
                    ) {
                //无任何作答未做，跳过，不作记录
                continue;
            }
            TableExerciseChooseRecord chooseRecord = new TableExerciseChooseRecord();
            chooseRecord.setChoosePosotion(question.getPosition());
            chooseRecord.setExerciseId(question.getUid());
            chooseRecord.setUserId(user.getUid());
            chooseRecord.setPosotion(pageInfo.getResQuestionList().indexOf(question));
            chooseRecord.setTaskId(taskId);
            // The question's used time is copied into the answers before serializing, so the JSON
            // carries it back on restore.
            question.getDoingAnswers().setUsedTime(question.getUsedTime());
            chooseRecord.setAnswer(JsonUtils.jsonFromObject(question.getDoingAnswers()));
            chooseRecord.save();
        }
    }
    /**
     * 类型1、7第一次进来保存答题信息
     */
    private void saveInitialAnswers() {
        try {
            if (pageInfo == null) {
                return;
            }
            for (ResQuestionListBean question : pageInfo.getResQuestionList()) {
                if (TextUtils.isEmpty(question.getStudentAnswer())) {
                    continue;
                }
                // QT001 saves only the first option whose text equals the answer exactly, storing
                // that option index as choosePosotion; with no match, nothing is saved.
                if ("QT001".equals(question.getFilterType())) {
                    for (int i = 0; i < StringUtils.getListSize(question.getChoiceList()); i++) {
                        if (question.getStudentAnswer().equals(question.getChoiceList().get(i).getOption())) {
                            QustionsAnswers answers = new QustionsAnswers();
                            answers.setQuestionId(question.getQuestionId());
                            answers.setFilterType(question.getFilterType());
                            answers.setChooseAnswer(question.getChoiceList().get(i).getOption());

                            TableExerciseChooseRecord chooseRecord = new TableExerciseChooseRecord();
                            chooseRecord.setChoosePosotion(i);
                            chooseRecord.setExerciseId(question.getUid());
                            chooseRecord.setUserId(user.getUid());
                            chooseRecord.setPosotion(pageInfo.getResQuestionList().indexOf(question));
                            chooseRecord.setTaskId(taskId);
                            chooseRecord.setAnswer(JsonUtils.jsonFromObject(answers));
                            chooseRecord.save();
                            break;
                        }
                    }
                } else if ("QT002".equals(question.getFilterType())
                        ||
                        "QT004".equals(question.getFilterType())

                        ) {
                    QustionsAnswers answers = new QustionsAnswers();
                    answers.setQuestionId(question.getQuestionId());
                    answers.setFilterType(question.getFilterType());
                    // QT002 fills chooseAnswer and QT004 fills choiceAnswer.
                    if ("QT002".equals(question.getFilterType())) {
                        answers.setChooseAnswer(question.getStudentAnswer());
                    } else {
                        answers.setChoiceAnswer(question.getStudentAnswer());
                    }

                    TableExerciseChooseRecord chooseRecord = new TableExerciseChooseRecord();
                    chooseRecord.setExerciseId(question.getUid());
                    chooseRecord.setUserId(user.getUid());
                    chooseRecord.setPosotion(pageInfo.getResQuestionList().indexOf(question));
                    chooseRecord.setTaskId(taskId);
                    chooseRecord.setAnswer(JsonUtils.jsonFromObject(answers));
                    chooseRecord.save();
                } else if ("QT003".equals(question.getFilterType())) {

                    // Padding each separator with spaces keeps empty blanks, because split drops
                    // trailing empty strings. Example: "a/separator" becomes "a /separator ",
                    // splits to ["a ", " "] and is trimmed to ["a", ""], giving two blanks instead
                    // of one.
                    String[] inputAnswers = question.getStudentAnswer().replaceAll("/separator", " /separator ").split("/separator");
                    for (int i = 0; i < inputAnswers.length; i++) {
                        inputAnswers[i] = inputAnswers[i].trim();
                    }
                    QustionsAnswers answers = new QustionsAnswers();
                    answers.setFilterType(question.getFilterType());
                    answers.setQuestionId(question.getQuestionId());
                    answers.setBlankAnswers(inputAnswers);

                    TableExerciseChooseRecord chooseRecord = new TableExerciseChooseRecord();
                    chooseRecord.setExerciseId(question.getUid());
                    chooseRecord.setUserId(user.getUid());
                    chooseRecord.setPosotion(pageInfo.getResQuestionList().indexOf(question));
                    chooseRecord.setTaskId(taskId);
                    chooseRecord.setAnswer(JsonUtils.jsonFromObject(answers));
                    chooseRecord.save();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refresh in the card dialog reports onSubmit to the listener, and picking an item jumps the
     * pager to that question; both then close the dialog.
     */
    private void showCardDialog() {
        new ExercisesPageDialog(getActivity(), pageInfo) {
            @Override
            public void onRefresh() {
                if (pageListener != null) {
                    pageListener.onSubmit();
                }
                dismiss();
            }

            @Override
            public void onItemSelected(int position) {
                myViewPager.setCurrentItem(position);
                dismiss();
            }
        }.show();
    }

    /**
     * The stored time moves the chronometer base back, so the count continues from the saved
     * total. That time row is deleted once used, and saveAnswerRecords writes a new one. Each
     * answer record is matched to the first question with the same uid; records with no match are
     * ignored, and each record has its own try, so bad JSON skips only that record.
     */
    private void restoreUseTimeAndRecords() {
        if (pageInfo == null || getActivity() == null) {
            return;
        }

        //获取本地记录，判断是否有答题记录

        //恢复使用时间
        List<TableExerciseUseTime> useTimes = DataSupport.where("taskId=? and userId=?",
                taskId, user.getUid()).find(TableExerciseUseTime.class);
        if (!StringUtils.isEmpty(useTimes)) {
            tvTime.setBase(SystemClock.elapsedRealtime() - useTimes.get(0).getTime());
            DataSupport.deleteAll(TableExerciseUseTime.class, " taskId=? and userId=?",
                    taskId, user.getUid());
        }

        //恢复作答情况
        List<TableExerciseChooseRecord> chooseRecords = DataSupport.where("taskId=? and userId=?",
                taskId, user.getUid()).find(TableExerciseChooseRecord.class);
        if (chooseRecords == null || chooseRecords.size() <= 0) {
            //没有记录，退出
            return;
        }

        for (TableExerciseChooseRecord record : chooseRecords) {
            try {

                ResQuestionListBean question = null;
                for (int i = 0; i < pageInfo.getResQuestionList().size(); i++) {
                    if (pageInfo.getResQuestionList().get(i).getUid().equals(record.getExerciseId())) {
                        question = pageInfo.getResQuestionList().get(i);
                        break;
                    }
                }
                if (question != null) {
                    question.setPosition(record.getChoosePosotion());
                    question.setDoingAnswers(JsonUtils.objectFromJson(record.getAnswer(), QustionsAnswers.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Page saved in the bundle for type 1; 0 means no saved page.
     */
    private int savePosition = 0;
    /**
     * Source of every question and type shown here; it is serialized into the bundle and read back
     * in onCreateView.
     */
    ExercisesPageInfo pageInfo;
    /**
     * Taken from pageInfo when the fragment is built and used as the denominator of the counter.
     */
    private int questionCount;
    /**
     * Inserts the dialog's formula at the cursor of the focused EditText. A cursor below 0 or at
     * the end appends instead: with "ab", a cursor at 2 appends and a cursor at 1 inserts between
     * the letters. Nothing happens if the focus is not an EditText.
     */
    public void showMathInputDialog() {

        mathInputDialog = new InsertDialog(getActivity()) {
            @Override
            public void onCancelRequest() {
                super.onCancelRequest();
                //关闭

            }

            @Override
            public void onInsert(SpannableString spannableString) {
                super.onInsert(spannableString);

                if (getActivity().getCurrentFocus() instanceof EditText) {
                    EditText edit = (EditText) getActivity().getCurrentFocus();
                    if (spannableString != null) {
                        Editable editbale = edit.getEditableText();
                        int curIndex = edit.getSelectionStart();
                        if (curIndex < 0 || curIndex >= editbale.length()) {
                            editbale.append(spannableString);
                        } else {
                            editbale.insert(curIndex, spannableString);
                        }


                    }
                }

            }
        };
        mathInputDialog.show();
    }

    /**
     * Returns the first index with no answer. A question with any blank not done counts as
     * unanswered when its other answer fields are empty. Returns 0 when every question is answered
     * or the list is empty.
     */
    public int findFirstUnansweredIndex() {
        for (int i = 0; i < StringUtils.getListSize(pageInfo.getResQuestionList()); i++) {
            ResQuestionListBean question = pageInfo.getResQuestionList().get(i);
            if (question.getDoingAnswers() == null || (
                    TextUtils.isEmpty(question.getDoingAnswers().getChooseAnswer())
                            &&
                            question.getDoingAnswers().hasBlankNoDoing()
                            &&
                            TextUtils.isEmpty(question.getDoingAnswers().getChoiceAnswer())
                            &&
                            StringUtils.isEmpty(question.getDoingAnswers().getSubjectiveAnswerPath())

            )) {

                return i;
            }
        }
        return 0;
    }

    /**
     * onActivityResult passes results to the crop or canvas dialog according to this object's
     * runtime type.
     */
    Object activeDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("onActivityResult=");
        if (activeDialog != null && activeDialog instanceof SelectImgWithCropDialog) {
            cropDialog.onActivityResult(requestCode, resultCode, data);
        } else if (activeDialog != null && activeDialog instanceof CanvasDialog) {
            canvasView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick({2131624919, 2131624920, 2131624155, 2131624915, 2131624916, 2131624917})
    public void onClick(View view) {

        // Every button does nothing when there are no questions.
        if (StringUtils.isEmpty(pageInfo.getResQuestionList())) {
            return;
        }

        // The previous and next buttons move one page; onSelected hides them at the ends of the
        // list. The canvas button id reaches no action.
        int id = view.getId();
        if (id == com.almevel.template.R.id.last) {
            //上一题

            myViewPager.setCurrentItem(myViewPager.getCurrentItem() - 1);
        } else if (id == com.almevel.template.R.id.next) {
            //下一题

            myViewPager.setCurrentItem(myViewPager.getCurrentItem() + 1);
        } else if (id == com.almevel.template.R.id.submit) {
            //提交
            submitPage(pageInfo);
        } else if (id != com.almevel.template.R.id.btn_canvas) {
            //画布按钮不做处理
            if (id == com.almevel.template.R.id.btn_card) {
                //答题卡
                showCardDialog();
            } else if (id == com.almevel.template.R.id.math_input) {
                //数学题
                showMathInputDialog();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards rotation and similar changes so the helper can recompute the keyboard state.
        if (keyboardHelper!=null){
            keyboardHelper.onConfigurationChanged(newConfig);
        }
    }
    /**
     * 设置当前页
     *
     * @param position
     */
    public void setCurrentPage(int position) {
        if (position < pageInfo.getResQuestionList().size()) {
            myViewPager.setCurrentItem(position);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The chronometer is stopped first, and records are saved for type 1 before unbinding,
        // because saveAnswerRecords reads tvTime.
        tvTime.stop();

        if (exerciseType == 1) {
            saveAnswerRecords();
        }

        if (keyboardHelper!=null){
            keyboardHelper.disable();
        }
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setCurrentPage(position);
        // Marks the index in the strip and redraws it right away instead of waiting for the
        // delayed refresh.
        adapter.selectedIndex = position;

        adapter.notifyDataSetChanged();
    }

    /**
     * Read from the activity intent's "position" extra, with 0 as the default.
     */
    private int startPosition;

    @Override
    public void onPause() {
        super.onPause();
        //界面最小化时做一次保存
        if (exerciseType == 1) {
            saveAnswerRecords();
        }
    }

    @Override
    public void onPrimaryItem(int position, View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match those read in onCreateView. savePosition is written only for type 1, so
        // other types read back 0 and fall through to the intent position.
        outState.putString("taskId", taskId);
        outState.putInt("type", exerciseType);
        outState.putInt("questionCount", questionCount);
        outState.putSerializable("pageInfo", pageInfo);

        if (exerciseType == 1 && myViewPager != null) {
            saveAnswerRecords();
            outState.putInt("savePosition", myViewPager.getCurrentItem());
        }
    }

    /**
     * Computed only for types 1 and 7; other types keep 0.
     */
    private int firstUnansweredPosition = 0;
    /**
     * -1 means no page has been selected yet, so onSelected skips closing the previous question's
     * timing.
     */
    private int currentPosition = -1;

    private User user;

    /**
     * Runs for each page selection from the pager and is also called directly by onCreateView for
     * the first page; the list must be non-empty.
     */
    @Override
    public void onSelected(int position) {

        //填空题开启键盘监听，其他题型关闭并收起软键盘
        if ("QT003".equals(pageInfo.getResQuestionList().get(position).getFilterType())) {
            LogUtil.e(myViewPager.getPrimaryItem() + "");
            keyboardHelper.enable();
        } else {
            keyboardHelper.disable();
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            mathInput.setVisibility(View.GONE);
        }
        //关闭上个画布
        if (canvasView != null) {//切换上下题时，旧画布初始化
            canvasView.resetCanvas();
            canvasView = null;
        }

        // Timing changes only when the page changes. A question gets a start time only if it has
        // none and no saved used time. The question being left gets its end time once, or its
        // start time if it never got one. Example: open question 0 at 1000, move at 5000: question
        // 1 starts at 5000 and question 0 ends at 5000.
        if (position != currentPosition) {//换题时开始计时


            if (pageInfo.getResQuestionList().get(position).getStartTime() == 0 &&
                    (pageInfo.getResQuestionList().get(position).getDoingAnswers() == null

                            || pageInfo.getResQuestionList().get(position).getDoingAnswers().getUsedTime() == 0))
                pageInfo.getResQuestionList().get(position).setStartTime(System.currentTimeMillis());


            if (currentPosition != -1 && ((
                    pageInfo.getResQuestionList().get(currentPosition).getEndTime() == 0)
                    &&
                    (pageInfo.getResQuestionList().get(currentPosition).getDoingAnswers() == null

                            ||
                            pageInfo.getResQuestionList().get(currentPosition).getDoingAnswers().getUsedTime() == 0

                            )
                    ))
                if (pageInfo.getResQuestionList().get(currentPosition).getStartTime() == 0) {

                    pageInfo.getResQuestionList().get(currentPosition).setStartTime(System.currentTimeMillis());
                } else {
                    pageInfo.getResQuestionList().get(currentPosition).setEndTime(System.currentTimeMillis());
                }
        }
        // Updated after timing, because the block above needs the previous page index.
        currentPosition = position;

        // Example: question number 3 of 10 shows "3 / 10".
        countTxt.setText(pageInfo.getResQuestionList().get(position).getQuestionNum() + " / " + questionCount);

        if (position == pageInfo.getResQuestionList().size() - 1) {
            //最后一题
            next.setVisibility(View.GONE);

            submit.setVisibility(submitVisibility);
        } else {
            submit.setVisibility(View.GONE);
            next.setVisibility(View.VISIBLE);
        }
        if (position == 0) {
            last.setVisibility(View.GONE);
        } else {
            last.setVisibility(View.VISIBLE);
        }
        // The header is highlighted when its label matches the type of the current question.
        adapter.selectedIndex = position;
        adapter.currentFilterType = pageInfo.getResQuestionList().get(position).getType();
        if (head.getText().toString().equals(adapter.getTypeLabel(adapter.currentFilterType))) {
            head.setTextColor(getActivity().getResources().getColor(com.almevel.template.R.color.white));
            head.setBackgroundColor(getActivity().getResources().getColor(com.almevel.template.R.color.maincolor));
        } else {
            head.setTextColor(getActivity().getResources().getColor(com.almevel.template.R.color.black_54));
            head.setBackgroundResource(com.almevel.template.R.drawable.shape_black12_stoke);
        }

        handler.postDelayed(notifyRunnable, 300);

        // After centring on the page, further scrolls keep at least three items to its left where
        // possible, or one item to its right. Example: position 5 with first visible 4 (gap 1 < 3)
        // scrolls to 2; position 1 scrolls to 0. If the page is at or past the last visible item,
        // the strip scrolls to position+1 unless this is the last question.
        mRecyclerView.smoothScrollToPosition(position);


        //不在可显示范围位置，需要偏移，不能居中
        if (position - layoutManager.findFirstVisibleItemPosition() < 3) {
            for (int i = 3; i > 0; i--) {
                if ((position - i) >= 0) {
                    mRecyclerView.smoothScrollToPosition(position - i);
                    break;
                }
            }
        } else if (layoutManager.findLastVisibleItemPosition() - position < 1) {
            if (position + 1 < pageInfo.getResQuestionList().size()) {
                mRecyclerView.smoothScrollToPosition(position + 1);
            }
        }
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }

    }

    /**
     * onSubmit comes from the card dialog's refresh, and onPageSelected comes from each onSelected
     * run.
     */
    public interface PageListener {
        void onSubmit();

        void onPageSelected(int position);
    }

    /**
     * Leaves pageInfo null; the saved bundle must supply it before onCreateView uses it.
     */
    public ResPreviewExercisesPageFragment() {
    }
    /**
     * Set to GONE for types 5 and 7 by applyExerciseType.
     */
    private int btnCanvasVisibility = View.VISIBLE;
    /**
     * Passes an empty taskId, so saveAnswerRecords returns without writing.
     */
    public ResPreviewExercisesPageFragment(int type, ExercisesPageInfo pageInfo) {
        this("", type, pageInfo);
    }

    /**
     * Reads questionCount from pageInfo right away, so pageInfo must not be null.
     */
    public ResPreviewExercisesPageFragment(String taskId, int type, ExercisesPageInfo pageInfo) {
        this.questionCount = pageInfo.getQuestionCount();

        this.taskId = taskId;
        this.exerciseType = type;
        this.pageInfo = pageInfo;
    }
}
