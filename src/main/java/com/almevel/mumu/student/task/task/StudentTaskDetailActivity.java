/*
 * Runs a student's view of one task. It reads a task model from the launching intent and fetches
 * the task detail from the server. It then fills the resource strip, answer card and score header,
 * and hands questions and elapsed time to the shared StudentTaskAnswerManager for saving and
 * submitting. The screen switches among an answer page, a requirements view, a practice pager, a
 * drawing canvas and a question card by showing and hiding views; pageState, enlarge, status and
 * canvasRefresh record where back and refresh should return. Task types "11" and "13" use the
 * question card and all others use the practice pager. The done questions live in the static
 * QuestionUtils.selectedQuestions list, which EventBus events and child-view callbacks update.
 */
package com.almevel.mumu.student.task.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumu.student.task.R;
import com.almevel.mumu.student.task.model.IndexHolder;
import com.almevel.mumu.student.task.model.QuestionHolder;
import com.almevel.mumu.student.task.model.QuestionListHolder;
import com.almevel.mumu.student.task.task.adapter.QuestionGroupAdapter;
import com.almevel.mumu.student.task.task.adapter.ResourceAdapter;
import com.almevel.mumu.student.task.task.view.StudentSelfStudyDoneDialog;
import com.almevel.mumu.student.task.task.view.StudentTaskCanvasView;
import com.almevel.mumu.student.task.task.view.StudentTaskDesView;
import com.almevel.mumu.student.task.task.view.StudentTaskQeustionCardView;
import com.almevel.mumu.student.task.task.view.StudentTaskResView;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumu_view.data.StudentTaskAnswerManager;
import com.almevel.mumu_view.view.StudentTaskPractice;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.StudentSelfTaskBeans;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskUploadResultBean;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.event.ClassDoneQuetionEvent;
import com.almevel.mumuclass.lib_common.event.CloseCardEvent;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.CompletedView;
import com.almevel.mumuclass.lib_common.view.MyScrollView;
import com.almevel.mumuclass.lib_common.view.NestedExpandaleListView;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;

