/*
 * Lists exercise packages for one subject and study phase in a paged pull-to-refresh list, under
 * three filters: created, favourited and shared. The first load happens in onLazyLoad. The filter
 * buttons, pull down, pull up and package choices from the host activity all set queryType and
 * pageNum and then call loadData. loadData posts a query through HttpClient.queryPack, and its
 * listener replaces the lists on page 1 or appends to them on later pages. Two lists are filled
 * side by side: converted rows for the adapter, and the raw rows that item clicks pass on to the
 * preview screen.
 */
package com.almevel.mumu.task.prepare_lessons;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.template.R;
import com.almevel.mumu.task.prepare_lessons.adapter.ExercisePackageAdapter;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.QuestionGroupBean;
import com.almevel.mumuclass.lib_common.entity.QuestionGroupBean.DataListBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResourseInfo;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonResFragment3 extends BaseFragment implements AdapterView.OnItemClickListener, PrepareLessonsResChooseActivity.PackageChooseListener {
    PullToRefreshListView listView;
    List<ResourseInfo> resourceInfos = new ArrayList<ResourseInfo>();
    /**
     * dataBeans feeds the adapter and dataListBeans keeps the raw rows. Both are cleared together
     * and appended from the same reply in the same order, so index i in one matches index i in the
     * other.
     */
    List<DataBean> dataBeans = new ArrayList<DataBean>();
    List<DataListBean> dataListBeans = new ArrayList<>();

    RelativeLayout emptyView;
    private ExercisePackageAdapter adapter;
    /**
     * Pages are counted from 1. A reply that arrives while this is 1 replaces the lists instead of
     * appending to them.
     */
    private int pageNum=1;
    /**
     * Holds "myCreate", "myFavorite" or "myShared", set by the filter buttons and sent as-is in
     * each query.
     */
    private String queryType;
    /**
     * Must be set before loadData runs, because loadData reads the subject and phase from it
     * without a null check.
     */
    private ResourceId resourceId;
    private  LinearLayout createLayout,collectLayout,shareLayout;
    private View createImg,collectImg,shareImg;

    /**
     * The system re-creates the page with this one; initData then reads resourceId back from the
     * arguments that the other constructor set, as loadData needs it.
     */
    public LessonResFragment3() {
    }

    public LessonResFragment3(ResourceId resourceId) {
        Bundle args = new Bundle();
        args.putSerializable("resourceId", resourceId);
        setArguments(args);
    }

    @Override
    protected void initData(Bundle bundle) {
        // With no arguments, as after the no-argument constructor without setArguments, resourceId
        // stays null.
        if (bundle != null) {
            resourceId = (ResourceId) bundle.getSerializable("resourceId");
        }
    }
    /**
     * Each filter shows only its own indicator image, sets queryType and resets to page 1, so the
     * new results replace the rows of the previous filter.
     */
    private void initFilterButtons(){
        createLayout= (LinearLayout) findView(R.id.create_layout);
        collectLayout= (LinearLayout) findView(R.id.collect_layout);
        shareLayout= (LinearLayout) findView(R.id.share_layout);
        createImg=findView(R.id.create_img);
        collectImg=findView(R.id.collect_img);
        shareImg=findView(R.id.share_img);
        createLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createImg.setVisibility(View.VISIBLE);
                collectImg.setVisibility(View.INVISIBLE);
                shareImg.setVisibility(View.INVISIBLE);
                queryType="myCreate";
                pageNum=1;
                loadData(true);
            }
        });
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createImg.setVisibility(View.INVISIBLE);
                collectImg.setVisibility(View.VISIBLE);
                shareImg.setVisibility(View.INVISIBLE);
                queryType="myFavorite";
                pageNum=1;
                loadData(true);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createImg.setVisibility(View.INVISIBLE);
                collectImg.setVisibility(View.INVISIBLE);
                shareImg.setVisibility(View.VISIBLE);
                queryType="myShared";
                pageNum=1;
                loadData(true);
            }
        });

    }

    /**
     * Builds the query from the current user id, queryType, the subject and phase in resourceId,
     * pageNum as a string and fixed values for the other filters. The reply is handled
     * asynchronously by the listener below, which reads pageNum when the reply arrives and not
     * when the request was sent.
     */
    private void loadData(boolean isShowLoading) {
        Map<String,Object> param = new HashMap<>();
        param.put("userId", GlobalVariable.getInstance().getUser().getUid());
        param.put("queryType", queryType);
        param.put("subjectId", resourceId.getSubjectId());
        param.put("phaseCode", resourceId.getStudyPhase());
        param.put("packType", "0");
        param.put("appliedGrade", "");
        param.put("year", "");
        param.put("scope", "");
        param.put("sortType", "2");
        param.put("pageNum",pageNum+"");
        // A loading dialog is created only for explicit loads; pull refreshes pass null and rely
        // on the list's own indicator.
        PostJsonListenner listenner=new PostJsonListenner(getActivity(),isShowLoading? Loading.show(null,getActivity(),"加载中"):null){
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                QuestionGroupBean grpBeans = JsonUtils.objectFromJson(responseResult.getResult(), QuestionGroupBean.class);

                if (grpBeans!=null){
                    // An empty later page only shows this toast; pageNum is left as it is.
                    if (pageNum!=1 && StringUtils.isEmpty(grpBeans.getDataList())){
                        Toast.makeText(LessonResFragment3.this.getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                    // Both lists are cleared at once to keep their indexes matched.
                    if (pageNum==1){
                        dataBeans.clear();
                        dataListBeans.clear();
                    }


                    // Each raw row becomes a DataBean carrying the fixed category "C007", together
                    // with its pack id, name, score, resumes and question count.
                    if (grpBeans.getDataList()!=null && grpBeans.getDataList().size()>0){
                        for (DataListBean query : grpBeans.getDataList()){
                            DataBean dataBean=new DataBean();
                            dataBean.setPackId(query.getPackId());
                            dataBean.setCategory("C007");
                            dataBean.setTotalScore(query.getTotalScore());
                            dataBean.setName(query.getPackName());
                            dataBean.setResumes(query.getResumes());
                            dataBean.setQuestionCount(query.getQuestionSize());

                            dataBeans.add(dataBean);

                        }
                        dataListBeans.addAll(grpBeans.getDataList());
                    }

                    // This runs even when the reply has no rows, so an empty first page clears the
                    // visible list and leaves the empty view showing. A null parse result skips
                    // everything, including this refresh.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                super.codeOther(responseResult);
                // A later page that failed is asked for again on the next pull-up.
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            protected void error() {
                super.error();
                // A transport failure takes the same step back as a non-success reply. Page 1 is
                // never stepped below 1.
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            protected void onFinish() {
                // Stops the pull-to-refresh indicator whatever the outcome, since both pull
                // directions start it.
                super.onFinish();
                if (listView != null) {
                    listView.onRefreshComplete();
                }
            }
        };
        HttpClient.queryPack(getActivity(),param,listenner);
    }

    @Override
    public void onPackageChosen(String packageUid) {
        // Reloads page 1 and marks the chosen package in the adapter at once. The notify shows the
        // mark on the current rows before the new reply arrives.
        pageNum=1;
        loadData(true);
        adapter.setSelectedUid(packageUid);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        // Starts on the "myCreate" filter. This must be set before any load, and onLazyLoad may
        // come first.
        queryType="myCreate";
        initFilterButtons();
        listView = (PullToRefreshListView) findView(R.id.lv_exercise);
        emptyView = (RelativeLayout) findView(R.id.empty);
        ((PrepareLessonsResChooseActivity)getActivity()).setListener(this);
        adapter = new ExercisePackageAdapter(getActivity(), dataBeans);
        listView.setAdapter(adapter);
        // BOTH enables pull down, which reloads page 1, and pull up, which loads the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A ColorDrawable with no color draws nothing, so the 8-pixel divider height leaves a
        // blank gap between rows.
        listView.getRefreshableView().setDivider(new ColorDrawable());
        listView.getRefreshableView().setDividerHeight(8);
        listView.setEmptyView(emptyView);
        Drawable drawable=getResources().getDrawable(R.color.transparent);
        listView.getRefreshableView().setSelector(drawable);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Page 1 makes the reply replace both lists instead of appending to them.
                pageNum=1;
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                    // The page number advances before the request, so each pull up asks for the
                    // next page; a page that fails is stepped back and asked for again.
                    pageNum++;
                    loadData(false);
            }
        });
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // the list's header takes position 0
        DataListBean bean=dataListBeans.get(position-1);
        ARouter.getInstance().build("/question/record_preview")
                .withSerializable("package",bean)
                .withBoolean("perless",true)
                .navigation();
    }



    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_prelesson3;
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // The first fetch happens here, with a loading dialog and the "myCreate" filter set in
        // initView.
        loadData(true);
    }


}
