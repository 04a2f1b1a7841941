/*
 * Shows a class ranking for one task. onCreate loads the current user, then loadRank posts taskId,
 * classId and packageId from the intent and hands the parsed list to showRanking. showRanking
 * keeps every entry when there are fewer than ten. Otherwise it keeps the first ten, plus the
 * user's own entry when the user sits below tenth place. Each kept entry gets a 1-based rank from
 * its position in the server order, and every path rebuilds the shared rankList and sets a fresh
 * adapter over it.
 */
package com.almevel.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.adapter.ClassRankAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TaskTeacherModelDetails;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ClassRankActivity extends BaseViewActivity {
    @BindView(com.almevel.template.R.id.exercise_type_tv)
    ListView lv_rank_class;
    @BindView(R.id.detail_score_layout)
    RelativeLayout empty;
    /**
     * Cleared and refilled on each display, and the adapter wraps this same list.
     */
    private List<TaskTeacherModelDetails> rankList = new ArrayList<>();
    /**
     * Must be set before the response arrives, since showRanking compares each entry's student id
     * with its uid.
     */
    private User user;

    private void showRanking(List<TaskTeacherModelDetails> data) {//不足10人时全部显示；当前学生在前10名时显示前10名，否则显示前10名和自己的排名
        // Rank is the server position plus one, so the list is taken as already sorted; for
        // example, 7 entries get ranks 1 to 7.
        if (data.size() < 10) {
            rankList.clear();
            for (int i = 0; i < data.size(); i++) {
                TaskTeacherModelDetails details = data.get(i);
                details.setRankClass(i + 1);
                rankList.add(details);
            }
            bindRankAdapter(rankList);
        } else {
            boolean found = false;
            // For example, with 15 entries and the user at index 12, the screen shows ranks 1 to
            // 10 followed by 13; with the user at index 4, only ranks 1 to 10 show.
            for (int i = 0; i < data.size(); i++) {
                // equals is called on each student id, so every entry must carry a non-null
                // student id.
                if (data.get(i).getStudentId().equals(user.getUid())) {
                    found = true;
                    if (i < 10) {
                        showTopTen(data);
                    } else {
                        showRankingWithSelf(data, i);
                    }
                }
            }
            if (!found) {
                showTopTen(data);
            }
        }
    }

    /**
     * index must be 10 or more. Entries 0 to 9 get ranks 1 to 10, then the entry at index gets
     * rank index + 1, leaving a gap in the numbering.
     */
    private void showRankingWithSelf(List<TaskTeacherModelDetails> data, int index) {
        rankList.clear();
        for (int i = 0; i < 10; i++) {
            TaskTeacherModelDetails details = data.get(i);
            details.setRankClass(i + 1);
            rankList.add(details);
        }
        TaskTeacherModelDetails details = data.get(index);
        details.setRankClass(index + 1);
        rankList.add(details);
        bindRankAdapter(rankList);
    }

    /**
     * Reads indices 0 to 9, so it needs at least ten entries, which showRanking guarantees before
     * calling it.
     */
    private void showTopTen(List<TaskTeacherModelDetails> data) {
        rankList.clear();
        for (int i = 0; i < 10; i++) {
            TaskTeacherModelDetails details = data.get(i);
            details.setRankClass(i + 1);
            rankList.add(details);
        }
        bindRankAdapter(rankList);
    }

    /**
     * Builds a new adapter on every call instead of updating an existing one, and attaches the
     * empty view so an empty list shows the empty layout.
     */
    private void bindRankAdapter(List<TaskTeacherModelDetails> rankData) {
        ClassRankAdapter rankAdapter = new ClassRankAdapter(ClassRankActivity.this, rankData);
        lv_rank_class.setAdapter(rankAdapter);
        lv_rank_class.setEmptyView(empty);
    }

    /**
     * Also sets the title and the back button, so it expects to run once, from onCreate, after the
     * views are bound.
     */
    public void loadRank() {
        setBack(true);
        setTitle("排行榜");
        String ClassId = getIntent().getStringExtra("classId");
        String packageId = getIntent().getStringExtra("packageId");
        String taskId = getIntent().getStringExtra("taskId");
        TreeMap<String, String> dataMap = new SortTreeMap();
        dataMap.put("taskId", taskId);
        dataMap.put("classId", ClassId);
        dataMap.put("packageId", packageId);
        HttpClient.getClassRank(this, dataMap, new PostListenner(this, Loading.show(null, this, "加载中")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);

                List<TaskTeacherModelDetails> data = JsonUtils.listFromJson(result.getResult(), TaskTeacherModelDetails.class);
                showRanking(data);
            }
        });
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_class_rank);
        ButterKnife.bind(this);
        // The user is read before loadRank so the response callback has a uid to compare against.
        user = AppManager.getUser2(context);
        loadRank();
    }

}