/**
 * Registers this screen under a route path; the three static start helpers open it directly,
 * passing either a "model" or a "taskBean" extra.
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_STUDENT_DETIAL)
public class StudentTaskDetailActivity extends BaseViewActivity implements View.OnClickListener {

    //页面状态。1：作答页。2：任务要求页。3：练习模式。4：画板。5：题目卡片模式
    private int pageState = 1;
    /**
     * Set only by enlargeResource and cleared by restoreResView and resetState; handleBack checks
     * it first, so back leaves the enlarged resource before anything else.
     */
    private boolean enlarge = false;//当前是否是大图模式
    /**
     * Set by showFinishedState, and by the card and practice views when there are no resources;
     * refreshPage clears it unless canvasRefresh is set, and showAnswerPage clears it when
     * resources exist.
     */
    private boolean status = false;//记录是否设置隐藏所有控件只显示作图与资源的大图

    /**
     * Task summary from the intent; its answerTime string, in seconds, drives the countdown and is
     * overwritten by fetchServerTime or blanked in loadTaskDetail.
     */
    private TaskStudentModel taskModel;
    /**
     * Replaced on each successful load; while it is still null, isCardType falls back to
     * QuestionUtils.currentTask.
     */
    private StudentTaskDetailBean taskDetail;
    /**
     * Assigned from taskDetail.getResources() in setupResources; an empty or null list makes the
     * card and practice views hide the resource area.
     */
    private List<StudentTaskDetailBean.TaskDetailRes> resources;

    private StudentTaskPractice practiceView;
    private LinearLayout middleLayout;
    private TextView nameTv, chapterTv;
    /**
     * Parallel lists for the answer card: entry i of groupTitles names the question type whose
     * questions form entry i of groupDatas. Both go to the adapter once in bindViews, so later
     * loads clear and refill them in place rather than reassigning them.
     */
    private List<List<ResQuestionListBean>> groupDatas = new ArrayList<>();
    private List<ResQuestionListBean> groupTitles = new ArrayList<>();
    private NestedExpandaleListView answerCardListView;
    private QuestionGroupAdapter adapter;
    private RelativeLayout enlargeLayout;
    private TextView questionCountTv, scrapTv;
    private ImageView closeImg, enlargeImg;
    private LinearLayout tmTopLayout;
    private StudentTaskDesView desView;

    //作图的相关操作
    private StudentTaskCanvasView canvasView;
    /**
     * Bitmap used as the canvas background; set either by onBitmapCaptured or by the scrap button
     * before showCanvas runs.
     */
    private Bitmap exrBitmap;

    /**
     * Makes the tick listener force the upload only once; resetState and the submit failure
     * callback set it back to false.
     */
    private boolean timeUp;//是否时间到

    private RecyclerView resRecyclerView;//资源列表

    private RelativeLayout chapterLayout;//章节信息的控件
    private RelativeLayout resLayout;//资源列表的控件
    private StudentTaskResView resView;//文档互动--资源详情自定义控件
    private ResourceAdapter resAdapter;//资源列表的适配器
    private StudentTaskQeustionCardView questionCardView;//大题卡片的控件
    private TextView resCountTv;//当前资源的进度显示
    private LinearLayout bottomLayout;


    private RelativeLayout answerCardTopLayout;
    private LinearLayout answerCardLayout;
    private TextView timeTopTv;
    private Chronometer bottomTimer;
    private RelativeLayout scoreLayout;
    private TextView scoreTv;
    private CompletedView scoreView;
    private LinearLayout rewardLayout;
    private LinearLayout passInfoLayout;
    private TextView taskNameTv;
    private TextView rewardTv;
    private LinearLayout contentLayout;
    private MyScrollView scrollView;
    private TextView passInfoTv;
    private RelativeLayout resEnlargeLayout;
    private FrameLayout resTopLayout;
    private ImageView resEnlargeImg;
    private ImageButton backBtn;
    private TextView titleTv;


    /**
     * 恢复资源到非大图的状态
     */
    private void restoreResView() {
        // Undoes enlargeResource: scrolls back to the top, shows the enlarge button again and
        // restores the fixed resource height before playback resumes.
        scrollView.smoothScrollTo(0, 0);
        resEnlargeLayout.setVisibility(View.VISIBLE);
        resetResTopHeight();
        enlarge = false;
        // Passes false where enlargeResource passes true, so the resource view is told it is no
        // longer enlarged.
        resView.resumeMedia(false);
        resView.playCurrentRes();
    }

    private void resetResTopHeight() {
        // Gives both resView and its container the fixed student_task_res_height; enlargeResource
        // replaces these params with full-size ones, and this method is the way back.
        int height = getResources().getDimensionPixelSize(R.dimen.student_task_res_height);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.height = height;
        resView.setLayoutParams(lp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.height = height;
        resTopLayout.setLayoutParams(layoutParams);
    }

    /**
     * 按当前页面状态刷新页面
     */
    private void refreshPage() {
        // Rebuilds the visible layout for pageState; states 3 and 5 fall back to the answer page
        // when there are no resources.
        switch (pageState) {
            case 1:
                showAnswerPage();
                break;
            case 2:
                showDescription();
                break;
            case 3:
                if (StringUtils.isEmpty(resources)) {
                    showAnswerPage();
                } else {
                    showPracticeMode();
                }
                break;
            // The canvas state first redraws the card or practice view beneath it, then lays the
            // finished-state layout over it when status is set.
            case 4:
                if (isCardType()) {
                    showQuestionCard();
                    if (status) {
                        showFinishedState();
                    } else {
                        //如果画板被按下确定或者取消按钮，则不需要显示画板界面
                        if (!canvasRefresh)
                            showCanvas(false);
                    }
                } else {
                    showPracticeMode();
                    if (status) {
                        showFinishedState();
                    } else {
                        //如果画板被按下确定或者取消按钮，则不需要显示画板界面
                        if (!canvasRefresh)
                            showCanvas(false);
                    }
                }
                break;
            case 5:
                if (StringUtils.isEmpty(resources)) {
                    showAnswerPage();
                } else {
                    showQuestionCard();
                }
                break;
        }
        // status survives a refresh only when canvasRefresh was set; canvasRefresh itself is
        // always consumed here, so the next refresh runs normally.
        if (!canvasRefresh) {
            status = false;
        }
        canvasRefresh = false;

        // playCurrentRes runs after every refresh, whichever page was shown.
        resView.playCurrentRes();
    }

    /**
     * 弹出退出确认提示框
     */
    private void showExitDialog() {
        // Only the confirm button carries a listener, and it finishes the screen; the first button
        // passes no listener.
        DialogUtil.showPublicDialog(this, R.drawable.icon_dialog_student_task_nofinish, "", "任务未提交,退出会暂时保存做过的题目，确定退出?", "继续作答",
                "确认退出", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void resetState() {
        // QuestionUtils.selectedQuestions is static and shared, so it is emptied or created here
        // instead of keeping the previous task's done questions.
        if (QuestionUtils.selectedQuestions != null) {
            QuestionUtils.selectedQuestions.clear();
        } else {
            QuestionUtils.selectedQuestions = new ArrayList<>();
        }
        // The lists are emptied in place; groupDatas and groupTitles are the ones bound to the
        // answer-card adapter.
        if (!StringUtils.isEmpty(groupDatas)) {
            groupDatas.clear();
        }
        if (!StringUtils.isEmpty(groupTitles)) {
            groupTitles.clear();
        }
        if (!StringUtils.isEmpty(questions)) {
            questions.clear();
        }
        if (!StringUtils.isEmpty(resources)) {
            resources.clear();
        }

        if (!StringUtils.isEmpty(finishedResources)) {
            finishedResources.clear();
        }

        // Returns every view-state flag to the answer-page defaults and drops the presenter, so
        // saveElapsedTime does nothing until initPresenter runs again after the next load.
        pageState = 1;
        enlarge = false;
        status = false;
        canvasRefresh = false;
        currentIndex = 0;
        currentBean = null;
        resView.reset();
        timeUp = false;
        passed = false;
        uploadResult = null;
        presenter = null;
    }

    private void clearAnswers() {
        // Used for task type "12" before initPresenter, so each question reaches setupQuestions
        // with no doing answers and an empty student answer.
        List<ResQuestionListBean> questions = taskDetail.getQuestions();
        for (int i = 0; i < StringUtils.getListSize(questions); i++) {
            ResQuestionListBean bean = questions.get(i);
            bean.setDoingAnswers(null);
            bean.setStudentAnswer("");
        }
    }

    private AlertDialog alertDialog;

    /**
     * 实现作答倒计时
     */
    private void setTimerListener() {
        // Each tick recomputes the remaining time from the chronometer base, so the text shows a
        // countdown even though the Chronometer itself counts up.
        bottomTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            public void onChronometerTick(Chronometer chronometer) {
                String answerTime = taskModel.getAnswerTime();
                int time = 0;
                try {
                    // answerTime is in seconds; a missing or non-numeric value parses as 0 and the
                    // tick then does nothing.
                    time = Integer.parseInt(answerTime);
                } catch (NumberFormatException e) {

                }
                if (time == 0) {
                    return;
                }
                // E.g. answerTime "600" gives maxTime 600000 ms; 100 s after the base, diff is
                // 100000 and m is 500000, the remaining time shown. Once m is negative, the full
                // maxTime is shown instead.
                long maxTime = time * 1000;
                long diff = SystemClock.elapsedRealtime() - chronometer.getBase();
                long m = maxTime - diff;
                String format = "";
                if (m < 0) {
                    format = DateUtils.getStringmm(maxTime);
                } else {
                    format = DateUtils.getStringmm(m);
                }
                bottomTimer.setText(format);
                // The warnings fire when the text just written equals "10:00" or "05:00".
                showTimeWarning(chronometer, "10:00", 10);
                showTimeWarning(chronometer, "05:00", 5);
                // Within the last three seconds (diff above maxTime − 3000), the upload is forced
                // once, and only when QuestionUtils.isSubmitted returns true.
                if (SystemClock.elapsedRealtime() - chronometer.getBase() > maxTime - 3000) {
                    if (timeUp) {
                        return;
                    }
                    if (QuestionUtils.isSubmitted(taskDetail)) {
                        timeUp = true;
                        bottomTimer.setText(format);
                        // Open question cards are told to close and any time warning is dismissed
                        // before the forced-upload dialog appears.
                        EventBus.getDefault().post(new CloseCardEvent());
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        final int answerSeconds = time;
                        // When the dialog's cancel callback runs, the timer stops and the answers
                        // are submitted with the full answer time in seconds, not the measured
                        // elapsed time.
                        DialogUtil.forceUpload(StudentTaskDetailActivity.this, new DialogUtil.CancelDialogListener() {

                            @Override
                            public void cancel() {
                                bottomTimer.stop();
                                presenter.submitDirectly(answerSeconds, StudentTaskDetailActivity.this, questions);
                            }
                        }, 3);
                    }
                }
            }
        });
    }

    /**
     * 提交当前作答
     */
    private void saveProgress() {
        // Elapsed milliseconds since the timer base become whole seconds; e.g. 125400 ms becomes
        // 125. The cast applies to the difference before the division.
        int time = (int) (SystemClock.elapsedRealtime() - bottomTimer.getBase()) / 1000;
        presenter.startSubmit(time, this, questions);
    }


    //根据服务器时间设置作答倒计时
    private void fetchServerTime() {
        // Anchors the countdown to the server's clock: the remaining time is the task end time
        // minus the server time minus one minute. E.g. end 10:30:00 and server 10:00:00 give
        // 1800000 − 60000 = 1740000 ms, stored as answerTime "1740".
        PostListenner listener = new PostListenner(this) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // Only task type "11", or type "13" when QuestionUtils.isSubmitted returns true,
                // gets a countdown; other tasks keep the elapsed-time display set up by
                // updateScoreInfo.
                if ("11".equals(taskDetail.getTaskType()) || ("13".equals(taskDetail.getTaskType()) && QuestionUtils.isSubmitted(taskDetail))) {
                    long leftTime = DateUtils.getLong(taskModel.getEndTime(), "yyyy-MM-dd HH:mm:ss") - DateUtils.getLong(result.getResult(), "yyyy-MM-dd HH:mm:ss") - 1 * 60 * 1000;
                    // A non-positive result, or one above 84960000 ms, leaves answerTime unchanged
                    // and starts no countdown.
                    if (leftTime > 84960000L || leftTime <= 0) {
                        return;
                    }
                    taskModel.setAnswerTime(leftTime / 1000 + "");
                    startCountdown();
                }
            }
        };
        // startCountdown runs only in code2000, so a failed time request leaves the timer without
        // a countdown.
        listener.setShowError(false);
        HttpClient.getWebServerTime(this, new HashMap<>(), listener);
    }

    /**
     * Launches with a self-study TaskBean; readIntent copies it into a TaskStudentModel with
     * status "004".
     */
    public static void startWithBean(Activity context, StudentSelfTaskBeans.TaskBean data) {
        Intent intent = new Intent(context, StudentTaskDetailActivity.class);
        intent.putExtra("taskBean", data);
        context.startActivity(intent);
    }

    /**
     * Launches with a full TaskStudentModel, which readIntent prefers over a TaskBean.
     */
    public static void startWithModel(Activity context, TaskStudentModel model) {
        Intent intent = new Intent(context, StudentTaskDetailActivity.class);
        intent.putExtra("model", model);
        context.startActivity(intent);
    }

    /**
     * Like startWithModel, but also sets fromRecord. With it set, loadTaskDetail turns off the
     * listener's error display, and a non-success response shows a dialog that closes the screen.
     */
    public static void startWithModelRecord(Activity context, TaskStudentModel model, boolean fromRecord) {
        Intent intent = new Intent(context, StudentTaskDetailActivity.class);
        intent.putExtra("model", model);
        intent.putExtra("fromRecord", fromRecord);
        context.startActivity(intent);
    }


    /**
     * 每显示到某个倒计时时间的时候，显示dialog提示用户
     */
    private void showTimeWarning(Chronometer chronometer, String toShow, int minutes) {
        // The chronometer text is the remaining time written by the tick listener, so this matches
        // only a tick whose text equals toShow. Any earlier dialog is dismissed before the new one
        // is stored in alertDialog.
        if (chronometer.getText().toString().equals(toShow)) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = DialogUtil.show("提示", "本次任务" + minutes + "分钟后结束，请抓紧时间!", "确定", this);
        }
    }

    private void addFinishedResource(DataBean data) {
        // Adds a resource only if no finished entry has the same id, so repeated completion
        // reports keep the count right; e.g. finishing resource A twice still leaves one entry.
        boolean contains = false;
        for (DataBean finishedResource : finishedResources) {
            if (finishedResource.getId().equals(data.getId())) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            finishedResources.add(data);
        }
    }

    /**
     * 提交后显示结果
     *
     * @param bean
     */
    private void showResultDialog(StudentTaskUploadResultBean bean) {
        // Closing the dialog resets all state and reloads the same task; the dialog's action
        // button finishes the screen instead.
        StudentSelfStudyDoneDialog dialog = new StudentSelfStudyDoneDialog(StudentTaskDetailActivity.this, bean);
        dialog.setDoneListener(new StudentSelfStudyDoneDialog.DoneDialogListener() {
            @Override
            public void onClose() {
                resetState();
                loadTaskDetail(taskModel.getTaskId());
            }

            @Override
            public void onAction(int type) {
                finish();
            }

        });
        dialog.show();
    }

    private void loadTaskDetail(String taskId) {
        // The request is keyed by the task id and the signed-in user's uid, so GlobalVariable must
        // already hold a user.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("taskId", taskId);
        params.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        PostListenner listener = new PostListenner(this, Loading.show(null, this, "正在加载...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // The parsed detail replaces taskDetail and is also stored in
                // QuestionUtils.currentTask, which isCardType falls back to.
                taskDetail = JsonUtils.objectFromJson(result.getResult(), StudentTaskDetailBean.class);
                if (taskDetail == null) {
                    return;
                }
                QuestionUtils.currentTask = taskDetail;
                GlobalVariable.getInstance().setTaskType(taskDetail.getTaskType());

                // When QuestionUtils.isSubmitted returns true, type "12" starts from cleared
                // answers. Types "11" and "13" blank answerTime, so no countdown runs unless
                // fetchServerTime sets one.
                if (QuestionUtils.isSubmitted(taskDetail)) {
                    if ("12".equals(taskDetail.getTaskType())) {
                        //同步任务清除所有的答案
                        clearAnswers();
                    } else if ("11".equals(taskDetail.getTaskType()) || "13".equals(taskDetail.getTaskType())) {
                        taskModel.setAnswerTime("");
                    }
                }
                // initPresenter builds the page right away, while the countdown starts later, when
                // the server-time response arrives.
                fetchServerTime();
                initPresenter();

            }

            // Any non-success code hides the content; for screens opened from a record, a dialog
            // then explains, and its button finishes the screen.
            @Override
            protected void codeOther(ResponseResult result) {
                super.codeOther(result);
                contentLayout.setVisibility(View.GONE);
                if (fromRecord) {
                    DialogUtil.show("", "您不是该任务的接收对象，不可查看详情！", "知道了", StudentTaskDetailActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    });
                }
            }

            @Override
            protected void error() {
                super.error();
                contentLayout.setVisibility(View.GONE);
            }
        };
        // Record screens turn off the listener's error display; codeOther then shows its own
        // dialog instead.
        if (fromRecord) {
            listener.setShowError(false);
        }
        HttpClient.getTaskDetail(this, params, listener);
    }

    /**
     * 初始化资源列表
     */
    private void initResList(final List<StudentTaskDetailBean.TaskDetailRes> list) {
        // Tapping a resource in the horizontal strip selects it and loads it into the large
        // resource view above.
        resAdapter = new ResourceAdapter(list);
        resAdapter.setClickListener(new ResourceAdapter.ResourceClickListener() {

            @Override
            public void onResourceClick(StudentTaskDetailBean.TaskDetailRes data) {
                selectResource(list, data, true);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        resRecyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        resRecyclerView.setAdapter(resAdapter);
    }

    /**
     * 选中下面的某一个资源显示在上面
     *
     * @param list
     * @param data
     */
    private void selectResource(List<StudentTaskDetailBean.TaskDetailRes> list, StudentTaskDetailBean.TaskDetailRes data, boolean isScollTop) {
        // Selection is matched by resource id: entries with the tapped id are marked selected and
        // all others are cleared before the strip redraws.
        for (StudentTaskDetailBean.TaskDetailRes taskRes : list) {
            if (taskRes.getResourceInfo().getId().equals(data.getResourceInfo().getId())) {
                taskRes.setSelected(true);
            } else {
                taskRes.setSelected(false);
            }
        }
        resAdapter.notifyDataSetChanged();
        // With isScollTop false, only the highlight changes; the status-change listener uses this
        // to mark a finished resource without reloading the view.
        if (isScollTop) {
            resView.setScollView(scrollView);
            resView.loadTask(data, this, taskModel.getTaskId(), taskDetail);
        }
    }

    /**
     * 显示画板
     *
     * @param isStandard 是否显示范例答案
     */
    private void showCanvas(boolean isStandard) {
        // Sets pageState 4 and hides the bottom bar, middle area and requirements view;
        // practiceView's visibility is left as it was.
        resView.setCanScroll(false);
        pageState = 4;
        bottomLayout.setVisibility(View.GONE);
        middleLayout.setVisibility(View.GONE);
        desView.setVisibility(View.GONE);
        // In finished state the canvas shows its enlarge view and canvasRefresh is set, so
        // refreshPage will not reopen the canvas on top.
        if (status) {
            canvasView.setEnlargeVisible(true);
            canvasRefresh = true;
        } else {
            canvasView.setEnlargeVisible(false);
        }
        // A standard answer loads the captured bitmap as an answer sheet; otherwise the bitmap
        // becomes a draft background.
        if (isStandard) {
            canvasView.showAnswerSheet(exrBitmap);
        } else {
            canvasView.showDraft(exrBitmap);
        }
        canvasView.setVisibility(View.VISIBLE);
        // Background text is shown only for task types "11" and "13".
        canvasView.setBgTextVisible("11".equals(taskDetail.getTaskType()) || "13".equals(taskDetail.getTaskType()) ? true : false);
        if (isCardType()) {
            questionCardView.setVisibility(View.GONE);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        // A TaskStudentModel extra takes precedence; otherwise a TaskBean is copied field by field
        // into a new model. With neither extra, the screen finishes without loading.
        fromRecord = intent.getBooleanExtra("fromRecord", false);
        taskModel = (TaskStudentModel) intent.getSerializableExtra("model");
        if (taskModel == null) {
            StudentSelfTaskBeans.TaskBean taskBean = (StudentSelfTaskBeans.TaskBean) intent.getSerializableExtra("taskBean");
            if (taskBean == null) {
                finish();
                return;
            }
            taskModel = new TaskStudentModel();
            taskModel.setTaskId(taskBean.getTaskId());
            taskModel.setPackageId(taskBean.getPackageId());
            taskModel.setDescribe(taskBean.getDescribes());
            taskModel.setTitle(taskBean.getTitle());
            taskModel.setChapterName(taskBean.getChapterName());
            taskModel.setTaskStatusName(taskBean.getStudentStatusName());
            taskModel.setStatus("004");
        }
        QuestionUtils.selectedQuestions = new ArrayList<>(); // the done list is this task's alone
        loadTaskDetail(taskModel.getTaskId());
    }

    /**
     * Back steps out of overlay modes in a fixed order: enlarged resource, then finished state,
     * then a confirmed or closed canvas. Only when none applies does it leave the screen.
     */
    private void handleBack(boolean calledByBackBtn) {
        if (enlarge) {
            restoreResView();
            refreshPage();
        } else if (status) {
            refreshPage();
        } else if (canvasRefresh) {
            refreshPage();
            canvasView.reset();
        } else if (!StringUtils.isEmpty(questions))//如果模块有题目信息才去做判断
        {
            // With questions present, QuestionUtils.isSubmitted true and a signed-in user, leaving
            // requires confirmation through showExitDialog.
            if (QuestionUtils.isSubmitted(taskDetail) && GlobalVariable.getInstance().getUser() != null) {
                showExitDialog();
            } else if (calledByBackBtn) {
                finish();
            } else {
                super.onBackPressed();
            }
        } else if (calledByBackBtn) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void bindViews() {
        // Must run before readIntent: the load callbacks write to these views, and the setup calls
        // below size and wire the child views.
        scrollView = (MyScrollView) findView(R.id.student_task_detail_scrollview);
        contentLayout = (LinearLayout) findView(R.id.student_task_detail_content_layout);
        titleTv = (TextView) findView(R.id.title);
        backBtn = (ImageButton) findView(R.id.menu_back);//返回按钮
        bottomTimer = (Chronometer) findView(R.id.detail_time_bottom);//底部时间，分数
        timeTopTv = (TextView) findView(R.id.detail_time_top);
        scoreLayout = (RelativeLayout) findView(R.id.detail_score_layout);
        scoreTv = (TextView) findView(R.id.detail_score_bottom);
        scoreView = (CompletedView) findView(R.id.detail_score_img);//进度
        resEnlargeLayout = (RelativeLayout) findView(R.id.student_task_detail_res_enlarge_layout);
        resTopLayout = (FrameLayout) findView(R.id.student_task_detail_res_top_layout);//资源
        resEnlargeImg = (ImageView) findView(R.id.student_task_detail_res_enlarge_img);//资源
        resView = (StudentTaskResView) findView(R.id.student_task_detail_res);//资源
        middleLayout = (LinearLayout) findView(R.id.student_task_detail_middle_layout);//	中下部
        chapterLayout = (RelativeLayout) findView(R.id.student_task_detail_chapter_layout);
        nameTv = (TextView) findView(R.id.student_task_detail_name_tv);
        chapterTv = (TextView) findView(R.id.student_task_detail_chapter_tv);
        rewardLayout = (LinearLayout) findView(R.id.student_task_detail_rwd_layout);
        passInfoLayout = (LinearLayout) findView(R.id.student_task_detail_pass_info_layout);
        taskNameTv = (TextView) findView(R.id.student_task_detail_taskname_tv);
        rewardTv = (TextView) findView(R.id.student_task_detail_rwd_tv);
        passInfoTv = (TextView) findView(R.id.student_task_detail_pass_info_tv);
        resLayout = (RelativeLayout) findView(R.id.student_task_detail_res_layout);//资源
        resCountTv = (TextView) findView(R.id.student_task_detail_res_count_tv);
        resRecyclerView = (RecyclerView) findView(R.id.student_task_detail_res_listview);//资源
        bottomLayout = (LinearLayout) findView(R.id.student_task_detail_bottom_layout);//答案卡

        enlargeLayout = (RelativeLayout) findView(R.id.student_task_detail_enlarge_layout);
        questionCountTv = (TextView) findView(R.id.student_task_detail_qustion_count);
        scrapTv = (TextView) findView(R.id.student_task_detail_scrap_tv);
        closeImg = (ImageView) findView(R.id.student_task_detail_close_img);
        enlargeImg = (ImageView) findView(R.id.student_task_detail_enlarge_img);
        answerCardTopLayout = (RelativeLayout) findView(R.id.modul_class_task_answer_card_top_layout);
        tmTopLayout = (LinearLayout) findView(R.id.student_task_detail_tm_top_layout);
        answerCardLayout = (LinearLayout) findView(R.id.modul_class_task_answer_card_layout);
        answerCardListView = (NestedExpandaleListView) findView(R.id.modul_class_task_answer_card_exlayout);
        // The adapter receives groupDatas and groupTitles here, once; later loads refill those
        // same list objects.
        adapter = new QuestionGroupAdapter(this, groupDatas, groupTitles);
        answerCardListView.setAdapter(adapter);

        resetResTopHeight();

        setupPractice();
        setupDesView();
        setupCanvas();
        setupQuestionCard();

        closeImg.setOnClickListener(this);
        scrapTv.setOnClickListener(this);
        enlargeImg.setOnClickListener(this);
        rewardLayout.setOnClickListener(this);
        resEnlargeImg.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    private boolean isCardType() {
        // Falls back to QuestionUtils.currentTask when this screen's detail is not yet set; with
        // neither, the elapsed time is saved, the screen finishes and false selects the practice
        // path.
        if (taskDetail == null) {
            taskDetail = QuestionUtils.currentTask;
        }
        if (taskDetail == null) {
            //此时程序是遇到了未知的错误,尝试粗暴点地结束程序
            saveElapsedTime();
            finish();
            return false;
        }
        // Task types "11" and "13" use the question card; every other type uses the practice
        // pager.
        return "11".equals(taskDetail.getTaskType()) || "13".equals(taskDetail.getTaskType());
    }

    /**
     * Shared answer manager set in initPresenter; it is null before the first load and after
     * resetState, which is why saveElapsedTime checks it.
     */
    private StudentTaskAnswerManager presenter;

    /**
     * True only when startWithModelRecord passed true; it changes the error handling in
     * loadTaskDetail.
     */
    private boolean fromRecord;

    private void initPresenter() {
        // The manager is a shared instance, so its task detail and listener are replaced on each
        // load that parses a detail.
        presenter = StudentTaskAnswerManager.getInstance();
        presenter.setTaskDetail(taskDetail);
        // The page is built in this order: answer page, score header, task info, resources, then
        // questions, whose answer card needs the questions list assigned first.
        showAnswerPage();
        updateScoreInfo();
        showTaskInfo();
        setupResources();
        setupQuestions();
        presenter.setListener(new StudentTaskAnswerManager.AnswerSubmitListener() {

            @Override
            public void onSuccess(String result) {
                // Type "12" sets student status "005" on the detail and shows the result dialog;
                // other types reset and reload, rebuilding the page from a fresh server response.
                StudentTaskUploadResultBean bean = JsonUtils.objectFromJson(result, StudentTaskUploadResultBean.class);
                if ("12".equals(taskDetail.getTaskType())) {
                    //同步提交
                    taskDetail.setStudentStatus("005");
                    showResultDialog(bean);
                } else {
                    resetState();
                    loadTaskDetail(taskModel.getTaskId());
                }
            }

            @Override
            public void onFailure() {
                try {
                    // A failed submit clears timeUp, so the forced upload can trigger again on a
                    // later tick.
                    timeUp = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish2() {
            }

            @Override
            public void onConfirm() {
                // Moves the practice pager to the first question not yet in the done list; when
                // all are done, nothing changes.
                for (int i = 0; i < StringUtils.getListSize(questions); i++) {
                    if (!QuestionUtils.selectedQuestions.contains(questions.get(i))) {
                        practiceView.setCurrentIndex(i);
                        break;
                    }
                }
            }

            @Override
            public void onDismiss() {
                // Stops the timer and hands the elapsed whole seconds to the manager.
                bottomTimer.stop();
                int time = (int) (SystemClock.elapsedRealtime() - bottomTimer.getBase()) / 1000;
                presenter.setUsedTime2(time);
            }
        });
    }

    /**
     * 更新顶部学习时长和分数信息
     */
    private void updateScoreInfo() {
        // Scrolls to the top and sets the title from the student status: "003" and "004" show the
        // in-progress title, while other statuses show usedTime on the timer.
        contentLayout.setVisibility(View.VISIBLE);
        scrollView.smoothScrollTo(0, 0);
        timeTopTv.setText("学习时长");
        if (taskDetail.getStudentStatus().equals("003") || taskDetail.getStudentStatus().equals("004")) {
            titleTv.setText("任务进行中");
        } else {
            int time = 0;
            try {
                time = Integer.parseInt(taskDetail.getUsedTime());
            } catch (NumberFormatException e) {

            }
            // usedTime is in seconds; e.g. "95" is formatted from 95000 ms. A missing or bad value
            // shows zero.
            bottomTimer.setText(DateUtils.getStringss(time * 1000));
            titleTv.setText("任务已完成");
        }
        // The score area appears only when the correct rate is non-empty and
        // QuestionUtils.isSubmitted returns false.
        if (!TextUtils.isEmpty(taskDetail.getCorrectRate()) && !QuestionUtils.isSubmitted(taskDetail)) {
            scoreLayout.setVisibility(View.VISIBLE);

            if (taskDetail.getCorrectRate().contains("%") && QuestionUtils.isResultVisible(taskDetail)) {
                float rate = 0;
                try {
                    // E.g. "87.5%" parses to 87.5; the progress view gets 87 after truncation, and
                    // the text gets the formatted score followed by a literal percent sign.
                    rate = Float.parseFloat(taskDetail.getCorrectRate().replace("%", ""));
                } catch (NumberFormatException e) {

                }
                scoreView.setProgress((int) rate);
                scoreTv.setText(String.format("%s%%", Utils.getScoreString(rate)));
            } else if ("--".equals(taskDetail.getCorrectRate()) || !QuestionUtils.isResultVisible(taskDetail)) {
                //没有成绩或者不公布成绩
                scoreView.setVisibility(View.INVISIBLE);
                scoreView.setProgress(0);
                scoreTv.setText("--");
            }
        } else {
            scoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 作业或者讲义进行倒计时
     */
    private void startCountdown() {
        // The tick listener is attached before start, and the base is set to now, so the countdown
        // measures from this moment.
        timeTopTv.setText("作答倒计时");
        bottomTimer.setText("");
        setTimerListener();
        bottomTimer.setBase(SystemClock.elapsedRealtime());
        bottomTimer.start();
    }

    private void showTaskInfo() {
        // The requirements entry appears only when the model has a description; type "12" labels
        // it differently.
        if (TextUtils.isEmpty(taskModel.getDescribe())) {
            rewardLayout.setVisibility(View.GONE);
        } else {
            rewardLayout.setVisibility(View.VISIBLE);
            if ("12".equals(taskDetail.getTaskType())) {
                rewardTv.setText("任务单");
            } else {
                rewardTv.setText("任务要求");
            }
            taskNameTv.setText(taskModel.getDescribe());
        }
        // Pass info is shown only for type "12": pass type "001" gets a fixed message, otherwise
        // the text from passInfo's toString when passInfo is present.
        if ("12".equals(taskDetail.getTaskType())) {
            passInfoLayout.setVisibility(View.VISIBLE);
            if ("001".equals(taskDetail.getPassType())) {
                passInfoTv.setText("提交即可通关");
            } else {
                if (taskDetail.getPassInfo() != null) {
                    passInfoTv.setText(taskDetail.getPassInfo().toString());
                }
            }
        } else {
            passInfoLayout.setVisibility(View.GONE);
        }

        //任务类型为5时优先显示目录章节
        if ("5".equals(taskModel.getTaskType())) {
            // When the book directory is empty, model task type "5" falls back to the title.
            nameTv.setText(TextUtils.isEmpty(taskModel.getResBookDirectory()) ? taskModel.getTitle() : taskModel.getResBookDirectory());
        } else {
            nameTv.setText(taskModel.getTitle());
        }
        chapterTv.setText(taskModel.getChapterName());

    }

    /**
     * Set when a resource completion reports pass type "001" and the task has no questions;
     * uploadResult keeps that report.
     */
    private boolean passed;
    private StudentTaskUploadResultBean uploadResult;

    private void setupQuestions() {
        // Shuffling runs only when QuestionUtils.isSubmitted returns true, and before the question
        // list is taken from the detail.
        if (QuestionUtils.isSubmitted(taskDetail)) {
            sortQuestions();
        }
        questions = taskDetail.getQuestions();
        if (QuestionUtils.isSubmitted(taskDetail)) {
            // Answers are first filled from the student's data, then restored saved answers are
            // applied with the timer passed along, and the timer starts.
            presenter.fillAnswersFromStudent(questions);
            presenter.restoreSavedAnswers(bottomTimer, questions);
            bottomTimer.start();
        }
        if (StringUtils.isEmpty(questions)) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            setupAnswerCard();
            markAnsweredQuestions();
            // The done count comes from the static list that markAnsweredQuestions has just
            // filled.
            questionCountTv.setText(String.format(Locale.getDefault(), "已完成 %d/%d", QuestionUtils.selectedQuestions.size(), questions.size()));
        }
    }

    /**
     * A question counts as done if QuestionUtils.isAnswered holds while isSubmitted is true, or if
     * its student answer is non-empty and free of "未作答". QT003 answers are comma-separated:
     * "未作答,B" counts because one part differs, while "未作答,未作答" does not.
     */
    private void markAnsweredQuestions() {
        if (!StringUtils.isEmpty(questions)) {
            for (ResQuestionListBean bean : questions) {
                if (QuestionUtils.isSubmitted(taskDetail) && QuestionUtils.isAnswered(bean)) {
                    QuestionUtils.addSelectedQuestion(bean);
                } else if (!TextUtils.isEmpty(bean.getStudentAnswer()) && !bean.getStudentAnswer().contains("未作答")) {
                    QuestionUtils.addSelectedQuestion(bean);
                } else if ("QT003".equals(bean.getFilterType())) {
                    if (!TextUtils.isEmpty(bean.getStudentAnswer())) {
                        String[] split = bean.getStudentAnswer().split(",");
                        boolean flag = false;
                        for (String string : split) {
                            if (!string.equals("未作答")) {
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            QuestionUtils.addSelectedQuestion(bean);
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化资源列表和资源完成进度
     */
    private void setupResources() {
        // Resources with status "005" seed the finished list, so the count starts from the
        // server's progress; e.g. two of five finished gives "已完成2/5".
        resources = taskDetail.getResources();
        if (StringUtils.isEmpty(resources)) {
            resView.setVisibility(View.GONE);
            resLayout.setVisibility(View.GONE);
        } else {
            for (StudentTaskDetailBean.TaskDetailRes res : resources) {
                if (res.getResourceStatus().equals("005")) {
                    addFinishedResource(res.getResourceInfo());
                }
            }
            showResArea();
            resCountTv.setText(String.format(Locale.getDefault(), "已完成%d/%d", finishedResources.size(), resources.size()));
            // When the resource view reports a change, the matching strip entry is set to "005"
            // and re-highlighted without reloading, and the count text is updated.
            resView.setChangeStateListener(new StudentTaskResView.ChangeStateListener() {

                @Override
                public void onResourceStatusChanged(DataBean data, StudentTaskUploadResultBean uploadResult) {
                    addFinishedResource(data);
                    for (StudentTaskDetailBean.TaskDetailRes taskRes : resources) {
                        if (taskRes.getResourceInfo().getId().equals(data.getId())) {
                            taskRes.setResourceStatus("005");
                            selectResource(resources, taskRes, false);
                            break;
                        }
                    }
                    resCountTv.setText(String.format(Locale.getDefault(), "已完成%d/%d", finishedResources.size(), resources.size()));
                    //没有题目且通关类型为001时记为通关
                    if (StringUtils.isEmpty(questions) && "001".equals(uploadResult.getPassType())) {
                        passed = true;
                        StudentTaskDetailActivity.this.uploadResult = uploadResult;
                    }
                    // When every resource is finished and there are no questions, the timer stops;
                    // type "12" with a non-null result also shows the result dialog.
                    if (finishedResources.size() == resources.size() && StringUtils.isEmpty(questions)) {
                        bottomTimer.stop();
                        if ("12".equals(taskDetail.getTaskType()) && uploadResult != null) {
                            showResultDialog(uploadResult);
                        }
                    }
                }
            });
            initResList(resources);
            // The first resource is selected and loaded; this branch only runs with a non-empty
            // list.
            selectResource(resources, resources.get(0), true);// 默认显示第一个资源
        }
    }

    /**
     * 初始化大题卡片
     */
    private void setupQuestionCard() {
        // Card actions map to page switches: close returns to the answer page, scrap opens the
        // canvas, enlarge shows the finished state and submit saves progress.
        questionCardView = (StudentTaskQeustionCardView) findView(R.id.student_task_qestion_card_layout);
        questionCardView.setCloseClickListener(new StudentTaskQeustionCardView.CardActionListener() {

            @Override
            public void onClose() {
                showAnswerPage();
            }

            @Override
            public void onScrap(boolean isStandard) {//点击画板，加载画板
                showCanvas(isStandard);

            }

            @Override
            public void onEnlarge() {//点击卡片的大图按钮
                showFinishedState();
            }

            @Override
            public void onSubmit() {
                saveProgress();
            }
        });

    }

    private int currentIndex = 0;
    private List<ResQuestionListBean> questions = new ArrayList<>();

    /**
     * Sets pageState 5 and shows the card at currentIndex with the current done count. Without
     * resources, the enlarge button is hidden and status is set, so back and refresh treat the
     * page as finished state.
     */
    private void showQuestionCard() {
        resView.setCanScroll(false);
        pageState = 5;
        bottomLayout.setVisibility(View.GONE);
        middleLayout.setVisibility(View.GONE);
        canvasView.setVisibility(View.GONE);
        desView.setVisibility(View.GONE);
        questionCardView.setVisibility(View.VISIBLE);

        //如果有资源，则显示资源。没有资源隐藏资源放大按钮，直接显示题目
        if (!StringUtils.isEmpty(resources)) {
            resTopLayout.setVisibility(View.VISIBLE);
            questionCardView.setEnlargeHidden(false);
        } else {
            questionCardView.setEnlargeHidden(true);
            status = true;//设置全部都隐藏
        }

        questionCardView.setDetailBean(taskDetail);
        questionCardView.loadQuestions(questions, currentIndex);
        questionCardView.setDoneSize(StringUtils.isEmpty(QuestionUtils.selectedQuestions) ? 0
                : QuestionUtils.selectedQuestions.size());
    }

    /**
     * 准备页面属性和一些监听器
     */
    private void setupPractice() {
        // The pager height is the screen height in dp minus 48, 50 and 10, passed to dip2px, less
        // the status-bar height and the fixed resource height; e.g. an 800 dp screen passes 692.
        practiceView = (StudentTaskPractice) findView(R.id.modul_class_task_exer_content_layout);
        ViewGroup.LayoutParams params = practiceView.getLayoutParams();
        int height = getResources().getDimensionPixelSize(R.dimen.student_task_res_height);
        int targetH = DisplayUtil.dip2px(this, DisplayUtil.getScreenHeightDp(this) - 48 - 50 - 10) - DisplayUtil.getStatueHeight(this) - height;
        params.height = targetH;
        practiceView.setLayoutParams(params);
        practiceView
                .setStudentTaskPracticeListener(new StudentTaskPractice.StudentTaskPracticeListener() {

                    @Override
                    public void onPageShown(int index) {

                        // Keeps currentIndex in step with the pager, so the card or canvas reopens
                        // the same question; the counter is 1-based, e.g. index 2 of 10 reads
                        // "3/10".
                        currentIndex = index;
                        questionCountTv.setText(String.format(Locale.getDefault(), "%d/%d", currentIndex + 1, questions.size()));
                    }

                    @Override
                    public void onBitmapCaptured(Bitmap bitmap) {
                        // A captured page becomes the canvas background and opens as a standard
                        // answer sheet.
                        exrBitmap = bitmap;
                        showCanvas(true);
                    }

                    @Override
                    public void onDoneListChanged(List<ResQuestionListBean> doneList) {
                        // The pager's done list replaces the static list outright.
                        QuestionUtils.selectedQuestions = doneList;
                    }

                    @Override
                    public void onAllDone() {
                        saveProgress();
                    }

                    @Override
                    public void onPageLeaving(int index) {
                        // Leaving a page clears the canvas, so a drawing does not carry over to
                        // the next question.
                        canvasView.reset();
                    }
                });
    }

    /**
     * 初始化任务要求的view
     */
    private void setupDesView() {
        // Closing the requirements view always returns to the answer page.
        desView = (StudentTaskDesView) findView(R.id.student_task_des_layout);
        desView.setCloseClickListener(new StudentTaskDesView.DesCloseListener() {

            @Override
            public void onClose() {
                showAnswerPage();
            }
        });
    }

    /**
     * 初始化画板
     */
    private void setupCanvas() {
        canvasView = (StudentTaskCanvasView) findView(R.id.student_canvasview_layout);
        ViewGroup.LayoutParams params = canvasView.getLayoutParams();
        int height = getResources().getDimensionPixelSize(R.dimen.student_task_res_height);

        // Uses the same height rule as the pager but without the 50 term, so the value passed to
        // dip2px is 50 larger.
        int targetH = DisplayUtil.dip2px(this, DisplayUtil.getScreenHeightDp(this) - 48 - 10) - DisplayUtil.getStatueHeight(this) - height;
        params.height = targetH;
        canvasView.setLayoutParams(params);
        canvasView.setCloseClickListener(new StudentTaskCanvasView.CanvasActionListener() {

            @Override
            public void onClose() {
                // Closing clears the canvas for card types. With canvasRefresh set, it goes back
                // through handleBack; otherwise it returns straight to the card or the pager.
                if (isCardType()) {
                    canvasView.reset();
                }
                if (canvasRefresh) {
                    handleBack(false);
                } else {
                    if (isCardType()) {
                        showQuestionCard();
                    } else {
                        showPracticeMode();
                    }
                }

            }

            @Override
            public void onSave() {
                // Saving clears canvasRefresh and hands the saved image path to the card (for
                // currentBean) or to the pager, then returns there, keeping finished state if it
                // was on.
                canvasRefresh = false;
                if (isCardType()) {
                    //题目卡片存储路径
                    questionCardView.setQuestionAnswer(canvasView.getSavePath(), currentBean);
                    canvasView.reset();
                    if (status) {
                        showQuestionCard();
                        showFinishedState();
                    } else {
                        showQuestionCard();
                    }
                } else {
                    //练习模式的话
                    practiceView.setAnswerPath(canvasView.getSavePath());
                    if (status) {
                        showPracticeMode();
                        showFinishedState();
                    } else {
                        showPracticeMode();
                    }
                }
            }

            @Override
            public void onEnlarge() {//画板界面大图
                // Enlarging from the canvas hides the resource area and sets canvasRefresh, so a
                // later refresh keeps the finished layout instead of reopening the canvas.
                resTopLayout.setVisibility(View.GONE);
                canvasView.setEnlargeVisible(true);
                canvasRefresh = true;
                showFinishedState();
            }
        });

    }

    private void showResArea() {
        {
            resTopLayout.setVisibility(View.VISIBLE);
            resView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets pageState 1, re-enables the outer scroll view and hides every overlay. With no
     * questions the bottom bar is hidden; otherwise the done count is refreshed.
     */
    private void showAnswerPage() {
        pageState = 1;
        scrollView.setEnable(true);
        scrollView.requestDisallowInterceptTouchEvent(false);
        bottomLayout.setVisibility(View.VISIBLE);
        middleLayout.setVisibility(View.VISIBLE);
        answerCardListView.setVisibility(View.VISIBLE);
        tmTopLayout.setVisibility(View.VISIBLE);
        enlargeLayout.setVisibility(View.GONE);
        practiceView.setVisibility(View.GONE);
        scrapTv.setVisibility(View.GONE);
        canvasView.setVisibility(View.GONE);
        desView.setVisibility(View.GONE);
        questionCardView.setVisibility(View.GONE);
        if (StringUtils.isEmpty(questions)) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            //有资源时，如果处于大图模式，则重新播放
            if (!StringUtils.isEmpty(resources)) {
                if (status) {
                    status = false;
                    //状态更为可视的话则播放多媒体文件
                    resView.playCurrentRes();
                }
                resTopLayout.setVisibility(View.VISIBLE);
            }
            questionCountTv.setText(String.format(Locale.getDefault(), "已完成 %d/%d", StringUtils.getListSize(QuestionUtils.selectedQuestions), questions.size()));
        }
        showAnswerCard();
    }

    /**
     * 显示答案卡
     */
    private void showAnswerCard() {
        // Lets the resource view scroll again; the answer-card header shows only when
        // QuestionUtils.isSubmitted returns false.
        resView.setCanScroll(true);
        answerCardLayout.setVisibility(View.VISIBLE);
        if (!QuestionUtils.isSubmitted(taskDetail)) {
            answerCardTopLayout.setVisibility(View.VISIBLE);
        } else {
            answerCardTopLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示作业要求
     */
    private void showDescription() {
        // Sets pageState 2 and fills the requirements view from the detail and the model's
        // description.
        resView.setCanScroll(false);
        pageState = 2;
        bottomLayout.setVisibility(View.GONE);
        middleLayout.setVisibility(View.GONE);
        canvasView.setVisibility(View.GONE);
        desView.setVisibility(View.VISIBLE);
        desView.setDesData(taskDetail, taskModel.getDescribe());
    }

    /**
     * 练习模式,点击完答案卡后切换到此模式
     */
    private void showPracticeMode() {
        // Sets pageState 3 and stops the outer scroll view from scrolling and from intercepting
        // touch events.
        resView.setCanScroll(false);
        pageState = 3;
        scrollView.requestDisallowInterceptTouchEvent(true);
        scrollView.setEnable(false);
        middleLayout.setVisibility(View.GONE);
        canvasView.setVisibility(View.GONE);
        desView.setVisibility(View.GONE);
        questionCardView.setVisibility(View.GONE);
        answerCardListView.setVisibility(View.GONE);
        answerCardLayout.setVisibility(View.GONE);
        closeImg.setVisibility(View.VISIBLE);
        enlargeImg.setVisibility(View.VISIBLE);
        tmTopLayout.setVisibility(View.VISIBLE);
        enlargeLayout.setVisibility(View.VISIBLE);
        // The scrap button that opens the canvas shows only when QuestionUtils.isSubmitted returns
        // true.
        if (!QuestionUtils.isSubmitted(taskDetail)) {
            scrapTv.setVisibility(View.GONE);
        } else {
            scrapTv.setVisibility(View.VISIBLE);
        }

        bottomLayout.setVisibility(View.VISIBLE);
        practiceView.setVisibility(View.VISIBLE);

        // Each time this mode is shown, the pager is reloaded with the questions and positioned at
        // currentIndex.
        practiceView.setQuestionListBeanList(questions);
        practiceView.setTaskDetail(taskDetail, currentIndex);
        if (StringUtils.isEmpty(resources)) {
            //如果没有资源，则将资源布局隐藏
            closeImg.setVisibility(View.GONE);
            enlargeImg.setVisibility(View.GONE);
            resView.setVisibility(View.GONE);
            resLayout.setVisibility(View.GONE);
            resTopLayout.setVisibility(View.GONE);
            status = true;//设置全部都隐藏
        } else {
            resTopLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 答案卡内容，按习题类型分类显示
     */
    private void setupAnswerCard() {
        // The groups are filled first, then every group is expanded; returning true from the group
        // click listener consumes the click, so no group collapses.
        groupQuestions();
        adapter.setTaskDetail(taskDetail);
        answerCardListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        answerCardListView.setGroupIndicator(null);
        // The count is read once, before any group is expanded.
        for (int i = 0, count = answerCardListView.getCount(); i < count; i++) {
            answerCardListView.expandGroup(i);
        }
    }

    /**
     * 给答案卡的内容进行分类管理,将questions中的习题归好类放到对应的List<List<ResQuestionListBean>>中
     */
    private void groupQuestions() {
        // For each question type, detail entries are matched to the questions list by question id.
        // A complex entry adds one match per sub-question, and a title bean carrying the type name
        // is added alongside.
        if (!StringUtils.isEmpty(taskDetail.getQuestionDetails())) {
            for (StudentTaskDetailBean.TaskQuestion taskQuestion : taskDetail.getQuestionDetails()) {
                String typeName = taskQuestion.getOperTypeName();
                List<ResQuestionListBean> details = taskQuestion.getDetails();
                List<ResQuestionListBean> matchedQuestions = new ArrayList<>();
                for (ResQuestionListBean bean : details) {
                    if (ExercisesGroupingUtils.getInstence().isComplex(bean)) {
                        for (ResQuestionListBean subBean : bean.getSubQuestions()) {
                            for (ResQuestionListBean question : questions) {
                                if (subBean.getQuestionId().equals(question.getQuestionId())) {
                                    // Each match copies the question's doing answers onto the
                                    // detail entry; for a complex entry, the answers of the last
                                    // matched sub-question remain.
                                    bean.setDoingAnswers(question.getDoingAnswers());
                                    matchedQuestions.add(question);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (ResQuestionListBean question : questions) {
                            if (bean.getQuestionId().equals(question.getQuestionId())) {
                                bean.setDoingAnswers(question.getDoingAnswers());
                                matchedQuestions.add(question);
                                break;
                            }
                        }
                    }
                }
                ResQuestionListBean titleBean = new ResQuestionListBean();
                titleBean.setFilterTypeName(typeName);
                groupTitles.add(titleBean);
                groupDatas.add(matchedQuestions);
            }
        }
    }

    /**
     * 题目顺序类型为003或004时，打乱各题型内的题目顺序并重新生成大题和小题的题号
     */
    private void sortQuestions() {
        // Only sort types "003" and "004" shuffle the questions.
        if ("003".equals(taskDetail.getSortType()) || "004".equals(taskDetail.getSortType())) {
            List<StudentTaskDetailBean.TaskQuestion> questionDetails = taskDetail.getQuestionDetails();
            /** 记录已生成的题号 */
            int startNum = 0;
            // startNum carries across question types, so numbering continues from one type to the
            // next. E.g. a simple question and a two-part complex one, shuffled complex-first: the
            // complex entry gets 1, its parts 1 and 2, and the simple one 3.
            for (int i = 0; i < questionDetails.size(); i++) {
                StudentTaskDetailBean.TaskQuestion taskQuestion = questionDetails.get(i);
                /** 记住该类型题有多少道, */
                int originLength = StringUtils.getListSize(taskQuestion.getDetails());
                int[] randomIndexArr = QuestionUtils.shuffleIndices(originLength);
                for (int j = 0; j < originLength; j++) {
                    int index = randomIndexArr[j];
                    ResQuestionListBean bean = taskQuestion.getDetails().get(index);
                    if (bean.isComlex()) {
                        // 大题取第一道小题的题号
                        bean.setNewQuestionNum((startNum + 1) + "");
                        List<ResQuestionListBean> subLists = new ArrayList<>();
                        for (int m = 0; m < bean.getSubQuestions().size(); m++) {
                            ResQuestionListBean sub = bean.getSubQuestions().get(m);
                            startNum++;
                            sub.setNewQuestionNum(startNum + "");
                            subLists.add(sub);
                        }
                        bean.setTempSubs(subLists);
                    } else {
                        startNum++;
                        bean.setNewQuestionNum(startNum + "");
                    }
                }
                /** 将整理后的原始习题的排序按题号排序 */
                Collections.sort(taskQuestion.getDetails(), new Comparator<ResQuestionListBean>() {
                    public int compare(ResQuestionListBean o1, ResQuestionListBean o2) {
                        // Entries without a new number sort as 0, ahead of the numbered ones.
                        int num1 = TextUtils.isEmpty(o1.getNewQuestionNum()) ? 0 : Integer.parseInt(o1
                                .getNewQuestionNum());
                        int num2 = TextUtils.isEmpty(o2.getNewQuestionNum()) ? 0 : Integer.parseInt(o2
                                .getNewQuestionNum());
                        return num1 - num2;
                    }
                });
            }
        }
    }

    /** 隐藏资源等控件，只显示题目或画板的大图 */
    private void showFinishedState() {
        // Sets status and hides the resource area, requirements view, middle area and enlarge
        // button; for card types the card stays visible with its own enlarge button hidden.
        status = true;
        resTopLayout.setVisibility(View.GONE);
        // The resource view is reset here; showAnswerPage and refreshPage call playCurrentRes when
        // they leave this state.
        resView.reset();
        desView.setVisibility(View.GONE);
        if (!isCardType()) {
            questionCardView.setVisibility(View.GONE);
        } else {
            questionCardView.setEnlargeHidden(true);
        }
        middleLayout.setVisibility(View.GONE);
        enlargeImg.setVisibility(View.GONE);
    }

    /**
     * 放大资源图片
     */
    private void enlargeResource() {
        // Hides everything but the resource, makes the resource view fill its container and sets
        // enlarge, so back calls restoreResView.
        canvasView.setVisibility(View.GONE);
        desView.setVisibility(View.GONE);
        questionCardView.setVisibility(View.GONE);
        middleLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        resEnlargeLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        resView.setLayoutParams(lp);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.height = scrollView.getHeight() - resLayout.getTop(); // the page under its top lines
        resTopLayout.setLayoutParams(layoutParams);
        scrollView.smoothScrollTo(0, 0);
        enlarge = true;
        resView.resumeMedia(true);

    }

    public void saveElapsedTime() {
        if (presenter != null) {
            // Passes the elapsed time in milliseconds, not seconds, together with the current
            // questions.
            presenter.saveAnswers(SystemClock.elapsedRealtime() - bottomTimer.getBase(), questions);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cardItemClick(IndexHolder holder) {
        // A tap on the answer card sets the question index and opens the card or the pager at that
        // question.
        currentIndex = holder.getIndex();
        if (isCardType())
            showQuestionCard();
        else
            showPracticeMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doneQuetionEvent(ClassDoneQuetionEvent event) {
        // A done event always updates the pager; a not-done event does so only for filter types
        // QT003, QT010 and QT009.
        if (event.isDone()) {
            practiceView.updateDoneList(true);
        } else {
            if ("QT003".equals(event.getBean().getFilterType())
                    || "QT010".equals(event.getBean().getFilterType())
                    || "QT009".equals(event.getBean().getFilterType()))
                practiceView.updateDoneList(false);
        }
    }

    /**
     * Set when the canvas is left in enlarged or finished state; refreshPage consumes it, and
     * handleBack uses it to reset the canvas.
     */
    private boolean canvasRefresh = false;
    /**
     * The question last reported by a subjective-question event; it is the target for card canvas
     * saves and for activity results.
     */
    private ResQuestionListBean currentBean;
    /**
     * Finished resources, distinct by id; its size over resources.size() makes the progress text.
     */
    private List<DataBean> finishedResources = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the card view together with currentBean for card types, and to the pager
        // otherwise.
        if (isCardType()) {
            questionCardView.handleActivityResult(requestCode, resultCode, data, currentBean);
        } else {
            practiceView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // System back shares handleBack with the toolbar button but passes false.
        handleBack(false);
    }

    @Override
    public void onClick(View v) {
        // Each click id maps to one page switch; the scrap button first takes the pager's current
        // bitmap as the canvas background.
        int id = v.getId();
        if (id == R.id.student_task_detail_close_img) {
            showAnswerPage();
        } else if (id == R.id.student_task_detail_scrap_tv) {
            // 点击画板，显示画板
            exrBitmap = practiceView.getExrBitmap();
            showCanvas(false);
        } else if (id == R.id.student_task_detail_enlarge_img) {
            showFinishedState();
        } else if (id == R.id.student_task_detail_rwd_layout) {
            showDescription();
        } else if (id == R.id.menu_back) {
            handleBack(true);
        } else if (id == R.id.student_task_detail_res_enlarge_img) {
            //点击了放大的按钮

            enlargeResource();


        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_task_detail);
        bindViews();
        // Views are bound before readIntent because readIntent starts the load, whose callbacks
        // update those views.
        readIntent();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The elapsed time is saved before resetState drops the presenter; the global task type is
        // then cleared.
        saveElapsedTime();
        EventBus.getDefault().unregister(this);
        GlobalVariable.getInstance().setTaskType("");
        resetState();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quetionCardDoneEvent(QuestionListHolder holder) {
        // The card's done list replaces the static list, and the card's count is refreshed from
        // it.
        QuestionUtils.selectedQuestions = holder.getQuestions();
        questionCardView.setDoneSize(StringUtils.isEmpty(QuestionUtils.selectedQuestions) ? 0
                : QuestionUtils.selectedQuestions.size());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subjectiveExrClickEvent(QuestionHolder holder) {

        currentBean = holder.getQuestion();
        // Display numbers are 1-based, so display number 3 gives currentIndex 2.
        currentIndex = QuestionUtils.getDisplayNumber(currentBean, taskDetail) - 1;
    }

}
