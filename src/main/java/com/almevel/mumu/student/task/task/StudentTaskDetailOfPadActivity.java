/*
 * Runs the pad screen where a student opens one task, reads its resources and answers its
 * questions. readIntent takes a TaskStudentModel from the intent and calls loadTaskDetail, whose
 * success callback runs bindContent to fill the title, timer, answer card, practice pages and
 * resource viewer. The content area switches between the answer card, the practice view, the
 * question card for task types "11" and "13", and a drawing canvas, driven by click handlers, view
 * listeners and EventBus events. The static QuestionUtils.selectedQuestions list and the static
 * studyTimer are shared with those views, and submission goes through StudentTaskAnswerManager,
 * whose callbacks reload the task or show a result dialog.
 */
package com.almevel.mumu.student.task.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.template.R;
import com.almevel.mumu.student.task.model.IndexHolder;
import com.almevel.mumu.student.task.model.QuestionHolder;
import com.almevel.mumu.student.task.model.QuestionListHolder;
import com.almevel.mumu.student.task.task.adapter.QuestionGroupAdapter;
import com.almevel.mumu.student.task.task.adapter.ResourceAdapter;
import com.almevel.mumu.student.task.task.view.StudentSelfStudyDoneDialog;
import com.almevel.mumu.student.task.task.view.StudentTaskCanvasView;
import com.almevel.mumu.student.task.task.view.StudentTaskDesComView;
import com.almevel.mumu.student.task.task.view.StudentTaskQeustionCardView;
import com.almevel.mumu.student.task.task.view.StudentTaskResView;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumu_view.data.StudentTaskAnswerManager;
import com.almevel.mumu_view.view.StudentTaskPractice;
import com.almevel.mumuclass.lib_common.base.BaseActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.StudentSelfTaskBeans;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskUploadResultBean;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.event.ClassDoneQuetionEvent;
import com.almevel.mumuclass.lib_common.lenvomdm.LenovoMdm;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.signalr.event.CloseTaskEvent;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.CompletedView;
import com.almevel.mumuclass.lib_common.view.MyScrollView;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * Registers the screen with ARouter under this path so it can be opened by route as well as
 * through start().
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_STUDENT_DETIAL_PAD)
public class StudentTaskDetailOfPadActivity extends BaseActivity implements View.OnClickListener {

    private TaskStudentModel taskModel;
    private StudentTaskDetailBean taskDetail;
    private boolean fromRecord;
    private RelativeLayout backLayout;
    private RelativeLayout rightLayout;
    private RelativeLayout timeLayout;
    private TextView titleTv;
    private TextView typeTv;
    /**
     * Static so that the answer-manager listener reads it through the class name; its base is set
     * to the load time in bindTitle, so elapsed time is elapsedRealtime() minus getBase().
     */
    public static Chronometer studyTimer;
    private ImageView stateImg;
    private ImageView clockImg;
    private TextView time2Tv;
    private RelativeLayout time1Layout;
    private LinearLayout time2Layout;
    private RelativeLayout scoreLayout;
    private CompletedView scoreImg;
    private TextView scoreBottom;
    private MyScrollView scrollView;
    private StudentTaskResView resView;
    private LinearLayout middleLayout;
    private ImageView resEnlargeImg;
    private FrameLayout resTopLayout;
    private RelativeLayout resEnlargeLayout;
    private LinearLayout contentLayout;
    private StudentTaskDesComView noResDesView;
    private StudentTaskDesComView desView;
    private StudentTaskCanvasView canvasView;
    private RelativeLayout resLayout;
    private TextView resCountTv;
    private RecyclerView resListView;
    /**
     * True while the resource panel fills the screen; onClick flips it after each expand or
     * restore, and showQuestions sets it when the task has no resources.
     */
    private boolean resEnlarged = false;
    /**
     * True while the resource scroll area is hidden by hideResList, so the question area takes the
     * space; showResList clears it.
     */
    private boolean enlarged = false;
    private Button resErrorBtn;
    private TextView tmTv;
    private StudentTaskPractice practiceView;
    private LinearLayout bottomLayout;
    private RelativeLayout enlargeLayout;
    private TextView questionCountTv;
    private TextView scrapTv;
    private ImageView closeImg;
    private ImageView enlargeImg;
    private LinearLayout tmTopLayout;
    private LinearLayout answerCardLayout;
    private ExpandableListView answerCardList;
    private RelativeLayout answerCardTopLayout;
    private StudentTaskQeustionCardView questionCardView;
    /**
     * Zero-based index of the question being shown, updated by page changes, answer-card clicks
     * and subjective-question events, and handed to practiceView and questionCardView.
     */
    private int currentIndex = 0;
    /**
     * Replaced by the detail's own list in bindQuestions, so clearing it in resetState empties
     * that list too.
     */
    private List<ResQuestionListBean> questions = new ArrayList<>();
    /**
     * Resources the student has finished, kept unique by id through addDoneRes; its size drives
     * the "已完成x/y" resource counter.
     */
    private List<DataBean> doneRes = new ArrayList<>();
    /**
     * Parallel to groupNames: entry i holds the questions listed under the header bean at
     * groupNames index i; both list objects are handed to the answer-card adapter and filled in
     * place.
     */
    private List<List<ResQuestionListBean>> groupedQuestions = new ArrayList<>();
    private List<ResQuestionListBean> groupNames = new ArrayList<>();
    private QuestionGroupAdapter answerCardAdapter;
    private List<StudentTaskDetailBean.TaskDetailRes> taskResList;
    private ResourceAdapter resAdapter;
    /**
     * Set by subjectiveExrClickEvent and passed to the question card when a canvas drawing is
     * saved or an activity result comes back.
     */
    private ResQuestionListBean subjectiveBean;
    private Bitmap exrBitmap;
    private DataBean currentRes;
    private LinearLayout exrLayout;
    private StudentTaskAnswerManager manager;
    private boolean submitting;
    private StudentTaskUploadResultBean uploadResult;
    private boolean pendingPass;

