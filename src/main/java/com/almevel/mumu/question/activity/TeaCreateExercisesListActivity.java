/*
 * Shows the teacher's saved exercise packages for one subject in a pull-to-refresh list, fetched
 * page by page from the pack query endpoint. onCreate sets up the list and loads page 1 with a
 * loading dialog. Pull-down reloads page 1, and pull-up asks for the next page without a dialog.
 * Tapping a row opens that package's preview, and a long press offers deletion through the delete
 * endpoint.
 */
package com.almevel.mumu.question.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.template.R;
import com.almevel.mumu.question.adapter.ExerciseListAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.DataListBeans;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostJsonListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.PublicMenuDialog;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 教师 组题记录 列表.
 */
public class TeaCreateExercisesListActivity extends BaseViewActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    PullToRefreshListView listView;
    View emptyView;

    /**
     * Backs the adapter; loadPackList clears it on page 1 and appends later pages.
     */
    private List<DataBean> dataList;

    private ExerciseListAdapter adapter;

    private String subjectId;

    /**
     * 1-based page index sent as pageNum. Pull-down resets it to 1; pull-up requests the next page
     * and advances it only when that page loads with records.
     */
    private int pageNum = 1;

    /**
     * Configures the list for both pull directions and adds a blank 8-pixel gap between rows,
     * since a ColorDrawable made without a color is transparent.
     */
    private void initViews(){
        listView = (PullToRefreshListView) findView(R.id.tea_create_ex_listview);
        emptyView = findView(R.id.empty);

        // May be null when started without the extra; loadPackList then sends an empty subjectId.
        subjectId = getIntent().getStringExtra("subjectId");

        dataList = new ArrayList<>();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.getRefreshableView().setDivider(new ColorDrawable());
        listView.getRefreshableView().setDividerHeight(8);
        listView.setEmptyView(emptyView);

        // A transparent selector removes the pressed highlight on rows.
        Drawable drawable=getResources().getDrawable(R.color.transparent);
        listView.getRefreshableView().setSelector(drawable);

        adapter = new ExerciseListAdapter(this, dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.getRefreshableView().setOnItemLongClickListener(this);

        // 组题记录下拉刷新、上拉加载更多
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                pageNum = 1;
                loadPackList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The request captures the incremented page before the decrement runs, so pageNum
                // reverts right away and only the callback commits it. From page 2, page 3 is sent
                // and pageNum returns to 2; it becomes 3 only if page 3 has records, so an empty
                // page is retried on the next pull.
                pageNum++;
                loadPackList(false);
                pageNum--;
            }
        });

    }

    public static void start(Context context, String subjectId){
        Intent intent = new Intent(context, TeaCreateExercisesListActivity.class);
        intent.putExtra("subjectId", subjectId);
        context.startActivity(intent);
    }

    /**
     * On success the deleted bean is removed from the adapter; no reload is made.
     */
    private void deletePack(final DataBean bean) {
        TreeMap treeMap = new SortTreeMap();
        treeMap.put("packId", bean.getPackId());
        HttpClient.delPack(this, treeMap, new PostJsonListenner(this, Loading.show(null, this, "正在加载")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                Toast.makeText(TeaCreateExercisesListActivity.this.context, "删除成功", Toast.LENGTH_SHORT).show();
                adapter.removeData(bean);
            }
        });
    }

    /**
     * 获取组题记录列表
     */
    private void loadPackList(boolean showDialog){
        // The date and chapter filters are always sent empty, so results are narrowed only by user
        // and subject.
        TreeMap treeMap = new SortTreeMap();

        treeMap.put("userId", GlobalVariable.getInstance().getUser().getUid());
        treeMap.put("chapterId", "");
        treeMap.put("subjectId", TextUtils.isEmpty(subjectId) ? "" : subjectId);
        treeMap.put("beginDate", "");
        treeMap.put("endDate", "");
        treeMap.put("chapterMatchType", "");
        treeMap.put("pageNum", pageNum+"");
        // Kept final so the asynchronous callback knows which page it answers, whatever pageNum is
        // by then.
        final int requestedPage = pageNum;

        HttpClient.queryPack(this, treeMap, new PostJsonListenner(this, showDialog ? Loading.show(null, this, "正在加载") : null) {
            @Override
            protected void code2000(ResponseResult responseResult) {

                DataListBeans questionListBeans = JsonUtils.objectFromJson(responseResult.getResult(), DataListBeans.class);

                List<DataBean> dataBes = questionListBeans.getDataList();

                // The toast appears for any empty page, including an empty first page.
                if(StringUtils.isEmpty(dataBes)){
                    Toast.makeText(TeaCreateExercisesListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
                }

                // Page 1 clears old rows even when the response is empty, so a refresh with no
                // records leaves the empty view showing.
                if(requestedPage == 1){
                    dataList.clear();
                }

                if(dataBes!=null && dataBes.size()>0) {
                    dataList.addAll(dataBes);
                    pageNum = requestedPage;
                }

                adapter.refresh();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Runs after every request, so the pull indicator stops even when the request
                // fails.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_create_exercises_list);
        setTitle("组题记录");
        setBack(true);

        initViews();
        loadPackList(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ExercisesPreviewActivity.class);
        // The list reports positions one past the data index here, so position 1 maps to dataList
        // index 0.
        intent.putExtra("packageId", dataList.get(position-1).getUid());
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        new PublicMenuDialog(this, "删除该习题包") {
            @Override
            public void textClick(int which) {
                deletePack(dataList.get(position-1));
            }
        }.show();
        // Returning true consumes the long press, so the row's click does not also open the
        // preview.
        return true;
    }
}
