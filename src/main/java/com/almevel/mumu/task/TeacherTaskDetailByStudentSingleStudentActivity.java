/*
 * Shows one student's result for a task and lets the teacher step to the previous or next student.
 * The result is shown as the name in the title, time used, resources studied out of total, a
 * correct-rate pie chart and an exercises view. The student order comes from the static
 * studentList of TeacherTaskDetialByStudentFragment, filtered once into studentIds. A navigation
 * click moves currentIndex, sets studentId and runs onMessageEvent, which looks that id up in the
 * same static list, redraws every panel and rebuilds exercisesInfo. It then posts
 * TaskCorrectChangeChildViewMsg2 with the new exercisesInfo so that subscribers, such as the
 * per-student exercises screen, follow the change.
 */
package com.almevel.mumu.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.almevel.mumu.task.fragment.TeacherTaskDetialByStudentFragment;
import com.almevel.mumu.task.view.ExercisesPagerView;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ExercisesPageInfo;
import com.almevel.mumuclass.lib_common.entity.TeacherTaskDetailByStudent;
import com.almevel.mumuclass.lib_common.event.TaskCorrectChangeChildViewMsg;
import com.almevel.mumuclass.lib_common.event.TaskCorrectChangeChildViewMsg2;
import com.almevel.mumuclass.lib_common.utils.PieChartUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherTaskDetailByStudentSingleStudentActivity extends BaseViewActivity implements View.OnClickListener {

    FrameLayout contentLayout;
    private Context context;
    private TextView resCompleteText;
    private TextView usedTimeText;
    private TextView lastButton;
    private TextView nextButton;
    private TextView shareButton;
    private PieChart pieChart;
    ScrollView contentScroll;

    ExercisesPageInfo exercisesInfo;
    private ExercisesPagerView exerciseView;
    String studentId;
    int currentIndex;
    /**
     * Ids of the students that can be navigated to, in studentList order; built once in onCreate
     * and indexed by currentIndex.
     */
    List<String> studentIds = new ArrayList<>();
    private TeacherTaskDetailByStudent student;

    /**
     * Walks the shared list in order, drops students whose status is 003 or 004, then finds the
     * opened student's position. For example, statuses 001, 003, 002 with the opened student third
     * keep the first and third ids and give currentIndex 1.
     */
    private void collectStudentIds() {
        for (int i = 0; i < TeacherTaskDetialByStudentFragment.studentList.size(); i++) {
            TeacherTaskDetailByStudent s = TeacherTaskDetialByStudentFragment.studentList.get(i);
            // 跳过状态为 003 或 004 的学生
            if ("004".equals(s.getStatus()) || "003".equals(s.getStatus())) {
                continue;
            }
            studentIds.add(s.getStudentId());
        }
        // indexOf gives -1 when studentId is absent, as for a student with a skipped status; then
        // onClick still refuses to go below 0, and next moves to index 0.
        currentIndex = studentIds.indexOf(studentId);
    }

    /**
     * Binds the views and listeners and ends by drawing the header, so it must run before anything
     * touches the buttons or contentLayout; the share button starts hidden.
     */
    private void initViews() {
        shareButton = (TextView) findView(R.id.textbtn);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.GONE);

        lastButton = (TextView) findViewById(R.id.last_btn);
        nextButton = (TextView) findViewById(R.id.next_btn);

        lastButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        contentLayout = (FrameLayout) findView(R.id.student_content_fl);
        contentScroll = (ScrollView) findView(R.id.content);

        pieChart = (PieChart) findView(R.id.chart);

        resCompleteText = (TextView) findViewById(R.id.res_complate_tv);
        usedTimeText = (TextView) findViewById(R.id.question_complate_time_tv);
        refreshContent();
    }

    /**
     * Draws the header panels from student; with no student only the fallback title is set and
     * nothing else is touched.
     */
    private void refreshContent() {
        if (student == null) {
            setTitle("任务详情");
            return;
        } else {
            if (TextUtils.isEmpty(student.getStudentName())) {
                setTitle("任务详情");
            } else {
                setTitle(student.getStudentName());
            }
            shareButton.setText("分享报告");
        }

        usedTimeText.setText(student.getUsedTime());
        // A source count of "--" is shown as "--"; otherwise the text reads studied/total, e.g. 3
        // studied of 5 gives "3/5".
        if ("--".equals(student.getSourceCount())) {
            resCompleteText.setText("--");
        } else {
            resCompleteText.setText(String.format("%s/%s", student.getStudyCount(), student.getSourceCount()));
        }

        // A rate with a percent sign is plotted as that number out of 100, e.g. "75%" gives 75
        // with the label "75%"; any other text plots 0 with the label "——".
        if (student.getCorrectRate().contains("%")) {
            float correctRate = Float.parseFloat(student.getCorrectRate().replace("%", ""));
            PieChartUtil.setPieChart(pieChart, correctRate, 100,
                    getResources().getColor(R.color.colorPrimaryDark),
                    getResources().getColor(R.color.statusBarColor),
                    getResources().getColor(R.color.statusBarColor),
                    student.getCorrectRate());
        } else {
            PieChartUtil.setPieChart(pieChart, 0, 100,
                    getResources().getColor(R.color.colorPrimaryDark),
                    getResources().getColor(R.color.statusBarColor),
                    getResources().getColor(R.color.statusBarColor),
                    "——");
        }
    }

    /**
     * Wraps the student's question list in a fresh ExercisesPageInfo and swaps in a new exercise
     * view; onMessageEvent later posts this same object.
     */
    private void prepareExercises() {
        exercisesInfo = new ExercisesPageInfo();
        exercisesInfo.setResQuestionList(student.getResQuestionListBeans());

        showExerciseView();
    }

    private void showExerciseView() {
        // Clearing first keeps a single exercise view in the frame when switching students.
        contentLayout.removeAllViews();
        exerciseView = new ExercisesPagerView(context, student, exercisesInfo) {
        };
        contentLayout.addView(exerciseView.getView());
    }

    /**
     * Enables both buttons, then disables previous at index 0 and next at the last index; with one
     * student both end up disabled.
     */
    private void updateNavButtons() {
        lastButton.setEnabled(true);
        nextButton.setEnabled(true);

        if (currentIndex == 0) {
            lastButton.setEnabled(false);
        }
        // onClick increments without its own bound check, so the end of the list is held by this
        // disabled state.
        if (currentIndex == studentIds.size() - 1) {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch, including share, ends below by reloading the student at currentIndex and
        // updating the buttons.
        if (v.getId() == R.id.last_btn) {
            if (currentIndex <= 0) {
                return;
            }
            --currentIndex;
        } else if (v.getId() == R.id.next_btn) {
            ++currentIndex;
        } else if (v.getId() == R.id.textbtn) {
            // The share title joins the student's name with the subject name from the static task
            // detail held by TeacherTaskDetailActivity.
            String appName = PropertiesUtil.appName;
            ShareDialog.show(this,
                    String.format("%s的%s任务详情", student.getStudentName(), TeacherTaskDetailActivity.taskDetail.getSubjectName()),
                    "来看看这位同学的作答吧！学习路上好伙伴，" + appName + "一路陪您前行！",
                    "");
        }
        studentId = studentIds.get(currentIndex);
        onMessageEvent(null);
        updateNavButtons();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_task_detail_singles_tudent);

        setBack(true);

        context = this;

        // Registered before the student is read, which is why onMessageEvent checks contentLayout;
        // it stays null when no student was passed.
        EventBus.getDefault().register(this);

        // The opened student's id and bean come from the intent; studentId is replaced on each
        // navigation.
        studentId = getIntent().getStringExtra("studengId");
        student = (TeacherTaskDetailByStudent) getIntent().getSerializableExtra("bean");

        // initViews binds the views, collectStudentIds needs studentId to set currentIndex, and
        // prepareExercises needs contentLayout. updateNavButtons needs both studentIds and
        // currentIndex.
        if (student != null) {
            initViews();
            collectStudentIds();
            prepareExercises();
            updateNavButtons();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Also called directly with null from onClick; the event is never read. If no entry matches
     * studentId, student keeps its previous value and is redrawn as is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskCorrectChangeChildViewMsg event) {
        for (int i = 0; i < StringUtils.getListSize(TeacherTaskDetialByStudentFragment.studentList); i++) {
            TeacherTaskDetailByStudent s = TeacherTaskDetialByStudentFragment.studentList.get(i);
            if (s.getStudentId().equals(studentId)) {
                student = TeacherTaskDetialByStudentFragment.studentList.get(i);
                break;
            }
        }
        if (student != null && contentLayout != null) {
            refreshContent();
            prepareExercises();
            // Posting the fresh exercisesInfo lets an open
            // TeacherTaskDetailByStudentSingleStudentExercisesActivity replace its question list
            // for the selected student.
            EventBus.getDefault().post(new TaskCorrectChangeChildViewMsg2(exercisesInfo));
        }
    }
}
