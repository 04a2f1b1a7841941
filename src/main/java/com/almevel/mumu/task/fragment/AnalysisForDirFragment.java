/*
 * Lets a teacher pick chapters from per-chapter statistics for the class and subject held by the
 * host TeacherAnalysisActivity, then requests a generated set of exercises for them.
 * loadChapterStatistics fills the chapters list behind the ChapterKnowledgeAdapter. Taps toggle
 * entries in the adapter's selectedChapters map, keyed by chapter id, and updateSubmitButton
 * enables submit only while that map is non-empty. Submit joins the selected ids, posts them with
 * class, study year and period, and on a non-empty reply sorts the exercises by type and opens the
 * question basket route. Hiding the page clears the selection.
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
import com.almevel.mumu.task.adapter.ChapterKnowledgeAdapter;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.AnalysisBean;
import com.almevel.mumuclass.lib_common.entity.ChapterKnowledge;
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

public class AnalysisForDirFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;

    Button submitButton;

    private View emptyView;

    private ChapterKnowledgeAdapter adapter;

    /**
     * Rows shown by the adapter; loadChapterStatistics clears and refills it, and onItemClick
     * indexes into it by position.
     */
    private List<ChapterKnowledge> chapters = new ArrayList<>();

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_analysis_point;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page drops picked chapters so they don't carry over. The adapter check
        // matters because this hint can arrive before initView has created the adapter and the
        // button.
        if (!isVisibleToUser) {
            if (adapter != null && adapter.selectedChapters != null) {
                adapter.selectedChapters.clear();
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
        adapter = new ChapterKnowledgeAdapter(getActivity(), chapters);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Loads at once only if the host reports it is loaded; otherwise nothing is fetched here.
        if (((TeacherAnalysisActivity) getActivity()).isLoaded()) loadChapterStatistics();
    }


    @Override
    public void onClick(View view) {
        // Joins the selected chapter ids with commas, e.g. ids 12 and 15 give "12,15"; the
        // trailing comma is trimmed, and an empty selection yields an empty string.
        StringBuffer sb = new StringBuffer();
        Collection<ChapterKnowledge> collection = adapter.selectedChapters.values();
        for (ChapterKnowledge info : collection) {
            sb.append(info.getChapterId());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        fetchExercisesByChapters(sb);
    }

    private void fetchExercisesByChapters(StringBuffer sbPoints) {
        // SortTreeMap is a TreeMap, so the parameters stay ordered by key; taskType goes as "4"
        // and teacherId is the logged-in user's id.
        TreeMap map = new SortTreeMap();
        map.put("subjectId", ((TeacherAnalysisActivity) getActivity()).getSubjectId());
        map.put("studyYear", SaveDate.getInstence(getActivity()).getStudyYear());
        map.put("studyPeriod", SaveDate.getInstence(getActivity()).getStudyPeriod());
        map.put("classIds", ((TeacherAnalysisActivity) getActivity()).getClassId());
        map.put("taskType", "4");
        map.put("chapterIds", sbPoints.toString());
        map.put("teacherId", GlobalVariable.getInstance().getUser().getUid());

        PostListenner listener = new PostListenner(getActivity(), Loading.show(null, getActivity(), "正在组题")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<AnalysisBean> beanList = JsonUtils.listFromJson(responseResult.getResult(), AnalysisBean.class);
                // An empty or missing list only shows a toast; the basket opens only when at least
                // one exercise came back.
                if (StringUtils.isEmpty(beanList)) {
                    Toast.makeText(AnalysisForDirFragment.this.getActivity(), "获取习题列表为空", Toast.LENGTH_SHORT).show();
                } else {
                    openQuestionBasket(beanList);
                }
            }
        };
        HttpClient.getQuestionForExercises(getActivity(), map, listener);
    }


    private void openQuestionBasket(List<AnalysisBean> beanList) {
        // Sorts in place by ascending rank from ExercisesGroupingUtils for each item's operTypes:
        // ranks 1 and 3 compare as 1 - 3 = -2, so the rank-1 item comes first. Collections.sort is
        // stable, so equal ranks keep the server's order.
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
        // The sorted list travels as a Serializable extra with the class id, subject id and class
        // name from the host.
        ARouter.getInstance().build("/question/basket")
                .withBoolean("isFromAnalysis", true)
                .withSerializable("analysisData", (Serializable) beanList)
                .withString("classId", ((TeacherAnalysisActivity) getActivity()).getClassId())
                .withString("subjectId", ((TeacherAnalysisActivity) getActivity()).getSubjectId())
                .withString("className", ((TeacherAnalysisActivity) getActivity()).getClassName())
                .navigation();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A chapter already present by value is removed by its id, otherwise added under it; then
        // rows and button are refreshed.
        if (adapter.selectedChapters.containsValue(chapters.get(position))) {
            adapter.selectedChapters.remove(chapters.get(position).getChapterId());
        } else {
            adapter.selectedChapters.put(chapters.get(position).getChapterId(), chapters.get(position));
        }
        adapter.notifyDataSetChanged();
        updateSubmitButton();
    }


    private void updateSubmitButton() {
        if (adapter.selectedChapters.isEmpty()) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    public void loadChapterStatistics() {
        TreeMap map = new SortTreeMap();
        map.put("subjectId", ((TeacherAnalysisActivity) getActivity()).getSubjectId());
        map.put("studyYear", SaveDate.getInstence(getActivity()).getStudyYear());
        map.put("studyPeriod", SaveDate.getInstence(getActivity()).getStudyPeriod());
        map.put("isWholeBook", "0");
        map.put("classId", ((TeacherAnalysisActivity) getActivity()).getClassId());
        PostListenner listener = new PostListenner(getActivity()) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                // A fresh response replaces all rows and drops the old selection, since earlier
                // picks may be absent from the new list.
                ArrayList<ChapterKnowledge> beanList = (ArrayList<ChapterKnowledge>) JsonUtils.listFromJson(responseResult.getResult(), ChapterKnowledge.class);
                chapters.clear();
                adapter.selectedChapters.clear();
                chapters.addAll(beanList);
                adapter.notifyDataSetChanged();
                // The empty view is attached only after a response, so it doesn't show while the
                // request is pending.
                listView.setEmptyView(emptyView);
                updateSubmitButton();
            }
        };
        HttpClient.getChapterStatistics(getActivity(), map, listener);
    }
}
