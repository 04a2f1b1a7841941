/*
 * Lists the teacher's courses in a vertical RecyclerView, or an empty view with an add-course
 * button when the list comes back empty. onCreate binds the views, builds the adapter over the
 * activity's own subjects list, and then requests the courses. The reply replaces that list's
 * contents in place so the adapter sees them, stores the list in GlobalVariable, and derives a
 * per-subject lesson list that is stored there too. Tapping a row opens the course home with the
 * whole list and the tapped position.
 */
package com.almevel.mineapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.activity.MySubjectHomeActivity;
import com.almevel.activity.TeacherAddSubjectActivity;
import com.almevel.adapter.MainHomeSubjectAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;
import com.almevel.utils.ItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineSubjectActivity extends BaseViewActivity {
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private TextView emptyButton;

    private MainHomeSubjectAdapter adapter;
    /**
     * Shared with the adapter, so it is only cleared and refilled, never reassigned.
     */
    private List<GiveLessonsSubjectBean> subjects = new ArrayList<>();

    private void bindViews() {
        recyclerView = (RecyclerView) findView(R.id.main_home_subject_recylerview);
        emptyView = (LinearLayout) findView(R.id.main_home_subject_empty_view);
        emptyButton = (TextView) findView(R.id.main_home_subject_empty_btn);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineSubjectActivity.this, TeacherAddSubjectActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Must run before loadSubjects, whose reply calls notifyDataSetChanged on this adapter.
     */
    private void setupRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new MainHomeSubjectAdapter(this, subjects);
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(MineSubjectActivity.this, MySubjectHomeActivity.class);
                // The list is cast to Serializable for the extra, which holds because it is an
                // ArrayList.
                intent.putExtra("list", (Serializable) subjects);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadSubjects() {
        Map<String, String> param = new HashMap<>();
        param.put("teacherId", GlobalVariable.getInstance().getUser().getUid());
        param.put("identity", "101");
        HttpClient.getTeachSubjectList(this, param, new PostListenner(this, null) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<GiveLessonsSubjectBean> teaSubjectList = JsonUtils.listFromJson(responseResult.getResult(), GiveLessonsSubjectBean.class);
                // Clearing and refilling in place keeps the adapter's reference valid. The same
                // list is then stored globally before the lesson list is derived from it.
                subjects.clear();
                subjects.addAll(teaSubjectList);
                GlobalVariable.getInstance().setLessonsSubjectBeanList(subjects);
                saveLessons();

                adapter.notifyDataSetChanged();
                // After each reply, exactly one of the two views is visible.
                if (subjects.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // Collects one lesson entry per distinct subject id
    private void saveLessons() {
        // Keeps the first entry for each subject id and drops later ones. For example, rows with
        // ids A, B, A give two lessons, A and B, and A takes its name and phase from its first
        // row. Each row is checked by a linear scan, so the cost grows with the square of the list
        // size.
        List<TeaGiveLessons> list = new ArrayList<>();
        for (GiveLessonsSubjectBean data : subjects) {
            TeaGiveLessons giveLessons = new TeaGiveLessons();
            giveLessons.setSubjectId(data.getSubjectId());
            giveLessons.setSubjectName(data.getSubjectName());
            giveLessons.setStudyPhase(data.getStudyPhase());
            giveLessons.setStudyPhaseName(data.getStudyPhaseName());

            // The first entry is added without a scan, since there is nothing yet to compare it
            // against.
            if (StringUtils.isEmpty(list)) {
                list.add(giveLessons);
                continue;
            }
            boolean isExist = false;
            for (TeaGiveLessons exist : list) {
                if (exist.getSubjectId().equals(data.getSubjectId())) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                list.add(giveLessons);
            }
        }
        // Replaces the global lesson list on every reply, even when the list is empty.
        GlobalVariable.getInstance().setTeaGiveLessonsList(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_subject);
        setTitle("我的课程");
        setBack(true);
        bindViews();
        setupRecycler();
        loadSubjects();
    }
}
