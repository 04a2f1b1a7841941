/*
 * Lets a teacher pick knowledge points from per-point statistics for the class and subject held by
 * the host TeacherAnalysisActivity, then requests exercises built from those points.
 * loadKnowledgeStatistics fills knowledgePoints, the list behind the KnowledgeStatisticsAdapter.
 * Row taps toggle entries in the adapter's selectedItems map, keyed by knowledge id, and
 * updateSubmitButton enables submit only while that map is non-empty. Submit sends the joined ids
 * with class, study year and period; a non-empty reply is sorted by exercise type and handed to
 * the question basket route. Hiding the page empties the selection.
 */
package com.almevel.mumu.task.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.template.R;
import com.almevel.mumu.task.TeacherAnalysisActivity;
import com.almevel.mumu.task.adapter.KnowledgeStatisticsAdapter;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.AnalysisBean;
import com.almevel.mumuclass.lib_common.entity.KnowLedgeStatisticsInfo;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class AnalysisForPointFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;

    Button submitButton;

    private View emptyView;

    private KnowledgeStatisticsAdapter adapter;

    /**
     * Backs the adapter's rows; it is refilled after each statistics response and indexed by
     * position on taps.
     */
    private List<KnowLedgeStatisticsInfo> knowledgePoints = new ArrayList<>();

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_analysis_point;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page clears the chosen points. The null check covers this hint arriving
        // before initView has built the adapter and found the submit button.
        if (!isVisibleToUser) {
            if (adapter != null && adapter.selectedItems != null) {
                adapter.selectedItems.clear();
                adapter.notifyDataSetChanged();
                updateSubmitButton();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInfoDate) {
        super.initData(savedInfoDate);

    }

    @Override
    protected void initView() {
        super.initView();
        submitButton = findView(R.id.submit);
        submitButton.setOnClickListener(this);

        listView = findView(R.id.mListView);
        emptyView = findView(R.id.empty);
        adapter = new KnowledgeStatisticsAdapter(getActivity(), knowledgePoints);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Statistics are requested here only when the host says it is loaded; otherwise this
        // method fetches nothing.
        if (((TeacherAnalysisActivity) getActivity()).isLoaded()) loadKnowledgeStatistics();
    }


    @Override
    public void onClick(View view) {
        // Builds the knowledgeIds value: ids 7 and 9 give "7,9" after the final comma is cut, and
        // no selection gives an empty string.
        StringBuffer sb = new StringBuffer();
        Collection<KnowLedgeStatisticsInfo> collection = adapter.selectedItems.values();
        for (KnowLedgeStatisticsInfo info : collection) {
            sb.append(info.getKnowledgeId());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        fetchExercisesByPoints(sb);
    }

    private void fetchExercisesByPoints(StringBuffer sbPoints) {
        // Parameters sit in a SortTreeMap, a TreeMap, and so are kept in key order; taskType is
        // the fixed "4" and teacherId the current user's id.
        TreeMap map = new SortTreeMap();
        map.put("subjectId", ((TeacherAnalysisActivity) getActivity()).getSubjectId());
        map.put("studyYear", SaveDate.getInstence(getActivity()).getStudyYear());
        map.put("studyPeriod", SaveDate.getInstence(getActivity()).getStudyPeriod());
        map.put("classIds", ((TeacherAnalysisActivity) getActivity()).getClassId());
        map.put("taskType", "4");
        map.put("knowledgeIds", sbPoints.toString());
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid());

        PostListenner listener = new PostListenner(getActivity(), Loading.show(null, getActivity(), "正在组题")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<AnalysisBean> beanList = JsonUtils.listFromJson(responseResult.getResult(), AnalysisBean.class);
                // With no exercises returned only a toast appears; otherwise the list goes on to
                // the basket.
                if (StringUtils.isEmpty(beanList)) {
                    Toast.makeText(AnalysisForPointFragment.this.getActivity(), "获取习题列表为空", Toast.LENGTH_SHORT).show();
                } else {
                    openQuestionBasket(beanList);
                }
            }
        };
        HttpClient.getQuestionForExercises(getActivity(), map, listener);
    }


    private void openQuestionBasket(List<AnalysisBean> beanList) {
        // Orders the list in place by the rank ExercisesGroupingUtils assigns to each item's
        // operTypes, lowest first: ranks 2 and 5 give 2 - 5 = -3, placing the rank-2 item ahead.
        // Collections.sort is stable, so items of equal rank stay in response order.
        Collections.sort(beanList, new Comparator() {
            public int compare(Object o1, Object o2) {
                AnalysisBean p1 = (AnalysisBean) o1;
                AnalysisBean p2 = (AnalysisBean) o2;
                return compareByOperType(p1, p2);
            }

            public int compareByOperType(AnalysisBean o1, AnalysisBean o2) {
                //按照类型排序
                return ExercisesGroupingUtils.getInstence().getSort(o1.getOperTypes()) - (ExercisesGroupingUtils.getInstence().getSort(o2.getOperTypes()));
            }
        });
        // Besides the sorted list, as a Serializable extra, the route gets the host's class id,
        // subject id and class name.
        ARouter.getInstance().build("/question/basket")
                .withBoolean("isFromAnalysis", true)
                .withSerializable("analysisData",(Serializable) beanList)
                .withString("classId", ((TeacherAnalysisActivity) getActivity()).getClassId())
                .withString("subjectId", ((TeacherAnalysisActivity) getActivity()).getSubjectId())
                .withString("className", ((TeacherAnalysisActivity) getActivity()).getClassName())
                .navigation();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggle: if the tapped point is already a value in the map it is removed by its knowledge
        // id, else put under that id; rows and button then refresh.
        if (adapter.selectedItems.containsValue(knowledgePoints.get(position))) {
            adapter.selectedItems.remove(knowledgePoints.get(position).getKnowledgeId());
        } else {
            adapter.selectedItems.put(knowledgePoints.get(position).getKnowledgeId(), knowledgePoints.get(position));
        }
        adapter.notifyDataSetChanged();
        updateSubmitButton();
    }


    private void updateSubmitButton() {
        if (adapter.selectedItems.isEmpty()) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    public void loadKnowledgeStatistics() {
        TreeMap map = new SortTreeMap();
        map.put("subjectId", ((TeacherAnalysisActivity) getActivity()).getSubjectId());
        map.put("studyYear", SaveDate.getInstence(getActivity()).getStudyYear());
        map.put("studyPeriod", SaveDate.getInstence(getActivity()).getStudyPeriod());
        map.put("classId", ((TeacherAnalysisActivity) getActivity()).getClassId());
        PostListenner listener = new PostListenner(getActivity()) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // Each response replaces every row and clears the selection, so no pick can refer
                // to a point no longer listed.
                ArrayList<KnowLedgeStatisticsInfo> beanList = (ArrayList<KnowLedgeStatisticsInfo>) JsonUtils.listFromJson(responseResult.getResult(), KnowLedgeStatisticsInfo.class);
                knowledgePoints.clear();
                adapter.selectedItems.clear();
                knowledgePoints.addAll(beanList);
                adapter.notifyDataSetChanged();

                // The empty view is set only once data has arrived, keeping it hidden while the
                // first request is in flight.
                listView.setEmptyView(emptyView);
                updateSubmitButton();
            }
        };
        HttpClient.getKonwLedgeStatistics(getActivity(), map, listener);
    }
}
