/*
 * Lists the student's wrong exercises for one subject, page by page, in a pull-to-refresh list.
 * The subject comes from the host StuErrorExercisesActivity's resourceId, read on the first view
 * creation and again on reload. Pull-down resets to page 1, and pull-up asks for the next page.
 * Each load posts the user, subject, study year and period, and paging values, then either
 * replaces or extends the shared exercises list. getContext() is cast to
 * StuErrorExercisesActivity, so the fragment expects that activity as its host.
 */
package com.almevel.mumu.student.task.wrong;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.mumu.student.task.R;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.StudentErExList;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生端错题列表
 */
public class StudentErExListFragment extends BaseFragment {

    TextView emptyTv;
    RelativeLayout emptyView;
    PullToRefreshListView listView;
    private WrongListAdapter adapter;
    /**
     * Backing list of WrongListAdapter, changed in place so the adapter sees new rows.
     */
    private List<StudentErExList> exercises = new ArrayList<>();
    /**
     * 1-based page number; rows is the page size. Both are sent as decimal strings.
     */
    private int page = 1;
    private int rows = 10;

    private ResourceId resourceId;
    /**
     * Makes onViewCreated set up views and do the first load only once per fragment instance.
     */
    private boolean initialized = false;

    private void loadExercises(boolean showLoading) {
        String subjectId = "";
        User user = GlobalVariable.getInstance().getUser();

        // With no resourceId, subjectId keeps its initial value.
        if (resourceId != null) {
            subjectId = resourceId.getSubjectId();
        }

        if (user != null) {
            Map<String, String> params = new HashMap<>();
            params.put("subjectId", subjectId);
            params.put("studentId", user.getUid());
            params.put("studyYear", SaveDate.getInstence(getActivity()).getStudyYear());
            params.put("studyPeriod", SaveDate.getInstence(getActivity()).getStudyPeriod());
            params.put("page", page + "");
            params.put("rows", rows + "");
            PostListenner postListenner = new PostListenner(getActivity(), showLoading ? Loading.show(null, getContext(), "正在加载中...") : null) {
                @Override
                protected void code2000(ResponseResult responseResult) {
                    super.code2000(responseResult);
                    List<StudentErExList> beanList = JsonUtils.listFromJson(responseResult.getResult(), StudentErExList.class);

                    // Page 1 replaces the list, while a later page is appended. Example: page 2
                    // with 10 rows after page 1 leaves 20 rows. An empty later page only shows the
                    // "no more data" toast.
                    if (page == 1) {
                        exercises.clear();
                    } else {
                        if (StringUtils.isEmpty(beanList))
                            Toast.makeText(StudentErExListFragment.this.getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                    exercises.addAll(beanList);
                    // Gives the adapter the resourceId of the request that just succeeded.
                    adapter.setResourceId(resourceId);
                    listView.getRefreshableView().setEmptyView(emptyView);
                }

                @Override
                protected void codeOther(ResponseResult responseResult) {
                    super.codeOther(responseResult);
                    // A later page that failed is asked for again on the next pull-up.
                    if (page > 1) {
                        page--;
                    }
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    if (listView != null) {
                        // Ends the refresh spinner after success or failure. The null check covers
                        // the case where initView has not yet assigned listView.
                        listView.onRefreshComplete();
                    }
                }
            };
            HttpClient.getStudentErrorExercisesList(getActivity(), params, postListenner);
        }


    }

    /**
     * Called by the host after a subject pick. It returns to page 1, rereads the host's resourceId
     * and loads with a loading dialog.
     */
    public void reload(){
        page = 1;
        resourceId = ((StuErrorExercisesActivity) getContext()).resourceId;
        loadExercises(true);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_error_exercises;
    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView) findView(R.id.mListView);
        emptyTv = (TextView) findView(R.id.empty_tv);
        emptyView = (RelativeLayout) findView(R.id.empty);
        listView.getRefreshableView().setEmptyView(emptyView);
        // BOTH enables pull-down refresh and pull-up loading of more rows.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new WrongListAdapter(getActivity(), exercises);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadExercises(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request; codeOther lowers it again on failure so
                // the same page is retried.
                page++;
                loadExercises(false);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs once per instance. The host's resourceId is read before the first load so that the
        // request uses the host's current subject.
        if (!initialized) {
            super.onViewCreated(view, savedInstanceState);
            resourceId = ((StuErrorExercisesActivity) getContext()).resourceId;
            emptyTv.setText("暂无错题");
            initView();
            loadExercises(true);
            initialized = true;
        }
    }
}
