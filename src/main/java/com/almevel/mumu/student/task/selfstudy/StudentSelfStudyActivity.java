/*
 * Builds a horizontal card strip and a record list, each adapter bound to a list owned by the
 * activity. Every onResume posts the subject, study year, period and current user id to
 * getSelfTasks. On success showTasks refills both lists in place, updates the finished/total line
 * and the empty hint, and notifies both adapters. Tapping a record opens StudentTaskDetailActivity
 * with that task.
 */
package com.almevel.mumu.student.task.selfstudy;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.almevel.mumu.student.task.selfstudy.adapter.SelfStudyCardAdapter;
import com.almevel.mumu.student.task.selfstudy.adapter.SelfStudyRecordAdapter;
import com.almevel.mumu.student.task.task.StudentTaskDetailActivity;
import com.almevel.mumuclass.lib_common.ConstInterface.ARouterPath;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.StudentSelfTaskBeans;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * 自主学习：一个学科下老师发布的自主学习任务。未完成的（未开启 003、已开启 004、待批阅 009）以卡片显示，
 * 其余的作为学习记录列在下面；点开一个任务去作答或查看。extra "subjectId" 为学科。
 */
@Route(path = ARouterPath.PATH_RES_MUMU_TASK_STUDENT_SELF)
public class StudentSelfStudyActivity extends BaseViewActivity {

    private TextView progressView;
    private TextView emptyView;
    private SelfStudyCardAdapter cardAdapter;
    private SelfStudyRecordAdapter recordAdapter;
    /**
     * Both lists are handed to the adapters once, so showTasks must clear and refill them instead
     * of assigning new lists.
     */
    private List<StudentSelfTaskBeans.TaskBean> cards = new ArrayList<>();
    private List<StudentSelfTaskBeans.TaskBean> records = new ArrayList<>();
    private String subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_self_study);
        setTitle("自主学习");
        setBack(true);
        // May be null; loadTasks then sends an empty subjectId.
        subjectId = getIntent().getStringExtra("subjectId");

        progressView = findView(R.id.self_study_progress_tv);
        emptyView = findView(R.id.self_study_empty_tv);

        RecyclerView cardRecycler = findView(R.id.self_study_card_recycler);
        cardRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cardAdapter = new SelfStudyCardAdapter(this, cards);
        cardRecycler.setAdapter(cardAdapter);

        ListView recordList = findView(R.id.self_study_record_listview);
        recordAdapter = new SelfStudyRecordAdapter(this, records);
        recordList.setAdapter(recordAdapter);
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes records directly, the same list the record adapter shows.
                StudentTaskDetailActivity.startWithBean(StudentSelfStudyActivity.this, records.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 做完一个任务回来时状态会变，所以每次回到本页都重新加载
        loadTasks();
    }

    private void loadTasks() {
        User user = GlobalVariable.getInstance().getUser();
        // With no user nothing is requested and the lists already on screen stay as they are.
        if (user == null) {
            return;
        }
        // A TreeMap keeps the parameters ordered by key.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("subjectId", subjectId == null ? "" : subjectId);
        map.put("studyYear", SaveDate.getInstence(this).getStudyYear());
        map.put("studyPeriod", SaveDate.getInstence(this).getStudyPeriod());
        map.put("studentId", user.getUid());
        // A loading dialog is shown while the request runs.
        HttpClient.getSelfTasks(this, map, new PostListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                StudentSelfTaskBeans beans = JsonUtils.objectFromJson(result.getResult(), StudentSelfTaskBeans.class);
                showTasks(beans);
            }
        });
    }

    private void showTasks(StudentSelfTaskBeans beans) {
        // Cleared first so a reload never adds to old tasks, including when the response has no
        // tasks.
        cards.clear();
        records.clear();
        if (beans != null && !StringUtils.isEmpty(beans.getTasks())) {
            for (StudentSelfTaskBeans.TaskBean task : beans.getTasks()) {
                String status = task.getStudentStatus();
                // Example: statuses 004 and 006 put the first task in cards and the second in
                // records.
                if ("003".equals(status) || "004".equals(status) || "009".equals(status)) {
                    cards.add(task);
                } else {
                    records.add(task);
                }
            }
        }
        // A null response shows 已完成 0 / 0; with 2 finished of 5 published it reads 已完成 2 / 5.
        int finished = beans == null ? 0 : beans.getFinishCount();
        int total = beans == null ? 0 : beans.getTotalPublishCount();
        progressView.setText(String.format(Locale.getDefault(), "已完成 %d / %d", finished, total));
        // The empty hint appears only when both lists are empty.
        emptyView.setVisibility(cards.isEmpty() && records.isEmpty() ? View.VISIBLE : View.GONE);
        cardAdapter.notifyDataSetChanged();
        recordAdapter.notifyDataSetChanged();
    }
}
