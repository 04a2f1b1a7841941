/*
 * Shows a student's statistics per knowledge point, lets the student tick points, and builds a
 * practice set from the ticked points. onViewCreated takes the resource id from the hosting
 * StudentConsolidateActivity and calls loadStatistics, whose response fills knowledgeInfos, the
 * same list handed to the adapter in initView. Ticking an item enables the improve button.
 * Clicking it collects the checked ids into a comma list for generateExercises, whose response
 * goes through openExercisePreview, is sorted and grouped by buildQuestionGroups, and is passed to
 * GongGuPreviewExercisesActivity.
 */
package com.almevel.mumu.student.task.consolidate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.almevel.template.R;
import com.almevel.mumu.student.task.consolidate.adapter.KnowledgeAnalysisAdapter;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.AnalyKonwStudentInfo;
import com.almevel.mumuclass.lib_common.entity.AnalysisBean;
import com.almevel.mumuclass.lib_common.entity.ClassesBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class AnalyFragmentStu3 extends BaseFragment implements View.OnClickListener
        , ExpandableListView.OnGroupClickListener
{
    ExpandableListView knowledgeList;
    Button improveButton;
    RelativeLayout emptyLayout;
    View improveLayout;

    private ResourceId resourceId;
    private KnowledgeAnalysisAdapter adapter;

    /**
     * Updated only in place, with clear and addAll, followed by a notify, since the adapter was
     * built with this same list object.
     */
    List<AnalyKonwStudentInfo> knowledgeInfos = new ArrayList<>();
    /**
     * Becomes true on the first non-empty response and is then passed to the adapter's
     * setCheckable.
     */
    private boolean hasData = false;

    /**
     * If no resource id is set, an empty subjectId is sent. Only the first of the student's
     * classes is used for classId.
     */
    private void loadStatistics() {
        String subjectId = "";
        if (resourceId != null) {
            subjectId = resourceId.getSubjectId();
        }
        User user = GlobalVariable.getInstance().getUser();
        List<ClassesBean> classes = user.getStudentInfo().getClasses();

        // With no class there is no classId to send, so no request is made.
        if (classes == null || classes.isEmpty()) {
            Toast.makeText(getActivity(), "暂无班级信息", Toast.LENGTH_SHORT).show();
            return;
        }
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("subjectId", subjectId);
        treeMap.put("classId", classes.get(0).getClassId());
        treeMap.put("studentId", user.getUid());
        treeMap.put("studyYear", SaveDate.getInstence(getActivity()).getStudyYear());
        treeMap.put("studyPeriod", SaveDate.getInstence(getActivity()).getStudyPeriod());

        PostListenner listenner = new PostListenner(getActivity()) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                // The list is cleared before parsing, so a repeated load replaces the earlier rows
                // instead of adding to them.
                super.code2000(responseResult);
                knowledgeInfos.clear();
                List<AnalyKonwStudentInfo> kInfos = JsonUtils.listFromJson(responseResult.getResult(), AnalyKonwStudentInfo.class);

                // On an empty response the list stays cleared, and the improve area is hidden by
                // updateEmptyState.
                if (updateEmptyState(kInfos)) {
                    adapter.notifyDataSetChanged();
                    return;
                }

                knowledgeInfos.addAll(kInfos);
                adapter.setCheckable(hasData);
                adapter.notifyDataSetChanged();
            }
        };
        HttpClient.getChpaterStatistics(getActivity(), treeMap, listenner);
    }

    private void generateExercises(StringBuffer pointIds) {
        // onClick appends a comma after every checked id, so an empty buffer means nothing was
        // checked. This check also keeps the trim below from deleting at index -1.
        if (TextUtils.isEmpty(pointIds)) {
            Toast.makeText(getActivity(), "请选择知识点", Toast.LENGTH_SHORT).show();
            return;
        }

        // 去掉末尾多余的逗号
        pointIds.delete(pointIds.length() - 1, pointIds.length());

        String subjectId = "";
        if (resourceId != null) {
            subjectId = resourceId.getSubjectId();
        }
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("subjectId", subjectId);
        treeMap.put("knowledgeIds", pointIds.toString());
        treeMap.put("taskType", "6");
        treeMap.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        treeMap.put("studyYear", SaveDate.getInstence(getActivity()).getStudyYear());
        treeMap.put("studyPeriod", SaveDate.getInstence(getActivity()).getStudyPeriod());

        // The loading dialog is handed to the listener while questions are being assembled.
        PostListenner listenner = new PostListenner(getActivity(), Loading.show(null, getActivity(), "正在组题")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<AnalysisBean> beans = JsonUtils.listFromJson(responseResult.getResult(), AnalysisBean.class);
                // An empty result shows a toast and opens no preview.
                if (StringUtils.isEmpty(beans)) {
                    Toast.makeText(getActivity(), "暂无可练习的客观题", Toast.LENGTH_SHORT).show();
                    return;
                }
                openExercisePreview(beans);
            }
        };
        HttpClient.getQuestionForExercises(getActivity(), treeMap, listenner);
    }


    /**
     * 判断空数据并显示隐藏相应布局
     *
     * @param kInfos
     * @return boolean true:空数据
     * false:有数据
     */
    private boolean updateEmptyState(List<AnalyKonwStudentInfo> kInfos) {
        // The improve area is shown only when there are knowledge points to pick from.
        if (StringUtils.isEmpty(kInfos)) {
            improveLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            return true;
        } else {
            improveLayout.setVisibility(View.VISIBLE);
            hasData = true;
            return false;
        }

    }

    /**
     * Turns each AnalysisBean into one titled group and scores its questions through
     * ExercisesGroupingUtils.
     */
    private List<ResQuestionListBeans> buildQuestionGroups(List<AnalysisBean> configBeens) {
        int titleSort = 0;
        List<ResQuestionListBeans> newList = new ArrayList<ResQuestionListBeans>();
        List<ResQuestionListBean> beans;
        int length = StringUtils.getListSize(configBeens);
        for (int mark = 0; mark < length; mark++) {
            ResQuestionListBeans group = new ResQuestionListBeans();
            group.setTitle(configBeens.get(mark).getOperTypeName());
            group.setType(configBeens.get(mark).getOperTypes());

            int sort = ExercisesGroupingUtils.getInstence().getSort(configBeens.get(mark).getOperTypes());
            // A type with sort 0 gets the previous group's sort plus one and is flagged as mixed.
            // For example, sorted types with sorts 0, 0 and 3 end up with 1, 2 and 3, and the
            // first two are mixed.
            if (sort == 0) {
                sort = titleSort + 1;
                group.setMix(true);
            }
            titleSort = sort;
            group.setSort(sort);
            beans = configBeens.get(mark).getTaskQuestionTemplates();
            for (int i = 0; i < beans.size(); i++) {

                // For these two filter types, sub-question scores are set before setItemScore runs
                // on the parent question.
                if ("QT006".equals(beans.get(i).getFilterType())) {
                    // 完形题小题分数
                    ExercisesGroupingUtils.getInstence()
                            .setClozeSubBeansScore(beans.get(i)
                                    .getSubQuestions());
                } else if ("QT008".equals(beans.get(i).getFilterType())) {
                    // 小题分数
                    ExercisesGroupingUtils.getInstence().setSubBeansScore(
                            beans.get(i).getSubQuestions());
                }
                ExercisesGroupingUtils.getInstence().setItemScore(beans.get(i));
            }
            group.setmDatas(beans);
            newList.add(group);
        }
        return newList;
    }


    /**
     * Reloads right away only when attached to an activity. Before that the id is just stored, and
     * onViewCreated later replaces it with the activity's current resource id.
     */
    public void setResourceId(ResourceId resourceId) {
        this.resourceId = resourceId;
        if (getActivity() != null) {
            loadStatistics();
        }
    }

    /**
     * 打开练习预览界面
     *
     * @param configBeans
     */
    public void openExercisePreview(List<AnalysisBean> configBeans) {
        // Orders the beans ascending by their type's sort value, because buildQuestionGroups
        // derives the sort for sort-0 types from the group before it.
        Collections.sort(configBeans, new Comparator<AnalysisBean>() {
            @Override
            public int compare(AnalysisBean lhs, AnalysisBean rhs) {
                int sort1 = ExercisesGroupingUtils.getInstence().getSort(lhs.getOperTypes());
                int sort2 = ExercisesGroupingUtils.getInstence().getSort(rhs.getOperTypes());
                return sort1 - sort2;
            }
        });
        List<ResQuestionListBeans> newList = buildQuestionGroups(configBeans);

        GongGuPreviewExercisesActivity.start(getContext(), newList, null, resourceId);

    }


    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_module_analy_know;
    }

    @Override
    protected void initView() {
        knowledgeList = (ExpandableListView) findView(R.id.lv_knowledge);
        improveButton = (Button) findView(R.id.btn_improve);
        emptyLayout = (RelativeLayout) findView(R.id.empty);
        improveLayout = findView(R.id.btn_improve_ll);

        // This fragment is the click listener only for improveButton, so onClick always means
        // "generate exercises".
        improveButton.setOnClickListener(this);
        knowledgeList.setOnGroupClickListener(this);
        // The button is enabled only while at least one knowledge point is checked. The loop stops
        // at the first checked item it finds.
        adapter = new KnowledgeAnalysisAdapter(getActivity(), knowledgeInfos) {
            @Override
            public void onItemCheckChanged() {
                super.onItemCheckChanged();
                boolean checked = false;
                for (AnalyKonwStudentInfo info : knowledgeInfos) {
                    if (info.isChecked()) {
                        checked = true;
                        break;
                    }
                }
                improveButton.setEnabled(checked);
            }
        };
        knowledgeList.setAdapter(adapter);
        // The empty layout is shown by the list whenever the adapter has no groups.
        knowledgeList.setEmptyView(emptyLayout);
    }

    @Override
    public void onClick(View v) {
        // Each checked id is followed by a comma, for example "12,15,", and generateExercises
        // trims the trailing comma.
        if (!StringUtils.isEmpty(knowledgeInfos)) {
            StringBuffer pointIds = new StringBuffer();
            for (AnalyKonwStudentInfo info : knowledgeInfos) {
                if (info.isChecked()) {
                    pointIds.append(info.getKnowledgeId());
                    pointIds.append(",");
                }
            }
            generateExercises(pointIds);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the ExpandableListView to expand and collapse the group as usual.
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a StudentConsolidateActivity, or this cast throws. The load runs here
        // because initView has assigned the adapter and views that the response handler uses.
        resourceId = ((StudentConsolidateActivity) getActivity()).getCurrentResourceId();
        loadStatistics();
    }
}
