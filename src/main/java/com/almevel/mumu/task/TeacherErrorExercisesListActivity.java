/*
 * Shows the questions students answered wrongly across a set of tasks for one class and subject,
 * grouped by question operation type. onCreate reads the task ids, class and subject from the
 * intent and registers with EventBus. loadErrorExercises posts the comma-joined ids, and on
 * success showGroups sorts the result, buildGroups turns each entry into a titled group, and every
 * group is expanded. Tapping a question opens its detail route, the submit button opens
 * TaskCreateErrorRedoActivity for the same tasks, and a CreatTaskEvent closes the screen.
 */
package com.almevel.mumu.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumu.task.adapter.ErrorExercisesAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.AnalysisBean;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.event.CreatTaskEvent;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 教师端 查看错题的列表页
 *
 */

public class TeacherErrorExercisesListActivity extends BaseViewActivity implements View.OnClickListener {
    private ExpandableListView expandableListView;
    private ErrorView errorView;
    private Button submitButton;
    private ClassesBean classBean;
    private ErrorExercisesAdapter adapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled rather than replaced, so the
     * adapter keeps seeing the same list.
     */
    private List<ResQuestionListBeans> groups = new ArrayList<>();
    /**
     * Task ids from the intent, joined with commas both for the request and for the redo screen.
     */
    private ArrayList<String> taskIdList;
    private String subjectId;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_error_exercises_list);
        setBack(true);
        setTitle("查看错题");
        // Registered here and unregistered in onDestroy, so a CreatTaskEvent can finish the
        // screen.
        EventBus.getDefault().register(this);

        taskIdList = getIntent().getStringArrayListExtra("taskIdList");
        classBean = (ClassesBean) getIntent().getSerializableExtra("classBean");
        subjectId = getIntent().getStringExtra("subjectId");

        initView();
        loadErrorExercises();
    }

    private void initView() {
        expandableListView = (ExpandableListView) findViewById(R.id.mListView);
        errorView = (ErrorView) findViewById(R.id.empty);
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        adapter = new ErrorExercisesAdapter(this, groups);
        expandableListView.setAdapter(adapter);
        expandableListView.setEmptyView(errorView);

        // groups is still empty at this point; expansion is repeated in showGroups once the data
        // arrives.
        for (int i = 0; i < groups.size(); i++) {
            expandableListView.expandGroup(i);
        }

        //设置分组不可点 不可收缩
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int
                    groupPosition, long l) {
                return true;
            }
        });

        // Opens the question detail route with the tapped question passed as Serializable and
        // disShowBottom set to true; returning false leaves the click unconsumed.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int
                    groupPosition, int childPosition, long l) {

                //试题详情
                ARouter.getInstance().build("/question/exerciseDetail")
                        .withSerializable("bean", (Serializable) groups.get
                                (groupPosition).getmDatas().get(childPosition)).withBoolean("disShowBottom", true)
                        .navigation();
                return false;
            }
        });
    }

    /**
     * Turns each analysis entry into a group titled by its operation type name. A getSort result
     * of 0 marks the group as mixed and gives it the previous group's sort plus one. Example:
     * sorted values [0, 0, 2] become sorts 1, 2, 2. Before each question's own score is set,
     * sub-question scores are set for the two filter types checked.
     */
    private List<ResQuestionListBeans> buildGroups(List<AnalysisBean> analysisBeans) {
        int size = StringUtils.getListSize(analysisBeans);
        List<ResQuestionListBeans> groupList = new ArrayList<>();
        int lastSort = 0;

        for (int i = 0; i < size; i++) {
            ResQuestionListBeans groupBean = new ResQuestionListBeans();
            groupBean.setTitle(analysisBeans.get(i).getOperTypeName());
            String type = analysisBeans.get(i).getOperTypes();
            groupBean.setType(type);
            int sort = ExercisesGroupingUtils.getInstence().getSort(type);
            if (sort == 0) {
                sort = lastSort + 1;
                groupBean.setMix(true);
            }
            lastSort = sort;
            groupBean.setSort(sort);
            List<ResQuestionListBean> questionListBeans = analysisBeans.get(i)
                    .getTaskQuestionTemplates();

            for (int j = 0; j < questionListBeans.size(); j++) {
                if ("QT006".equals(questionListBeans.get(j)
                        .getFilterType())) {
                    ExercisesGroupingUtils.getInstence().setClozeSubBeansScore
                            (questionListBeans.get(j).getSubQuestions());
                } else if ("QT008".equals(questionListBeans.get(j)
                        .getFilterType())) {
                    ExercisesGroupingUtils.getInstence().setSubBeansScore
                            (questionListBeans.get(j).getSubQuestions());
                }
                ExercisesGroupingUtils.getInstence().setItemScore(questionListBeans.get(j));
            }
            groupBean.setmDatas(questionListBeans);
            groupList.add(groupBean);
        }

        return groupList;
    }

    private void loadErrorExercises() {
        user = GlobalVariable.getInstance().getUser();

        // Example: [a, b, c] becomes a,b,c; a single id gives just that id, and no ids give an
        // empty string.
        String taskIds = "";
        for (int i = 0; i < StringUtils.getListSize(taskIdList); i++) {
            //避免最后一个以逗号结束
            if (i != taskIdList.size() - 1) {
                taskIds = String.format("%s%s,", taskIds, taskIdList.get(i));
            } else {
                taskIds += taskIdList.get(i);
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("subjectId", subjectId);
        params.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        params.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        params.put("teacherId", user.getUid());
        params.put("classIds", classBean.getClassId());
        params.put("taskIds", taskIds);
        params.put("errorCount", "0");

        HttpClient.getTeacherErrorExercisesByTaskIds(this, params, new PostListenner(this, Loading
                .show(null, this, "")) {
            @Override
            protected void code2000(ResponseResult response) {
                List<AnalysisBean> analysisBeans = JsonUtils.listFromJson(response.getResult(),
                        AnalysisBean.class);

                // A null or empty result closes the page instead of showing the empty view.
                if (analysisBeans != null && analysisBeans.size() > 0) {
                    // Cleared first so that a repeated load does not duplicate groups.
                    groups.clear();
                    showGroups(analysisBeans);
                    adapter.notifyDataSetChanged();
                } else {
                    // 无错题，关闭页面
                    finish();
                }
            }

            @Override
            protected void error() {
                super.error();
            }
        });
    }

    public void showGroups(List<AnalysisBean> analysisBeans) {
        //排序，设置类型
        Collections.sort(analysisBeans, new Comparator<AnalysisBean>() {
            @Override
            public int compare(AnalysisBean o1, AnalysisBean o2) {
                return compareByOperType(o1, o2);
            }

            public int compareByOperType(AnalysisBean o1, AnalysisBean o2) {
                return ExercisesGroupingUtils.getInstence().getSort(o1.getOperTypes()) -
                        ExercisesGroupingUtils.getInstence().getSort(o2.getOperTypes());
            }
        });

        List<ResQuestionListBeans> groupList = buildGroups(analysisBeans);
        groups.addAll(groupList);

        for (int i = 0; i < groups.size(); i++) {
            expandableListView.expandGroup(i);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Without task ids there is nothing to redo, so the click is ignored.
        if (taskIdList == null || taskIdList.size() == 0) {
            return;
        }
        //生成id组合的字符串
        String taskIds = "";

        for (int i = 0; i < taskIdList.size(); i++) {
            //避免最后一个以逗号结束
            if (i != taskIdList.size() - 1) {
                taskIds = String.format("%s%s,", taskIds, taskIdList.get(i));
            } else {
                taskIds += taskIdList.get(i);
            }
        }

        //跳转界面
        Intent intent = new Intent(this, TaskCreateErrorRedoActivity.class);
        // The redo screen receives the joined task ids under packageIds; this screen is closed by
        // onMessageEvent when a CreatTaskEvent arrives.
        intent.putExtra("classId", classBean.getClassId());
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("className", classBean.getClassName());
        intent.putExtra("packageIds", taskIds);
        intent.putExtra("type", 1);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CreatTaskEvent event) {
        finish();
    }
}
