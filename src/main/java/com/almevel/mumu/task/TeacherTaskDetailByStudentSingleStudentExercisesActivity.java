/*
 * Pages through one student's answers question by question, with a horizontal strip of question
 * tabs kept in step with a TagViewPager. The question list, starting page, title and student id
 * arrive in the intent, and each page is built on demand as an ExerciseAnswerView for that
 * question and student. Choosing a tab moves the pager, and onSelected scrolls and highlights the
 * matching tab. A TaskCorrectChangeChildViewMsg2 event replaces the data and rebuilds the pages at
 * the current position.
 */
package com.almevel.mumu.task;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.almevel.mumu.task.adapter.QuestionTabAdapter;
import com.almevel.mumu.task.view.ExerciseAnswerView;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ExercisesPageInfo;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.event.TaskCorrectChangeChildViewMsg2;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.zhaojin.myviews.TagViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 按学生查看，单个学生的详情
 */
public class TeacherTaskDetailByStudentSingleStudentExercisesActivity extends BaseViewActivity implements TagViewPager.OnSelectedListoner {

    private RecyclerView tabRecyclerView;
    private QuestionTabAdapter adapter;
    /**
     * Backing list of the tab adapter; it is refilled in place so the adapter created in setupTabs
     * keeps seeing the current questions.
     */
    private List<ResQuestionListBean> resQuestions = new ArrayList<>();
    /**
     * Starting page from the intent, default 0.
     */
    private int position;
    ExercisesPageInfo exercisesInfo;
    public TagViewPager pager;
    private String studentName;
    private String studentId;

    private void initViews() {
        tabRecyclerView = (RecyclerView) findView(R.id.tab_recyclerView);
        pager = (TagViewPager) findView(R.id.tagViewPager);

    }

    /**
     * Needs tabRecyclerView from initViews and must run before setupPager, whose call to
     * onSelected uses adapter.
     */
    private void setupTabs() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabRecyclerView.setLayoutManager(layoutManager);
        adapter = new QuestionTabAdapter(this, resQuestions, false);
        tabRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MyOnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Tab clicks only move the pager; the highlight is set in onSelected.
                pager.setCurrentItem(position);
            }
        });

    }

    public void setupPager() {
        pager.setAutoNext(false, 0);
        pager.init(R.drawable.shape_photo_tag_select,
                R.drawable.shape_photo_tag_nomal, 0, 4, 2, 100);
        pager.setOnGetView(new TagViewPager.OnGetView() {
            @Override
            public View getView(ViewGroup viewGroup, int position) {
                // With an empty or null list the page gets a null question; otherwise position
                // indexes the list directly.
                List<ResQuestionListBean> questions = exercisesInfo.getResQuestionList();
                ResQuestionListBean question = null;
                if (questions != null && questions.size() > 0) {
                    question = questions.get(position);
                }
                ExerciseAnswerView view = new ExerciseAnswerView(TeacherTaskDetailByStudentSingleStudentExercisesActivity.this, question, studentId);
                viewGroup.addView(view);
                return view;
            }
        });
        // The page count is the list size and the opening page is the intent position; onSelected
        // is called by hand so the matching tab is highlighted on first show.
        pager.setAdapter(StringUtils.getListSize(exercisesInfo.getResQuestionList()), position);
        pager.setOnSelectedListoner(this);
        onSelected(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_task_teacher_task_detail_exercise_for_single_student);
        setBack(true);

        EventBus.getDefault().register(this);

        exercisesInfo = (ExercisesPageInfo) getIntent().getSerializableExtra("bean");
        // The intent bean needs a question list here, since addAll of null throws; its items are
        // copied into the tab list.
        resQuestions.addAll(exercisesInfo.getResQuestionList());
        position = getIntent().getIntExtra("position", 0);
        studentName = getIntent().getStringExtra("name");
        studentId = getIntent().getStringExtra("studentId");

        setTitle(studentName);

        initViews();
        setupTabs();
        setupPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskCorrectChangeChildViewMsg2 event) {
        // The new info replaces what getView reads, and the tabs are refilled from it. Passing the
        // current item keeps the reader on the same page number when the pages are rebuilt.
        exercisesInfo = event.info;
        resQuestions.clear();
        resQuestions.addAll(exercisesInfo.getResQuestionList());

        adapter.notifyDataSetChanged();
        pager.setAdapter(StringUtils.getListSize(exercisesInfo.getResQuestionList()), pager.getCurrentItem());
    }

    @Override
    public void onSelected(int position) {
        tabRecyclerView.smoothScrollToPosition(position);
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }
}
