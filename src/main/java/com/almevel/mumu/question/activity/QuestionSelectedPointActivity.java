/*
 * Shows the knowledge-point tree for the lesson passed in the 'lessons' extra and lets the user
 * pick a leaf. onCreate sets up the list and requests the tree with the lesson's study phase and
 * subject id. loadPoints puts a synthetic 'all' node first and hands the list to
 * DirPointTreeAdapter. Tapping a leaf stores it in SelectionManager as both the point and a fresh
 * filter selection, then closes the screen; tapping any other node expands or collapses it.
 */
package com.almevel.mumu.question.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.adapter.DirPointTreeAdapter;
import com.almevel.mumu.question.logic.QuestionFilterSelected;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class QuestionSelectedPointActivity extends BaseViewActivity {
    private ListView pointList;
    private TextView emptyText;
    private RelativeLayout emptyLayout;

    private DirPointTreeAdapter pointAdapter;
    private List<DirOrPointBean> points = new ArrayList<>();


    private void loadPoints(String phaseCode, String subjectId) {

        // Sends the phase as 'section' together with 'subjectId' in a SortTreeMap.
        TreeMap params = new SortTreeMap();
        params.put("section", phaseCode);
        params.put("subjectId", subjectId);

        HttpClient.pointTree(this, params, new PostJsonListenner(this, Loading.show(null, this, "正在加载")) {

            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                points.clear();

                List<DirOrPointBean> list = JsonUtils.listFromJson(responseResult.getResult(), DirOrPointBean.class);
                if (list != null && list.size() > 0) {
                    // A synthetic first node at level 2 and sort 1, with node id '*' and an empty
                    // parent id, shown above the server nodes. A null or empty result adds nothing
                    // and leaves the adapter's list unchanged.
                    DirOrPointBean all = new DirOrPointBean();
                    all.setLevel(2);
                    all.setSort(1);
                    all.setNodeName("全部");
                    all.setNodeId("*");
                    all.setPid("");
                    list.add(0, all);
                    points.addAll(list);
                    pointAdapter.setSourceList(list);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_selected_point);

        // The 'lessons' extra is required: the title and the request both read it, so a missing
        // extra throws NullPointerException.
        TeaGiveLessons bean = (TeaGiveLessons) getIntent().getSerializableExtra("lessons");

        setBack(true);
        setTitle(bean.getStudyPhaseName() + bean.getSubjectName());

        pointList = findView(R.id.select_point_lv);
        emptyText = findView(R.id.empty_tv);
        emptyLayout = findView(R.id.empty);
        emptyText.setText("暂无知识点");
        pointList.setEmptyView(emptyLayout);
        pointAdapter = new DirPointTreeAdapter(this);
        pointList.setAdapter(pointAdapter);

        loadPoints(bean.getStudyPhase(), bean.getSubjectId());

        pointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position counts only visible rows, so it is resolved against getVisibleList and
                // not the full source list.
                DirOrPointBean bean = pointAdapter.getVisibleList().get(position);
                // A node counts as a leaf when it has no sub-tree and is not marked as hiding
                // children. The new QuestionFilterSelected holds only the point, so it replaces
                // any other filter choices kept in SelectionManager.
                if (StringUtils.isEmpty(bean.getSubTreeList()) && !bean.isHideChild()) {
                    SelectionManager.getInstance().setPointBean(bean);
                    QuestionFilterSelected selected = new QuestionFilterSelected();
                    selected.setPointBean(bean);
                    SelectionManager.getInstance().setFilterSelected(selected);
                    finish();
                    SelectionManager.getInstance().setLoaded(true);
                } else {
                    // Non-leaf nodes only toggle their children in place, and the screen stays
                    // open.
                    pointAdapter.toggleNode(pointAdapter.getSourceList(), bean);
                }
            }
        });
    }

}
