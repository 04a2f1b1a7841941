/*
 * Loads the current student's contact groups for the saved study year from the server and shows
 * them in an expandable list; tapping a member opens that person's card. onCreateView binds the
 * views, creates the adapter on the shared groups list, and then starts the request. The response
 * callback replaces the contents of groups in place and notifies the adapter, so the adapter and
 * the click handler always read the same list object.
 */
package com.almevel.acfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.activity.AppManager;
import com.almevel.activity.PersonalCardActivity;
import com.almevel.adapter.ClassContactsGroupStuAdapter;
import com.almevel.mumuclass.lib_common.entity.ClassGroupBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassContactsFragment2_stu extends BaseFragment implements ExpandableListView.OnChildClickListener {

    @BindView(R.id.exp_listview)
    ExpandableListView expListview;
    @BindView(R.id.empty)
    RelativeLayout empty;

    ClassContactsGroupStuAdapter groupAdapter;

    /**
     * Shared with the adapter; each load replaces its contents.
     */
    List<ClassGroupBean> groups = new ArrayList<>();

    /**
     * The adapter keeps a reference to groups, which is why loadGroups refills that list instead
     * of assigning a new one.
     */
    private void initList() {
        groupAdapter = new ClassContactsGroupStuAdapter(getActivity(), groups);
        expListview.setAdapter(groupAdapter);
        expListview.setOnChildClickListener(this);
    }

    private void loadGroups() {
        // The request carries the student's uid and the study year saved on the device.
        Map params = new SortTreeMap();
        params.put("studentId", AppManager.getUser2(getActivity()).getUid());
        params.put("studyYear", SaveDate.getInstence(getActivity()).getStudyYear());
        PostListenner classGroupListenner = new PostListenner(getActivity()) {
            @Override
            protected void code2000(ResponseResult baseBack) {
                super.code2000(baseBack);
                // The response is parsed before the view check, so a parse failure surfaces even
                // when the view is already gone.
                List<ClassGroupBean> loadedGroups = JsonUtils.listFromJson(baseBack.getResult(), ClassGroupBean.class);
                // unbind nulls expListview when the view is destroyed, so a response that arrives
                // afterwards is dropped without touching the view or the list.
                if (expListview == null) {
                    return;
                }

                groups.clear();
                groups.addAll(loadedGroups);
                groupAdapter.notifyDataSetChanged();
                // The empty view is attached only once a response arrives, so it is not linked
                // while the first request is pending.
                expListview.setEmptyView(empty);
            }
        };
        HttpClient.getStudentContactsGroup(getActivity(), params, classGroupListenner);

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // groupPosition and childPosition index groups and each group's members, the same lists
        // the adapter draws from.
        String uid = groups.get(groupPosition).getMembers().get(childPosition).getUserNo();
        String name = groups.get(groupPosition).getMembers().get(childPosition).getPersonName();
        String head = groups.get(groupPosition).getMembers().get(childPosition).getUserHead();
        PersonalCardActivity.start(getActivity(), uid, name, head);
        // Returning false reports the click as not consumed.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), com.almevel.template.R.layout.fragment_classcontacts2_stu, null);
        unbinder = ButterKnife.bind(this, view);
        initList();
        loadGroups();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
