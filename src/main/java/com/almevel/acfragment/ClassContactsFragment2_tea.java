/*
 * Loads contact groups for a teacher's class and shows them in an expandable list. The server
 * returns groups nested under subjects; the callback flattens them into the single groups list the
 * adapter reads, marking the first group of each subject with a flag and the subject name. For
 * subjects A with groups g1 and g2, and B with g3, groups becomes g1 (first, named A), g2, g3
 * (first, named B). Tapping a member opens that person's card. The host must be
 * TeacherClassContactsActivity, which supplies the class id.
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
import com.almevel.activity.TeacherClassContactsActivity;
import com.almevel.adapter.ClassContactsGroupTeaAdapter;
import com.almevel.mumuclass.lib_common.entity.ClassGroupBean;
import com.almevel.mumuclass.lib_common.entity.ClassGroupTeaBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassContactsFragment2_tea extends BaseFragment {

    @BindView(R.id.noTalking_tv)
    ExpandableListView expListview;
    @BindView(R.id.detail_score_layout)
    RelativeLayout empty;

    ClassContactsGroupTeaAdapter groupAdapter;

    /**
     * Shared with the adapter; each response clears and refills it in place.
     */
    List<ClassGroupBean> groups = new ArrayList<>();

    private void initList() {
        groupAdapter = new ClassContactsGroupTeaAdapter(getActivity(), groups);
        expListview.setAdapter(groupAdapter);
        expListview.setEmptyView(empty);
        // Child positions index groups and each group's members, the same lists the adapter draws
        // from.
        expListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String uid = groups.get(groupPosition).getMembers().get(childPosition).getUserNo();
                String name = groups.get(groupPosition).getMembers().get(childPosition).getPersonName();
                String head = groups.get(groupPosition).getMembers().get(childPosition).getUserHead();
                PersonalCardActivity.start(getActivity(), uid, name, head);
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }


    private void loadGroups() {
        // This cast fails with ClassCastException unless the host is TeacherClassContactsActivity.
        String claasId = ((TeacherClassContactsActivity) getActivity()).classId;
        Map params = new SortTreeMap();
        params.put("classId", claasId);
        params.put("teacherId", AppManager.getUser2(getActivity()).getUid());
        // The request is keyed by class, teacher uid and the study year saved on the device.
        params.put("studyYear", SaveDate.getInstence(getActivity()).getStudyYear());
        PostListenner classGroupListenner = new PostListenner(getActivity()) {
            @Override
            protected void code2000(ResponseResult baseBack) {
                super.code2000(baseBack);

                List<ClassGroupTeaBean> subjectGroups = JsonUtils.listFromJson(baseBack.getResult(), ClassGroupTeaBean.class);
                groups.clear();
                for (int i = 0; i < StringUtils.getListSize(subjectGroups); i++) {
                    // Groups are appended in subject order, and by order within each subject.
                    for (int j = 0; j < StringUtils.getListSize(subjectGroups.get(i).getGroups()); j++) {
                        // the first group of each subject carries the subject name
                        if (j == 0) {
                            subjectGroups.get(i).getGroups().get(j).setFirst(true);
                            subjectGroups.get(i).getGroups().get(j).setSubjectName(subjectGroups.get(i).getSubjectName());
                        }
                        // Appended to the list, which was cleared above for this load.
                        groups.add(subjectGroups.get(i).getGroups().get(j));
                    }

                }
                // unbind nulls expListview when the view is destroyed; groups has already been
                // refilled at this point, but the adapter is not notified.
                if (expListview == null) {
                    return;
                }
                groupAdapter.notifyDataSetChanged();
                expListview.setEmptyView(empty);
            }
        };
        HttpClient.getClassGroupsContact(getActivity(), params, classGroupListenner);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), com.almevel.template.R.layout.fragment_classcontacts2_tea, null);

        unbinder = ButterKnife.bind(this, view);
        // The request is started before initList; the adapter is created right afterward on the
        // same groups list the callback fills.
        loadGroups();
        initList();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
