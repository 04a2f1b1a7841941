/*
 * Lets the user pick groups and group members of a class for one subject, then returns the
 * selection to the calling activity. onCreate reads class, subject, study year, an "isChecked"
 * flag and an optional earlier group list from the intent. When that list is empty, loadGroups
 * fetches groups from the server; otherwise the passed list is reused. Both paths fill the shared
 * groups list the adapter draws from, then apply the all-selected flag. Child clicks toggle single
 * members, and any call to finish, including the submit click, packs groups and the count text
 * into the result intent.
 */
package com.almevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.adapter.ClassGroupChooseAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ClassGroupBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassGroupChooseActivity extends BaseViewActivity implements ExpandableListView.OnChildClickListener {
    @BindView(R.id.noTalking_tv)
    ExpandableListView expListview;
    @BindView(R.id.detail_score_layout)
    RelativeLayout empty;
    @BindView(R.id.activity_choosing_exercises_look_details)
    TextView count;
    @BindView(R.id.mListView)
    RelativeLayout submit;
    public String className;
    public String classId;
    private String subjectId;
    private String subjectName;
    private String studyYear;
    /**
     * Comes from the "isChecked" extra. When true, every group and member is set checked after
     * groups are filled, which also overrides unchecked states in a passed list.
     */
    private boolean allChecked;
    /**
     * The single list shared by the adapter, onChildClick and finish. It is only appended to,
     * never replaced, so the adapter created in initAdapter keeps seeing the current data.
     */
    List<ClassGroupBean> groups = new ArrayList<>();
    ClassGroupChooseAdapter adapter;

    /**
     * Needs the bound views, so onCreate calls it after ButterKnife.bind and before filling
     * groups. The adapter gets the same count view that finish later parses.
     */
    private void initAdapter() {
        adapter = new ClassGroupChooseAdapter(this, groups, count);
        expListview.setAdapter(adapter);
        expListview.setOnChildClickListener(this);
    }

    private void loadGroups() {
        // classId, subjectId and studyYear go into a SortTreeMap, and a loading dialog is attached
        // to the listener. Only code2000 is overridden, so other response codes get
        // PostListenner's own handling.
        Map<String, String> map = new SortTreeMap();
        map.put("classId", classId);
        map.put("subjectId", subjectId);
        map.put("studyYear", studyYear);
        HttpClient.getClassGroupsWithSubject(this, map, new PostListenner(
                this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult result) {

                super.code2000(result);
                // Each loaded group is stamped with the subject name from the intent before being
                // appended to groups.
                List<ClassGroupBean> loadedGroups = JsonUtils.listFromJson(result.getResult(), ClassGroupBean.class);
                for (int i = 0; i < loadedGroups.size(); i++) {
                    loadedGroups.get(i).setSubjectName(subjectName);
                    groups.add(loadedGroups.get(i));
                }
                // The checked state is applied before notifying, so the first redraw already shows
                // everything selected when allChecked is set.
                applyCheckedState();
                adapter.notifyDataSetChanged();
                // The empty view is set only after a server load; the passed-list path in onCreate
                // never sets one.
                expListview.setEmptyView(empty);
            }
        });

    }

    // 全选时，选中所有分组及其成员
    private void applyCheckedState() {
        // When allChecked is false nothing is touched, so members keep whatever checked state they
        // arrived with.
        if (allChecked) {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setChecked(true);
                for (int j = 0; j < StringUtils.getListSize(groups.get(i).getMembers()); j++) {
                    groups.get(i).getMembers().get(j).setChecked(true);
                }
            }
        }
    }

    /**
     * Submit only finishes; the result itself is built in the finish override.
     */
    @OnClick(com.almevel.template.R.id.submit)
    public void onClick() {
        finish();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The ArrayList cast is what lets groups travel as a Serializable extra, and it holds
        // because groups is created as an ArrayList and never reassigned.
        intent.putExtra("groups", (ArrayList) groups);
        // The count view must hold plain integer text at this point: "3" yields 3, while any
        // non-numeric text makes Integer.parseInt throw NumberFormatException.
        intent.putExtra("count", Integer.parseInt(count.getText().toString()));
        // The caller receives result code 100 with the "groups" and "count" extras.
        setResult(100, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only delegates to the base class; no result is handled here.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Flips the member's flag in groups first, then passes the already-flipped value to the
        // adapter so its state and view follow the model.
        groups.get(groupPosition).getMembers().get(childPosition).setChecked(!groups.get(groupPosition).getMembers().get(childPosition).isChecked());
        adapter.setMemberChecked(groupPosition, childPosition, groups.get(groupPosition).getMembers().get(childPosition).isChecked());
        // Returning false reports the click as not consumed.
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.almevel.template.R.layout.activity_class_group_choose);
        ButterKnife.bind(this);
        className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        subjectId = getIntent().getStringExtra("subjectId");
        subjectName = getIntent().getStringExtra("subjectName");
        studyYear = getIntent().getStringExtra("studyYear");
        allChecked = getIntent().getBooleanExtra("isChecked", false);
        // The cast is unchecked, and a missing extra yields null.
        ArrayList<ClassGroupBean> passedGroups = (ArrayList<ClassGroupBean>) getIntent().getSerializableExtra("groups");
        setTitle(className);
        setBack(true);
        initAdapter();


        // When StringUtils.isEmpty reports the passed list empty, groups come from the server.
        // Otherwise the caller's list is reused, so an earlier selection survives reopening the
        // screen.
        if (StringUtils.isEmpty(passedGroups)) {

            loadGroups();
        } else {
            groups.addAll(passedGroups);
            applyCheckedState();
            adapter.notifyDataSetChanged();
        }


    }
}
