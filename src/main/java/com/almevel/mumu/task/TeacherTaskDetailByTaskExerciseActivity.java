/*
 * Shows per-question analysis across all students of a task, as a tab strip of questions kept in
 * step with a TagViewPager of AllStudentExerciseView pages. The questions come from the static
 * questionList of TeacherTaskDetailActivity on a worker thread and are marked as cards for task
 * types 11 and 13. The tabs and pager are then built on the UI thread. A
 * TaskCorrectChangeChildViewMsg event swaps in the list held by TeacherTaskDetialByTaskFragment
 * and refreshes the tabs and the page on screen without rebuilding the pager.
 */
package com.almevel.mumu.task;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.almevel.mumu.task.fragment.TeacherTaskDetialByTaskFragment;
import com.almevel.mumu.task.view.AllStudentExerciseView;
import com.almevel.mumu_view.view.QuestionBarAdapter;
import com.almevel.mumuclass.lib_common.base.BaseActivity;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.event.TaskCorrectChangeChildViewMsg;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.zhaojin.myviews.TagViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherTaskDetailByTaskExerciseActivity extends BaseActivity implements TagViewPager.OnSelectedListoner {

    private RecyclerView tabRecyclerView;
    private QuestionBarAdapter adapter;
    /**
     * Null until the worker thread assigns it, so the tabs and pager are only set up after that.
     */
    private List<ResQuestionListBean> questions;
    public TagViewPager pager;
    /**
     * Opening page from the intent, default 0.
     */
    private int position = 0;

    private void initViews() {
        tabRecyclerView = (RecyclerView) findView(R.id.tab_recyclerView);
        pager = (TagViewPager) findView(R.id.tagViewPager);
    }

    private void loadQuestions() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The shared list is used directly, so setIsCard below changes the same beans that
                // TeacherTaskDetailActivity holds.
                questions = TeacherTaskDetailActivity.questionList;
                if ("11".equals(TeacherTaskDetailActivity.taskDetail.getTaskType())
                        || "13".equals(TeacherTaskDetailActivity.taskDetail.getTaskType())) {
                    for (ResQuestionListBean q : questions) {
                        q.setIsCard(true);
                    }
                }

                // Views are touched only on the UI thread; setupTabs runs first because
                // setupPager's call to onSelected uses the adapter it creates.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupTabs();
                        setupPager();
                    }
                });
            }
        }.start();
    }

    private void setupTabs() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecyclerView.setLayoutManager(layoutManager);
        adapter = new QuestionBarAdapter(this, questions);
        tabRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                pager.setCurrentItem(position);
            }
        });

    }

    public void setupPager() {
        pager.setAutoNext(false, 0);
        pager.init(R.drawable.shape_photo_tag_select,
                R.drawable.shape_photo_tag_nomal,
                0, 4, 2, 100);
        pager.setOnGetView(new TagViewPager.OnGetView() {
            @Override
            public View getView(ViewGroup viewGroup, int position) {
                // Each page is made on demand for the question at that index.
                AllStudentExerciseView view = new AllStudentExerciseView(TeacherTaskDetailByTaskExerciseActivity.this, questions.get(position));
                viewGroup.addView(view);
                return view;
            }
        });
        // onSelected is called by hand after the adapter is set so the opening tab is highlighted
        // on first show.
        pager.setAdapter(StringUtils.getListSize(questions), position);
        pager.setOnSelectedListoner(this);
        onSelected(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_task_teacher_task_detail_exercise_for_single_student);
        position = getIntent().getIntExtra("position", 0);
        String studentName = getIntent().getStringExtra("studentName");

        // Default title, replaced by the student name when a non-empty one is passed.
        setTitle("题目分析");
        if (!TextUtils.isEmpty(studentName)) {
            setTitle(studentName);
        }
        showBack(true);
        initViews();
        loadQuestions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskCorrectChangeChildViewMsg event) {
        // The refreshed list replaces the adapter's list directly. The page on screen is updated
        // in place with the question at the current index, so the reader stays on the same page.
        questions = TeacherTaskDetialByTaskFragment.questionInfo.getResQuestionListBeans();

        adapter.questions = questions;
        adapter.notifyDataSetChanged();

        AllStudentExerciseView view = (AllStudentExerciseView) pager.getPrimaryItem();
        view.updateQuestion(questions.get(pager.getCurrentItem()));
    }

    @Override
    public void onSelected(int position) {
        tabRecyclerView.smoothScrollToPosition(position);
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }
}
