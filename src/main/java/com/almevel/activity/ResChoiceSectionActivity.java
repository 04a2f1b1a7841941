/*
 * Lists the subjects a user has taught, fetched by user id, and acts on a tapped row according to
 * startType. With startType 1 it returns the row's phase and subject as four string extras. With
 * 2, the default, it opens ResChoicePointActivity for that row and forwards the ResourcePointId
 * chosen there to its own caller. The ResourcePointId stored by SaveDate, if present, marks the
 * current phase and subject as selected.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.adapter.ResChooseSectionAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResourcePointId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResChoiceSectionActivity extends BaseViewActivity implements AdapterView.OnItemClickListener {

    @BindView(com.almevel.template.R.id.expand_activities_button)
    TextView title;

    @BindView(R.id.res_share_select_tv)
    ListView mListView;

    @BindView(R.id.detail_score_layout)
    RelativeLayout empty;

    /**
     * This list is shared with the adapter and refilled in place on each successful load.
     */
    private List<TeaGiveLessons> lessonList = new ArrayList<>();
    private ResChooseSectionAdapter adapter;
    private User user;
    private ResourcePointId resourcePointId = null;
    /**
     * Only 1 and 2 have a branch in onItemClick, so any other value makes row taps do nothing.
     */
    private int startType = 2;

    /**
     * A new adapter is built after each non-empty load. The selected name is the phase name
     * followed directly by the subject name, the same text ResChoicePointActivity puts on its
     * button.
     */
    private void setupAdapter() {
        adapter = new ResChooseSectionAdapter(this, lessonList);
        if(resourcePointId != null)adapter.setSelectedName(resourcePointId.getPointStudyPhaseName() + resourcePointId.getPointSubjectName());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setEmptyView(empty);
    }

    /**
     * Copies only the four phase and subject fields. The point fields are left for the point
     * picker to fill.
     */
    private ResourcePointId toResourcePointId(TeaGiveLessons teaGiveLessons) {
        ResourcePointId rpi = new ResourcePointId();
        rpi.setPointSubjectId(teaGiveLessons.getSubjectId());
        rpi.setPointSubjectName(teaGiveLessons.getSubjectName());
        rpi.setPointStudyPhase(teaGiveLessons.getStudyPhase());
        rpi.setPointStudyPhaseName(teaGiveLessons.getStudyPhaseName());
        return rpi;
    }

    /**
     * These extra keys must match the ones ResChoicePointActivity reads in its onActivityResult.
     */
    private void returnLesson(TeaGiveLessons teaGiveLessons) {
        Intent intent = new Intent();
        intent.putExtra("subjectId", teaGiveLessons.getSubjectId());
        intent.putExtra("subjectName", teaGiveLessons.getSubjectName());
        intent.putExtra("studyPhase", teaGiveLessons.getStudyPhase());
        intent.putExtra("studyPhaseName", teaGiveLessons.getStudyPhaseName());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showEmptyView(boolean isShow) {
        if (isShow) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
    }

    private void loadTeachHistory() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", user.getUid());
        // Sends the user's uid. A non-empty list builds the adapter and hides the empty view,
        // while an empty or null list keeps the empty view shown.
        HttpClient.teachSubjectHistory(this, map, new PostListenner(this, Loading.show(null, context, "正在加载...")) {
            @Override
            protected void code2000(ResponseResult info) {
                super.code2000(info);
                lessonList.clear();
                List<TeaGiveLessons> list = JsonUtils.listFromJson(info.getResult(), TeaGiveLessons.class);
                if (list != null && list.size() > 0) {
                    lessonList.addAll(list);
                    setupAdapter();
                    showEmptyView(false);
                } else {
                    showEmptyView(true);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_res_choice_section);
        ButterKnife.bind(this);
        setBack(true);
        setTitle("选择学段");
        startType = getIntent().getIntExtra("startType", 2);
        // loadTeachHistory reads the uid from this user, so it has to be set before that call.
        user = AppManager.getUser2(this);
        // The saved ResourcePointId is read only to highlight the current selection in
        // setupAdapter.
        String resourcePointIdStr = SaveDate.getInstence(this).getResourcePointId();
        if(!TextUtils.isEmpty(resourcePointIdStr)){
            resourcePointId = JsonUtils.objectFromJson(resourcePointIdStr, ResourcePointId.class);
        }
        // The empty view stays visible until a non-empty history arrives.
        empty.setVisibility(View.VISIBLE);
        loadTeachHistory();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // startType comes from the intent and defaults to 2 when the extra is absent.
        switch (startType) {
            case 1:
                onLessonPicked(position);
                break;
            case 2:
                openPointChoice(position);
                break;
        }
    }

    private void onLessonPicked(int position) {
        returnLesson(lessonList.get(position));
    }

    private void openPointChoice(final int position) {
        // The position indexes lessonList directly, which lines up with the rows because the
        // adapter was built over that same list.
        ResourcePointId rpi = toResourcePointId(lessonList.get(position));
        Intent intent = new Intent(this, ResChoicePointActivity.class);
        intent.putExtra("resourcePointId", rpi);
        startActivityForResult(intent, 0x111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The point picker's ResourcePointId is passed through unchanged and this screen closes
        // too, so the caller receives the pick in one step.
        if (requestCode == 0x111 && resultCode == RESULT_OK) {
            ResourcePointId rpi = (ResourcePointId) data.getSerializableExtra("resourcePointId");
            Intent intent = new Intent();
            intent.putExtra("resourcePointId", rpi);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