    /**
     * Switches the content area to the practice pages: canvas and answer card are hidden, the
     * question header controls are shown, and the practice view gets the question list and
     * currentIndex.
     */
    private void showQuestions() {
        contentLayout.setVisibility(View.VISIBLE);
        canvasView.setVisibility(View.GONE);
        answerCardList.setVisibility(View.GONE);
        answerCardLayout.setVisibility(View.GONE);
        closeImg.setVisibility(View.VISIBLE);
        tmTopLayout.setVisibility(View.VISIBLE);
        enlargeLayout.setVisibility(View.VISIBLE);
        // The draft button appears only while QuestionUtils.isSubmitted(taskDetail) is true, the
        // same state in which answers can still be edited elsewhere on this screen.
        if (QuestionUtils.isSubmitted(taskDetail)) {
            scrapTv.setVisibility(View.VISIBLE);
        } else {
            scrapTv.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(taskResList)) {
            enlargeImg.setVisibility(View.GONE);
        } else {
            enlargeImg.setVisibility(View.VISIBLE);
        }

        // Restores the header label, since showAnswerCard replaces it with "答题卡".
        tmTv.setText("题目");
        enlargeImg.setImageResource(R.drawable.modul_class_task_enlarge_icon);
        bottomLayout.setVisibility(View.VISIBLE);
        practiceView.setVisibility(View.VISIBLE);
        practiceView.setQuestionListBeanList(questions);
        practiceView.setTaskDetail(taskDetail, currentIndex);
        // With no resources every resource panel is hidden and resEnlarged is set, so a later tap
        // on the resource enlarge image goes to restoreResPanel.
        if (StringUtils.isEmpty(taskResList)) {
            enlargeImg.setVisibility(View.GONE);
            resView.setVisibility(View.GONE);
            resLayout.setVisibility(View.GONE);
            resTopLayout.setVisibility(View.GONE);
            resEnlarged = true;

        } else {
            resTopLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the resource scroll area so the questions take its space; the viewer is reset first
     * and the toggle icon switches to shrink.
     */
    private void hideResList() {
        enlarged = true;
        resView.reset();
        scrollView.setVisibility(View.GONE);
        enlargeImg.setImageResource(R.drawable.modul_class_task_shrink_icon);
    }

    /**
     * Undoes hideResList; the scroll area and viewer are shown again, and the current resource
     * replayed, only when the task has resources, but enlarged is cleared either way.
     */
    private void showResList() {
        enlargeImg.setImageResource(R.drawable.modul_class_task_enlarge_icon);
        if (!StringUtils.isEmpty(taskResList)) {
            scrollView.setVisibility(View.VISIBLE);
            resView.setVisibility(View.VISIBLE);
            resView.playCurrentRes();
        }
        enlarged = false;
    }

    /**
     * Gives the resource frame the full parent size and hides the middle and bottom sections, then
     * resets the viewer and plays the current resource again in the larger frame.
     */
    private void expandResPanel() {
        resEnlargeImg.setImageResource(R.drawable.modul_class_task_shrink_icon);
        middleLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        resTopLayout.setLayoutParams(params);
        resView.reset();
        resView.playCurrentRes();
    }

    /**
     * Returns the resource frame to the student_task_res_height dimension; the bottom question bar
     * comes back only when there are questions, and the current resource is replayed after a
     * reset.
     */
    private void restoreResPanel() {
        resEnlargeImg.setImageResource(R.drawable.modul_class_task_enlarge_icon);
        if (!StringUtils.isEmpty(questions)) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        middleLayout.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.height = getResources().getDimensionPixelSize(R.dimen.student_task_res_height);
        resTopLayout.setLayoutParams(params);
        resView.reset();
        resView.playCurrentRes();
    }

    /**
     * Question-card mode used by canvas tasks; with no resources the card's enlarge control is
     * hidden and enlarged is set, so the card's close and enlarge callbacks call showResList.
     */
    private void showQuestionCard() {
        canvasView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        questionCardView.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(taskResList)) {
            resTopLayout.setVisibility(View.VISIBLE);
            questionCardView.setEnlargeHidden(false);
        } else {
            questionCardView.setEnlargeHidden(true);
            enlarged = true;
        }
        questionCardView.setDetailBean(taskDetail);
        questionCardView.loadQuestions(questions, currentIndex);
        // The done count comes from the shared selectedQuestions list, with 0 when that list is
        // null or empty.
        questionCardView.setDoneSize(StringUtils.isEmpty(QuestionUtils.selectedQuestions) ? 0 : QuestionUtils.selectedQuestions.size());
    }

    /**
     * Asks for confirmation only when there are questions, QuestionUtils.isSubmitted(taskDetail)
     * is true and a user is logged in; every other case closes the screen at once.
     */
    private void onBackRequested() {
        if (!StringUtils.isEmpty(questions)) {
            if (QuestionUtils.isSubmitted(taskDetail)) {
                if (GlobalVariable.getInstance().getUser() != null) {
                    confirmExit();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Shows a dialog warning that answers are saved temporarily; only the confirm-exit button has
     * a listener, and it finishes the activity.
     */
    private void confirmExit() {
        DialogUtil.showPublicDialog(this, R.drawable.icon_dialog_student_task_nofinish, "", "任务未提交,退出会暂时保存做过的题目，确定退出?", "继续作答", "确认退出", null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Returns the screen to its pre-load state before a reload and on destroy; the static
     * selectedQuestions is emptied, or created when null, so the next load counts done questions
     * from zero.
     */
    private void resetState() {
        if (QuestionUtils.selectedQuestions != null) {
            QuestionUtils.selectedQuestions.clear();
        } else {
            QuestionUtils.selectedQuestions = new ArrayList<>();
        }
        if (!StringUtils.isEmpty(groupedQuestions)) {
            groupedQuestions.clear();
        }
        if (!StringUtils.isEmpty(groupNames)) {
            groupNames.clear();
        }
        if (!StringUtils.isEmpty(questions)) {
            questions.clear();
        }
        if (!StringUtils.isEmpty(taskResList)) {
            taskResList.clear();
        }
        if (!StringUtils.isEmpty(doneRes)) {
            doneRes.clear();
        }
        resEnlarged = false;
        enlarged = false;
        currentIndex = 0;
        subjectiveBean = null;
        // The viewer is reset here, so this needs initViews to have run; manager is nulled last,
        // which makes saveStudyTime a no-op afterwards.
        resView.reset();
        submitting = false;
        pendingPass = false;
        uploadResult = null;
        manager = null;
    }

    /**
     * Elapsed study time in whole seconds, e.g. base 10,000 ms and now 70,500 ms gives 60,500 /
     * 1000 = 60; needs manager, so it only works after bindContent has run.
     */
    private void submitPractice() {
        int perSecond = (int) (SystemClock.elapsedRealtime() - studyTimer.getBase()) / 1000;
        manager.startSubmit(perSecond, this, questions);
    }

    /**
     * Passes the model under the "model" key that readIntent reads first.
     */
    public static void start(Activity context, TaskStudentModel model) {
        Intent intent = new Intent(context, StudentTaskDetailOfPadActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    /**
     * Linear scan by resource id, so a resource reported done twice is counted once in the done
     * counter.
     */
    private void addDoneRes(DataBean dataBean) {
        boolean exist = false;
        for (DataBean b : doneRes) {
            if (b.getId().equals(dataBean.getId())) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            doneRes.add(dataBean);
        }
    }

    /**
     * Closing the result dialog clears all state and fetches the task again; the dialog's action
     * button closes this screen instead.
     */
    private void showUploadResult(StudentTaskUploadResultBean uploadResultBean) {
        StudentSelfStudyDoneDialog dialog = new StudentSelfStudyDoneDialog(this, uploadResultBean);
        dialog.setDoneListener(new StudentSelfStudyDoneDialog.DoneDialogListener() {
            @Override
            public void onClose() {
                StudentTaskDetailOfPadActivity.this.resetState();
                loadTaskDetail(taskModel.getTaskId());
            }

            @Override
            public void onAction(int index) {
                StudentTaskDetailOfPadActivity.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Requests the task detail for the logged-in user; GlobalVariable must hold a user here
     * because its uid is read without a check.
     */
    private void loadTaskDetail(String taskId) {
        TreeMap params = new SortTreeMap();
        params.put("taskId", taskId);
        params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        // The Loading indicator is given to the listener, which takes over its handling from the
        // response callbacks.
        PostListenner listener = new PostListenner(this, Loading.show(null, this, "正在加载...")) {
            @Override
            protected void code2000(final ResponseResult o) {
                super.code2000(o);
                // A parse failure leaves taskDetail null and nothing is bound.
                taskDetail = JsonUtils.objectFromJson(o.getResult(), StudentTaskDetailBean.class);
                if (taskDetail != null) {
                    // Only while isSubmitted is true: task type "12" drops the stored answers
                    // before binding, and types "11" and "13" clear the model's answer time.
                    if (QuestionUtils.isSubmitted(taskDetail)) {
                        if ("12".equals(taskDetail.getTaskType())) {// 清除做题记录
                            clearStudentAnswers();
                        } else if ("11".equals(taskDetail.getTaskType()) || "13".equals(taskDetail.getTaskType())) {
                            taskModel.setAnswerTime("");
                        }
                    }
                    // bindContent runs before bindScore because bindStateIcon, inside bindContent,
                    // makes the score layout invisible; bindScore can then show it again.
                    bindContent();
                    boolean hasQustion = !StringUtils.isEmpty(taskDetail.getQuestions());
                    // The score appears only when results are visible, isSubmitted is false and
                    // the task has questions.
                    if (QuestionUtils.isResultVisible(taskDetail) && !QuestionUtils.isSubmitted(taskDetail) && hasQustion) {//显示得分
                        bindScore();
                    }
                }
            }

            @Override
            protected void codeOther(ResponseResult o) {
                super.codeOther(o);
                if (fromRecord) {
                    DialogUtil.show("", "您不是该任务的接收对象，不可查看详情！", "知道了", StudentTaskDetailOfPadActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            }

            @Override
            protected void error() {
                super.error();
            }
        };
        // For screens opened from a record the listener's built-in error display is switched off,
        // leaving codeOther's dialog as the message.
        if (fromRecord) {
            listener.setShowError(false);
        }
        HttpClient.getTaskDetail(this, params, listener);
    }

    /**
     * Builds the horizontal resource strip; tapping an item selects it and loads it into the
     * viewer.
     */
    private void initResList(List<StudentTaskDetailBean.TaskDetailRes> list) {
        resAdapter = new ResourceAdapter(list);
        resAdapter.setClickListener(new ResourceAdapter.ResourceClickListener() {
            @Override
            public void onResourceClick(StudentTaskDetailBean.TaskDetailRes res) {
                currentRes = res.getResourceInfo();
                selectResource(list, res, true, false);
            }
        });
        // This local named manager is the list's layout manager and hides the answer-manager field
        // inside this method.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setAutoMeasureEnabled(true);
        resListView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        resListView.setAdapter(resAdapter);
    }

    /**
     * Marks the item whose resource id matches as selected and clears the rest, then refreshes the
     * strip; the viewer reloads only when load is true, and isFirst is passed through to it.
     */
    private void selectResource(List<StudentTaskDetailBean.TaskDetailRes> dets, StudentTaskDetailBean.TaskDetailRes resource, boolean load, boolean isFirst) {
        for (StudentTaskDetailBean.TaskDetailRes r : dets) {
            if (r.getResourceInfo().getId().equals(resource.getResourceInfo().getId())) {
                r.setSelected(true);
            } else {
                r.setSelected(false);
            }
        }
        currentRes = resource.getResourceInfo();
        resAdapter.notifyDataSetChanged();
        if (load) {
            resView.setScollView(scrollView);
            resView.loadTask(resource, this, taskModel.getTaskId(), taskDetail, isFirst);
            // File resources get the "can't open" fallback button; other kinds hide it and show
            // the enlarge image, while for files the enlarge image keeps its last visibility.
            if (resource.getResourceInfo().isFile()) {
                resErrorBtn.setVisibility(View.VISIBLE);
            } else {
                resErrorBtn.setVisibility(View.GONE);
                resEnlargeImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the canvas over the content area, with the practice bitmap either as an answer sheet
     * or as a draft background; exrBitmap is always refreshed from practiceView here.
     */
    private void showCanvas(boolean showAnswer) {
        exrBitmap = practiceView.getExrBitmap();
        if (showAnswer) {
            canvasView.showAnswerSheet(exrBitmap);
        } else {
            canvasView.showDraft(exrBitmap);
        }
        contentLayout.setVisibility(View.GONE);
        canvasView.setVisibility(View.VISIBLE);
        // The canvas background text is shown only for task types "11" and "13", which are also
        // the only types where the question card is hidden here.
        canvasView.setBgTextVisible("11".equals(taskDetail.getTaskType()) || "13".equals(taskDetail.getTaskType()));
        if (isCanvasTask()) {
            questionCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Must finish before readIntent, because the load callback binds data into every view found
     * here; canvasView is assigned last, in initCanvas.
     */
    private void initViews() {
        findTitleViews();
        findResViews();
        findExerciseViews();
        findDesViews();
        initCardView();
        initCanvas();
    }

    /**
     * With resources, the description view hides and shows the resource layout when it expands;
     * without them, the no-resource description starts hidden and toggles the exercise layout
     * instead.
     */
    private void initDesView(boolean hasRes) {
        if (hasRes) {
            desView.setData(taskModel, taskDetail);
            desView.setEnlargeDesListener(new StudentTaskDesComView.EnlargeDesListener() {
                @Override
                public void onEnlarge() {
                    resLayout.setVisibility(View.GONE);
                }

                @Override
                public void onClose() {
                    resLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            noResDesView.setVisibility(View.GONE);
            noResDesView.setData(taskModel, taskDetail);
            noResDesView.setEnlargeDesListener(new StudentTaskDesComView.EnlargeDesListener() {
                @Override
                public void onEnlarge() {
                    exrLayout.setVisibility(View.GONE);
                }

                @Override
                public void onClose() {
                    exrLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * fromRecord decides later whether load errors get the custom dialog; when no "model" extra
     * exists, a model is built from the "taskBean" extra with status "004".
     */
    private void readIntent() {
        fromRecord = getIntent().getBooleanExtra("fromRecord", false);
        taskModel = (TaskStudentModel) getIntent().getSerializableExtra("model");
        if (taskModel == null) {
            StudentSelfTaskBeans.TaskBean taskBean = (StudentSelfTaskBeans.TaskBean) getIntent().getSerializableExtra("taskBean");
            taskModel = new TaskStudentModel();
            taskModel.setTaskId(taskBean.getTaskId());
            taskModel.setPackageId(taskBean.getPackageId());
            taskModel.setDescribe(taskBean.getDescribes());
            taskModel.setTitle(taskBean.getTitle());
            taskModel.setChapterName(taskBean.getChapterName());
            taskModel.setTaskStatusName(taskBean.getStudentStatusName());
            taskModel.setStatus("004");
        }
        // The shared selectedQuestions list must exist before loading, because bindQuestions and
        // showAnswerCard read its size without a null check.
        if (QuestionUtils.selectedQuestions == null) {
            QuestionUtils.selectedQuestions = new ArrayList<>();
        }
        loadTaskDetail(taskModel.getTaskId());
    }

    /**
     * Finds the title-bar views; contentLayout stays hidden until bindResources shows it after a
     * successful load.
     */
    private void findTitleViews() {
        time1Layout = (RelativeLayout) findView(R.id.modul_class_task_content_title_right_time_1_layout);
        time2Layout = (LinearLayout) findView(R.id.modul_class_task_content_title_right_time_2_layout);
        rightLayout = (RelativeLayout) findView(R.id.modul_class_task_content_title_right_layout);
        backLayout = (RelativeLayout) findView(R.id.modul_class_task_content_title_back_layout);
        titleTv = (TextView) findView(R.id.modul_class_task_content_title_tv);
        typeTv = (TextView) findView(R.id.modul_class_task_content_title_type_tv);
        studyTimer = (Chronometer) findView(R.id.modul_class_task_content_study_time_tv);
        stateImg = (ImageView) findView(R.id.modul_class_task_content_title_state_img);
        timeLayout = (RelativeLayout) findView(R.id.modul_class_task_content_title_right_time_layout);
        clockImg = (ImageView) findView(R.id.modul_class_task_content_title_clock_img);
        stateImg.setImageResource(R.drawable.modul_class_task_content_title_state_1);
        contentLayout = (LinearLayout) findView(R.id.student_task_detail_content);
        contentLayout.setVisibility(View.GONE);
        scoreLayout = (RelativeLayout) findView(R.id.detail_score_layout);
        scoreImg = (CompletedView) findView(R.id.detail_score_img);
        scoreBottom = (TextView) findView(R.id.detail_score_bottom);
        time2Tv = (TextView) findView(R.id.modul_class_task_content_title_time_2_tv);
        backLayout.setOnClickListener(this);
    }

    private void findResViews() {
        scrollView = (MyScrollView) findView(R.id.student_task_detail_scrollview);
        resEnlargeLayout = (RelativeLayout) findView(R.id.student_task_detail_res_enlarge_layout);
        resTopLayout = (FrameLayout) findView(R.id.student_task_detail_res_top_layout);
        resEnlargeImg = (ImageView) findView(R.id.student_task_detail_res_enlarge_img);
        resView = (StudentTaskResView) findView(R.id.student_task_detail_res);
        resErrorBtn = (Button) findView(R.id.student_task_res_big_error_btn);
        middleLayout = (LinearLayout) findView(R.id.student_task_detail_middle_layout);
        resLayout = (RelativeLayout) findView(R.id.student_task_detail_res_layout);
        resCountTv = (TextView) findView(R.id.student_task_detail_res_count_tv);
        resListView = (RecyclerView) findView(R.id.student_task_detail_res_listview);
        resEnlargeImg.setOnClickListener(this);
        // The fallback button's label and its click both lead to the online-reading offer in
        // showPreviewDialog.
        resErrorBtn.setText("打不开？点击我试试");
        resErrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviewDialog();
            }
        });
    }

    /**
     * On confirm, opens the "/mumu/resPreview" route with a one-item list holding the current
     * resource, position 0 and type 48; nothing happens if no resource has been selected yet.
     */
    private void showPreviewDialog() {
        DialogUtil.show("", "切换为在线阅读模式试试？", "确定", "取消", StudentTaskDetailOfPadActivity.this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (currentRes != null) {
                    List<DataBean> mList = new ArrayList<>();
                    mList.add(currentRes);
                    ARouter.getInstance().build("/mumu/resPreview")
                            .withInt("position", 0)
                            .withSerializable("dataBeans", (Serializable) mList)
                            .withInt("type", 48)
                            .navigation();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Finds the practice-area views and routes the enlarge, close and draft clicks to onClick.
     */
    private void findExerciseViews() {
        exrLayout = (LinearLayout) findView(R.id.student_task_exr_layout);
        tmTv = (TextView) findView(R.id.student_task_detail_tm_tv);
        practiceView = (StudentTaskPractice) findView(R.id.modul_class_task_exer_content_layout);
        bottomLayout = (LinearLayout) findView(R.id.student_task_detail_bottom_layout);
        enlargeLayout = (RelativeLayout) findView(R.id.student_task_detail_enlarge_layout);
        questionCountTv = (TextView) findView(R.id.student_task_detail_qustion_count);
        scrapTv = (TextView) findView(R.id.student_task_detail_scrap_tv);
        closeImg = (ImageView) findView(R.id.student_task_detail_close_img);
        enlargeImg = (ImageView) findView(R.id.student_task_detail_enlarge_img);
        tmTopLayout = (LinearLayout) findView(R.id.student_task_detail_tm_top_layout);
        answerCardLayout = (LinearLayout) findView(R.id.modul_class_task_answer_card_layout);
        answerCardList = (ExpandableListView) findView(R.id.modul_class_task_answer_card_exlayout);
        answerCardTopLayout = (RelativeLayout) findView(R.id.modul_class_task_answer_card_top_layout);
        enlargeImg.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        scrapTv.setOnClickListener(this);
    }

    private void findDesViews() {
        noResDesView = (StudentTaskDesComView) findView(R.id.student_task_detail_no_res_com_des);
        desView = (StudentTaskDesComView) findView(R.id.student_task_detail_com_des);
    }

    /**
     * For canvas tasks, closing or saving resets the canvas and returns to the question card, with
     * a save also giving the image path and subjectiveBean to the card; other tasks return to the
     * practice view, and only a save passes the path to it.
     */
    private void initCanvas() {
        canvasView = (StudentTaskCanvasView) findView(R.id.student_canvasview_layout);
        canvasView.setCloseClickListener(new StudentTaskCanvasView.CanvasActionListener() {
            @Override
            public void onClose() {
                if (isCanvasTask()) {
                    canvasView.reset();
                }
                if (isCanvasTask()) {
                    showQuestionCard();
                } else {
                    showQuestions();
                }
            }

            @Override
            public void onSave() {
                if (isCanvasTask()) {
                    questionCardView.setQuestionAnswer(canvasView.getSavePath(), subjectiveBean);
                    canvasView.reset();
                    showQuestionCard();
                } else {
                    practiceView.setAnswerPath(canvasView.getSavePath());
                    showQuestions();
                }
            }

            @Override
            public void onEnlarge() {
            }
        });
    }

    /**
     * Wires the question card: close goes back to the answer card, first showing the resource list
     * if it was hidden; draft opens the canvas; enlarge toggles the resource list; submit runs
     * submitPractice.
     */
    private void initCardView() {
        questionCardView = (StudentTaskQeustionCardView) findView(R.id.student_task_qestion_card_layout);
        questionCardView.setCloseClickListener(new StudentTaskQeustionCardView.CardActionListener() {
            @Override
            public void onClose() {
                if (enlarged) {
                    showResList();
                }
                showAnswerCard();
            }

            @Override
            public void onScrap(boolean showAnswer) {
                showCanvas(showAnswer);
            }

            @Override
            public void onEnlarge() {
                if (enlarged) {
                    showResList();
                } else {
                    hideResList();
                }
            }

            @Override
            public void onSubmit() {
                submitPractice();
            }


        });
    }

    /**
     * Starts the timer base at load time; titles are limited to 18 ems with middle ellipsis on
     * screens under 1600 px wide, and 25 ems otherwise.
     */
    private void bindTitle() {
        studyTimer.setBase(SystemClock.elapsedRealtime());
        titleTv.setText(taskModel.getTitle());
        typeTv.setText(taskDetail.getTaskTypeName());
        if (DisplayUtil.getScreenWidth(StudentTaskDetailOfPadActivity.this) < 1600) {
            titleTv.setMaxEms(18);
            titleTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        } else {
            titleTv.setMaxEms(25);
        }
        rightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A rate such as "87.5%" is stripped to "87.5", parsed to 87.5, drawn as progress 87 and
     * written through Utils.getScoreString with "%" added; an unparsable value stays 0.
     */
    private void bindScore() {
        scoreLayout.setVisibility(View.VISIBLE);
        if (taskDetail != null && !StringUtils.isNullOrBlanK(taskDetail.getQuestions())) {// 有题目
            scoreLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(taskDetail.getCorrectRate()) && !QuestionUtils.isSubmitted(taskDetail)) {
                scoreLayout.setVisibility(View.VISIBLE);
                if (taskDetail.getCorrectRate().contains("%")) {
                    String rateText = taskDetail.getCorrectRate().replace("%", "");
                    float rate = 0;
                    try {
                        rate = Float.parseFloat(rateText);
                    } catch (NumberFormatException e) {
                    }

                    scoreImg.setProgress((int) rate);
                    scoreBottom.setText(String.format("%s%%", Utils.getScoreString(rate)));
                } else if ("--".equals(taskDetail.getCorrectRate())) {
                    scoreImg.setVisibility(View.GONE);
                    scoreImg.setProgress(0);
                    scoreBottom.setText("--");

                }
            } else {
                scoreLayout.setVisibility(View.GONE);
            }
        } else {
            rightLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When isSubmitted is false, the time area is hidden for tasks without questions and otherwise
     * shows the recorded used time, read as seconds; when it is true, the other time layout is
     * shown.
     */
    private void bindTime() {
        bindStateIcon();
        if (!QuestionUtils.isSubmitted(taskDetail)) {
            if (StringUtils.isEmpty(taskDetail.getQuestions())) {
                timeLayout.setVisibility(View.INVISIBLE);
            } else {
                time1Layout.setVisibility(View.GONE);
                time2Layout.setVisibility(View.VISIBLE);
            }
            time2Tv.setText(DateUtils.secToTime(Integer.parseInt(taskDetail.getUsedTime())));
        } else {
            time1Layout.setVisibility(View.VISIBLE);
            time2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the title state icon from the student status code; "008" and every unlisted code
     * share the same icon, and a null detail gets the state_2 icon.
     */
    private void bindStateIcon() {
        scoreLayout.setVisibility(View.INVISIBLE);
        stateImg.setVisibility(View.VISIBLE);
        if (taskDetail != null) {
            String status = taskDetail.getStudentStatus();
            if ("003".equals(status) || "004".equals(status)) {
                stateImg.setImageResource(R.drawable.modul_class_task_content_title_state_2);
            } else if ("005".equals(status) || "009".equals(status)) {
                stateImg.setImageResource(R.drawable.modul_class_task_content_title_state_4);
            } else if ("008".equals(status)) {
                stateImg.setImageResource(R.drawable.modul_class_task_content_title_state_3);
            } else {
                stateImg.setImageResource(R.drawable.modul_class_task_content_title_state_3);
            }
        } else {
            stateImg.setImageResource(R.drawable.modul_class_task_content_title_state_2);
        }
    }

    /**
     * Order matters: the adapter must exist before bindQuestions groups questions into it,
     * initManager must run before bindQuestions uses manager, and bindTitle sets the timer base
     * before bindQuestions restores saved answers with it.
     */
    private void bindContent() {
        answerCardAdapter = new QuestionGroupAdapter(StudentTaskDetailOfPadActivity.this, groupedQuestions, groupNames);
        answerCardList.setAdapter(answerCardAdapter);
        initManager();
        bindTitle();
        bindTime();
        bindQuestions();
        bindResources();
    }

    /**
     * Attaches this screen to the shared answer manager for the loaded task and wires both the
     * manager callbacks and the practice-view callbacks.
     */
    private void initManager() {
        manager = StudentTaskAnswerManager.getInstance();
        manager.setTaskDetail(taskDetail);
        manager.setListener(new StudentTaskAnswerManager.AnswerSubmitListener() {
            @Override
            public void onConfirm() {
                // On confirm, jumps the practice view to the first question not yet in
                // selectedQuestions; if every question is done, the page stays where it is.
                for (int i = 0; i < StringUtils.getListSize(questions); i++) {
                    if (!QuestionUtils.selectedQuestions.contains(questions.get(i))) {
                        practiceView.setCurrentIndex(i);
                        break;
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                StudentTaskUploadResultBean tr = JsonUtils.objectFromJson(result, StudentTaskUploadResultBean.class);
                // Task type "12" marks the student status "005" and shows the result dialog, whose
                // close button reloads; other types reset and reload the task right away.
                if ("12".equals(taskDetail.getTaskType())) {
                    taskDetail.setStudentStatus("005");
                    showUploadResult(tr);
                } else {
                    resetState();
                    loadTaskDetail(taskModel.getTaskId());
                }
            }

            @Override
            public void onFailure() {
                try {
                    submitting = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish2() {

            }

            @Override
            public void onDismiss() {
                // Stops the timer and gives the manager the elapsed whole seconds, using the same
                // sum as submitPractice.
                StudentTaskDetailOfPadActivity.studyTimer.stop();
                int perSecond = (int) (SystemClock.elapsedRealtime() - StudentTaskDetailOfPadActivity.studyTimer.getBase()) / 1000;
                manager.setUsedTime2(perSecond);
            }
        });
        practiceView.setStudentTaskPracticeListener(new StudentTaskPractice.StudentTaskPracticeListener() {
            @Override
            public void onAllDone() {
                submitPractice();
            }

            @Override
            public void onPageShown(int current) {
                currentIndex = current;
                questionCountTv.setText(String.format(Locale.getDefault(), "%d/%d", currentIndex + 1, questions.size()));
            }

            @Override
            public void onBitmapCaptured(Bitmap bitmap) {
                exrBitmap = bitmap;
                showCanvas(true);
            }

            @Override
            public void onDoneListChanged(List<ResQuestionListBean> list) {
                // Replaces the shared list reference instead of copying it, so later reads see the
                // practice view's list.
                QuestionUtils.selectedQuestions = list;
            }

            @Override
            public void onPageLeaving(int page) {
                canvasView.reset();
            }
        });
    }

    /**
     * Answer-card mode; with no questions only the bottom bar is hidden, otherwise the practice
     * pages and question card are hidden and the grouped list is shown with its done count.
     */
    private void showAnswerCard() {
        if (StringUtils.isEmpty(questions)) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            questionCardView.setVisibility(View.GONE);
            answerCardLayout.setVisibility(View.VISIBLE);
            practiceView.setVisibility(View.GONE);
            tmTv.setText("答题卡");
            questionCountTv.setText(String.format(Locale.getDefault(), "已完成 %d/%d", QuestionUtils.selectedQuestions.size(), questions.size()));
            scrapTv.setVisibility(View.GONE);
            closeImg.setVisibility(View.GONE);
            enlargeImg.setVisibility(View.GONE);
            if (!QuestionUtils.isSubmitted(taskDetail)) {
                answerCardTopLayout.setVisibility(View.VISIBLE);
            } else {
                answerCardTopLayout.setVisibility(View.GONE);
            }
            answerCardList.setVisibility(View.VISIBLE);
            answerCardAdapter.refresh();
            // Every group is collapsed and expanded again after refresh so all question cells are
            // showing; the group-click listener stops users from collapsing them.
            int groups = answerCardAdapter.getGroupCount();
            for (int i = 0; i < groups; i++) {
                answerCardList.collapseGroup(i);
                answerCardList.expandGroup(i);
            }
        }
    }

    private void showResView() {
        resTopLayout.setVisibility(View.VISIBLE);
        resView.setVisibility(View.VISIBLE);
    }

    /**
     * Task types "11" and "13" use the question card and canvas flow in place of the practice
     * pages.
     */
    private boolean isCanvasTask() {
        return "11".equals(taskDetail.getTaskType()) || "13".equals(taskDetail.getTaskType());
    }

    /**
     * Numbering is shuffled before the list is read; when isSubmitted is true, student answers and
     * saved local answers are restored and the timer keeps running from the restored state.
     */
    private void bindQuestions() {
        if (QuestionUtils.isSubmitted(taskDetail)) {
            sortQuestionNumbers();
        }
        questions = taskDetail.getQuestions();
        if (QuestionUtils.isSubmitted(taskDetail)) {
            manager.fillAnswersFromStudent(questions);
            manager.restoreSavedAnswers(studyTimer, questions);
            studyTimer.start();
        }
        if (StringUtils.isEmpty(questions)) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            initAnswerCard();
            markDoneQuestions();
            // The count comes from markDoneQuestions, e.g. 3 questions with answers out of 10
            // shows "已完成 3/10".
            questionCountTv.setText(String.format(Locale.getDefault(), "已完成 %d/%d", QuestionUtils.selectedQuestions.size(), questions.size()));
        }
    }

    /**
     * Fills the grouped lists the adapter already holds, blocks collapsing by consuming group
     * clicks, and expands every group.
     */
    private void initAnswerCard() {
        groupQuestions();
        answerCardAdapter.setTaskDetail(taskDetail);
        answerCardList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        answerCardList.setGroupIndicator(null);
        int groups = answerCardList.getCount();
        for (int i = 0; i < groups; i++) {
            answerCardList.expandGroup(i);
        }
    }

    /**
     * 按题型将题目分组，复合题以其子题计入
     */
    private void groupQuestions() {
        // Groups come from the detail's question sections; each flat question is found by id, so a
        // section with a complex item (subs A, B) and a plain item C yields [A, B, C], and ids
        // missing from the flat list are skipped.
        if (!StringUtils.isEmpty(taskDetail.getQuestionDetails())) {
            for (StudentTaskDetailBean.TaskQuestion question : taskDetail.getQuestionDetails()) {
                String groupName = question.getOperTypeName();
                List<ResQuestionListBean> array = new ArrayList<>();
                List<ResQuestionListBean> source = question.getDetails();
                for (ResQuestionListBean bean : source) {
                    if (ExercisesGroupingUtils.getInstence().isComplex(bean)) {//复合题
                        for (ResQuestionListBean sub : bean.getSubQuestions()) {
                            for (ResQuestionListBean q : questions) {
                                if (sub.getQuestionId().equals(q.getQuestionId())) {
                                    // The complex item takes the answers of each matched sub in
                                    // turn, so the last matched sub's answers are the ones it
                                    // keeps.
                                    bean.setDoingAnswers(q.getDoingAnswers());
                                    array.add(q);
                                    break;
                                }
                            }
                        }
                    } else {//非复合题
                        for (ResQuestionListBean q : questions) {
                            if (bean.getQuestionId().equals(q.getQuestionId())) {
                                bean.setDoingAnswers(q.getDoingAnswers());
                                array.add(q);
                                break;
                            }
                        }
                    }
                }

                // Each group header is a bare bean carrying only the section's type name, added at
                // the same index as its question list.
                ResQuestionListBean nameBean = new ResQuestionListBean();
                nameBean.setFilterTypeName(groupName);
                groupNames.add(nameBean);
                groupedQuestions.add(array);
            }
        }
    }

    /**
     * Runs only for sort types "003" and "004"; numbers keep counting across sections in shuffled
     * order.
     */
    private void sortQuestionNumbers() {
        // 按随机下标重新生成题号，再按新题号排序
        if ("003".equals(taskDetail.getSortType())
                || "004".equals(taskDetail.getSortType())) {
            List<StudentTaskDetailBean.TaskQuestion> groups = taskDetail.getQuestionDetails();
            int index = 0;
            for (int i = 0; i < groups.size(); i++) {
                StudentTaskDetailBean.TaskQuestion group = groups.get(i);
                int count = StringUtils.getListSize(group.getDetails());
                int[] order = QuestionUtils.shuffleIndices(count); //随机的下标
                for (int j = 0; j < count; j++) {
                    ResQuestionListBean bean = group.getDetails().get(order[j]);
                    // A complex item gets the number its first sub will take, and its subs get
                    // consecutive numbers, e.g. shuffled order [plain, complex with 2 subs] gives
                    // 1, then "2" with subs 2 and 3, and the next section starts at 4.
                    if (bean.isComlex()) {//复合题
                        bean.setNewQuestionNum(index + 1 + "");
                        List<ResQuestionListBean> subs = new ArrayList<>();
                        for (int k = 0; k < bean.getSubQuestions().size(); k++) {
                            ResQuestionListBean sub = bean.getSubQuestions().get(k);
                            index++;
                            sub.setNewQuestionNum(index + "");
                            subs.add(sub);
                        }
                        bean.setTempSubs(subs);
                    } else {//非复合题
                        index++;
                        bean.setNewQuestionNum(index + "");
                    }
                }
                // Reorders each section by its new number, treating an empty number as 0, so the
                // list order matches the shuffled numbering.
                Collections.sort(group.getDetails(), new Comparator<ResQuestionListBean>() {
                    @Override
                    public int compare(ResQuestionListBean o1, ResQuestionListBean o2) {
                        int num1 = TextUtils.isEmpty(o1.getNewQuestionNum()) ? 0 : Integer.parseInt(o1.getNewQuestionNum());
                        int num2 = TextUtils.isEmpty(o2.getNewQuestionNum()) ? 0 : Integer.parseInt(o2.getNewQuestionNum());
                        return num1 - num2;
                    }
                });

            }
        }
    }

    /**
     * Shows the content area with the answer card first, then either the no-resource description
     * or the resource viewer with resources already marked "005" counted as done.
     */
    private void bindResources() {
        contentLayout.setVisibility(View.VISIBLE);
        taskResList = taskDetail.getResources();
        showAnswerCard();
        if (StringUtils.isEmpty(taskResList)) {
            initDesView(false);
            scrollView.setVisibility(View.GONE);
        } else {
            initDesView(true);
            for (StudentTaskDetailBean.TaskDetailRes detail : taskResList) {
                if (detail.getResourceStatus().equals("005")) {// 已完成
                    addDoneRes(detail.getResourceInfo());
                }
            }
            showResView();
            resCountTv.setText(String.format(Locale.getDefault(), "已完成%d/%d", doneRes.size(), taskResList.size()));
            resView.setChangeStateListener(new StudentTaskResView.ChangeStateListener() {
                @Override
                public void onResourceStatusChanged(DataBean res, StudentTaskUploadResultBean uploadResultBean) {
                    addDoneRes(res);
                    for (StudentTaskDetailBean.TaskDetailRes detail : taskResList) {
                        if (detail.getResourceInfo().getId().equals(res.getId())) {
                            detail.setResourceStatus("005");
                            selectResource(taskResList, detail, false, false);
                            break;
                        }
                    }
                    resCountTv.setText(String.format(Locale.getDefault(), "已完成%d/%d", doneRes.size(), taskResList.size()));
                    // For a task without questions, pass type "001" also stores the result and
                    // sets pendingPass.
                    if (StringUtils.isEmpty(questions) && "001".equals(uploadResultBean.getPassType())) {// 无题目
                        pendingPass = true;
                        uploadResult = uploadResultBean;
                    }
                    // Once every resource is done and the task has no questions, the timer stops
                    // and task type "12" shows the upload result.
                    if (doneRes.size() == taskResList.size() && StringUtils.isEmpty(questions)) {
                        studyTimer.stop();
                        if ("12".equals(taskDetail.getTaskType()) && uploadResultBean != null) {// 显示提交结果弹窗
                            showUploadResult(uploadResultBean);
                        }
                    }
                }
            });
            initResList(taskResList);
            // The first resource is selected and loaded with isFirst set, which is the only call
            // here that passes true.
            selectResource(taskResList, taskResList.get(0), true, true);
        }
    }

    /**
     * A question counts as done when isSubmitted and QuestionUtils.isAnswered agree, or its answer
     * is non-empty without the "未作答" marker; for "QT003" an answer like "A,未作答" also counts
     * because one part is not the marker.
     */
    private void markDoneQuestions() {
        if (!StringUtils.isEmpty(questions)) {
            for (ResQuestionListBean b : questions) {
                if (QuestionUtils.isSubmitted(taskDetail) && QuestionUtils.isAnswered(b)) {
                    QuestionUtils.addSelectedQuestion(b);
                } else {
                    if (!TextUtils.isEmpty(b.getStudentAnswer()) && !b.getStudentAnswer().contains("未作答")) {
                        QuestionUtils.addSelectedQuestion(b);
                    } else {
                        if ("QT003".equals(b.getFilterType())) {
                            if (!TextUtils.isEmpty(b.getStudentAnswer())) {
                                boolean done = false;
                                for (String s : b.getStudentAnswer().split(",")) {
                                    if (!s.equals("未作答")) {
                                        done = true;
                                        break;
                                    }
                                }
                                if (done) {
                                    QuestionUtils.addSelectedQuestion(b);
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Wipes both the in-progress and recorded answers on the detail's questions; this local list
     * hides the field of the same name.
     */
    private void clearStudentAnswers() {
        List<ResQuestionListBean> questions = taskDetail.getQuestions();
        for (int i = 0; i < StringUtils.getListSize(questions); i++) {
            ResQuestionListBean bean = questions.get(i);
            bean.setDoingAnswers(null);
            bean.setStudentAnswer("");

        }
    }

    /**
     * Saves progress with elapsed milliseconds, unlike the seconds used on submit; does nothing
     * before the first load finishes or after resetState.
     */
    public void saveStudyTime() {
        if (manager != null) {
            manager.saveAnswers(SystemClock.elapsedRealtime() - studyTimer.getBase(), questions);
        }
    }

    /**
     * EventBus delivers on the main thread; the clicked answer-card index opens either the
     * question card or the practice pages at that question.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardItemClick(IndexHolder item) {
        currentIndex = item.getIndex();
        if (isCanvasTask()) {
            showQuestionCard();
        } else {
            showQuestions();
        }
    }

    /**
     * 老师端关闭课堂任务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeTaskEvent(CloseTaskEvent event) {
        finish();
    }

    /**
     * A done event always refreshes the practice view's done list; an undone event does so only
     * for types "QT003", "QT010" and "QT009".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doneQuetionEvent(ClassDoneQuetionEvent event) {
        if (event.isDone()) {
            practiceView.updateDoneList(true);
        } else {
            if ("QT003".equals(event.getBean().getFilterType())
                    || "QT010".equals(event.getBean().getFilterType())
                    || "QT009".equals(event.getBean().getFilterType())) {
                practiceView.updateDoneList(false);
            }
        }
    }

    /**
     * Results from launched activities go to the question card with the current subjective
     * question for canvas tasks, and to the practice view otherwise.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isCanvasTask()) {
            questionCardView.handleActivityResult(requestCode, resultCode, data, subjectiveBean);
        } else {
            practiceView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        onBackRequested();
    }

    /**
     * The resource enlarge branch calls expand or restore according to the old resEnlarged value
     * and flips the flag afterwards.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.modul_class_task_content_title_back_layout) {
            onBackRequested();
        } else if (id == R.id.student_task_detail_enlarge_img) {
            if (enlarged) {
                showResList();
            } else {
                hideResList();
            }
        } else if (id == R.id.student_task_detail_close_img) {
            if (enlarged) {
                showResList();
            }
            showAnswerCard();
        } else if (id == R.id.student_task_detail_scrap_tv) {
            showCanvas(false);
        } else if (id == R.id.student_task_detail_res_enlarge_img) {
            if (resEnlarged) {
                restoreResPanel();
            } else {
                expandResPanel();
            }
            resEnlarged = !resEnlarged;
        }

    }

    /**
     * Views are found before the intent is read, because the load started by readIntent binds into
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_task_detail_pad);
        initViews();
        readIntent();
    }

    /**
     * saveStudyTime must run before resetState, which nulls the manager and clears the question
     * list being saved.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveStudyTime();
        resetState();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the selected resource's default view again on return and enables the camera through
     * the device-management helper.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (currentRes != null) {
            resView.showDefaultView(currentRes);
        }
        LenovoMdm.getLenovoMdm().setCameraEnable(true, true);
    }

    /**
     * Takes the question card's done list as the shared list and updates the card's done counter,
     * showing 0 for null or empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quetionCardDoneEvent(QuestionListHolder item) {
        QuestionUtils.selectedQuestions = item.getQuestions();
        questionCardView.setDoneSize(StringUtils.isEmpty(QuestionUtils.selectedQuestions) ? 0 : QuestionUtils.selectedQuestions.size());
    }

    /**
     * Stores the tapped subjective question and turns its one-based display number into
     * currentIndex, e.g. number 5 gives index 4; the view itself is not switched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subjectiveExrClickEvent(QuestionHolder item) {
        subjectiveBean = item.getQuestion();
        currentIndex = QuestionUtils.getDisplayNumber(subjectiveBean, taskDetail) - 1;

    }

}
