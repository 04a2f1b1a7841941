/*
 * Shows a class's groups and their members in an expandable list so the user can tick members,
 * then hands the groups back with a count. Groups come from the "groups" intent extra, or, when
 * that is empty, from a server request using classId, subjectId and studyYear. Either way
 * applyCheckedState ticks everything when the "isChecked" extra was true. A child tap flips that
 * member's flag and tells the adapter, which was given countText. Any finish, including the submit
 * view's click, sends result code 100 with the groups list and the count read from countText.
 */
package com.almevel.mumu.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumu.task.adapter.ClassGroupAdapter;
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

public class ClassGroupChooseActivity extends BaseViewActivity implements View.OnClickListener,ExpandableListView.OnChildClickListener {
    ExpandableListView groupListView;
    ClassGroupAdapter adapter;
    TextView countText;
    RelativeLayout submitButton,emptyView;
    /**
     * From the "isChecked" extra; when true, every group and member is ticked after the data
     * arrives.
     */
    private boolean preChecked;

    public String className, classId;
    private String subjectId, subjectName, studyYear;
    /**
     * The adapter is built on this same list, so adding to it and calling notifyDataSetChanged is
     * enough to refresh the view.
     */
    List<ClassGroupBean> groups = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_group_choose);

        groupListView = (ExpandableListView) findViewById(R.id.exp_listview);
        submitButton = (RelativeLayout) findViewById(R.id.submit);
        emptyView = (RelativeLayout) findView(R.id.empty);
        countText = (TextView) findViewById(R.id.count);

        submitButton.setOnClickListener(this);

        className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        subjectId = getIntent().getStringExtra("subjectId");
        subjectName = getIntent().getStringExtra("subjectName");
        studyYear = getIntent().getStringExtra("studyYear");
        preChecked = getIntent().getBooleanExtra("isChecked",false);
        // Unchecked cast of the serialized extra; it is only used if StringUtils.isEmpty reports
        // it non-empty.
        ArrayList<ClassGroupBean> groupBeen = (ArrayList<ClassGroupBean>) getIntent().getSerializableExtra("groups");

        setTitle(className);
        setBack(true);


        // The adapter exists before any data arrives, so both data paths below only fill the list
        // and notify.
        initAdapter();

        // Groups passed in by the caller skip the network request entirely.
        if (StringUtils.isEmpty(groupBeen)) {
            loadGroups();
        }else {
            groups.addAll(groupBeen);

            applyCheckedState();
            adapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        adapter = new ClassGroupAdapter(this, groups, countText);
        groupListView.setAdapter(adapter);

        groupListView.setOnChildClickListener(this);
    }


    private void loadGroups() {
        SortTreeMap sortTreeMap = new SortTreeMap();
        sortTreeMap.put("classId", classId);
        sortTreeMap.put("subjectId", subjectId);
        sortTreeMap.put("studyYear", studyYear);
//        課堂組別列表
        HttpClient.getClassGroupsWithSubject(this, sortTreeMap, new PostListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);

                List<ClassGroupBean> groupBeen = JsonUtils.listFromJson(result.getResult(), ClassGroupBean.class);
                for (int i = 0; i < groupBeen.size(); i++) {
                    // Each parsed group gets the subject name from this screen's intent.
                    groupBeen.get(i).setSubjectName(subjectName);

                    groups.add(groupBeen.get(i));
                }
                applyCheckedState();

                adapter.notifyDataSetChanged();

                // Set only after the load, so the empty view does not show while the request is
                // running.
                groupListView.setEmptyView(emptyView);
            }
        });
    }

//    應用selectedState
    private void applyCheckedState(){
        // Only ever sets flags to true; when false, whatever checked state the passed-in groups
        // carried is left as is.
        if (preChecked) {
            for (int i = 0; i < groups.size(); i++) {
                groups.get(i).setChecked(true);

                for (int k = 0; k < StringUtils.getListSize(groups.get(i).getMembers()); k++) {
                    groups.get(i).getMembers().get(k).setChecked(true);
                }
            }
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("groups", (ArrayList) groups);
        // countText must hold a plain integer by now, or Integer.parseInt throws
        // NumberFormatException.
        intent.putExtra("count", Integer.parseInt(countText.getText().toString()));
        // Result code 100 rather than RESULT_OK, so the caller must test for 100.
        setResult(100, intent);

        super.finish();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Flips the member's flag, then passes the new value to the adapter; returning false
        // leaves the click unconsumed.
        groups.get(groupPosition).getMembers().get(childPosition).setChecked(!groups.get(groupPosition).getMembers().get(childPosition).isChecked());
        adapter.setChildChecked(groupPosition,childPosition,groups.get(groupPosition).getMembers().get(childPosition).isChecked());
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the submit view is registered with this listener.
        finish();
    }
}
