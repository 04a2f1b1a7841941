/*
 * Shows a paged, pull-to-refresh list of shared resources for the directory chosen in
 * NewResActivity, filtered by category and ordered by a second selector. Resume, directory events,
 * selector changes and pull gestures all set page and call loadData, which sends either the
 * student query or the shared-file query depending on the user's identity. Both requests pass
 * their result to handleResponse, which replaces or extends dataList, sorts it by orderBy and
 * notifies the adapter built over that same list. The page counter is shared by every request, and
 * failed requests step it back. Tapping a row opens the preview route for that one item.
 */
package com.almevel.mumu.res.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.mumu.res.NewResActivity;
import com.almevel.mumu.res.R;
import com.almevel.mumu.res.adapter.ShareResAdapter;
import com.almevel.mumu.res.view.ResChooseMostView;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ResChooseTypeView;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResSchoolBookFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        ResChooseMostView.OnMostChangeListener, ResChooseTypeView.OnChangeListener {
    ResChooseTypeView chooseTypeView;
    ResChooseMostView chooseMostView;
    PullToRefreshListView listView;
    RelativeLayout emptyView;
    TextView emptyTextView;
    /**
     * Directory whose resources are listed; saved in onSaveInstanceState, read back in
     * onCreateView, and replaced from NewResActivity.currentResource on directory changes.
     */
    private String dirId = "";
    /**
     * One-based number of the page to request next; 1 makes handleResponse replace the list,
     * higher values append to it.
     */
    private int page = 1;
    private int pageSize = 12;
    /**
     * Both are seeded from the selector views in initViews and sent as request filters; orderBy
     * also picks the local sort in handleResponse.
     */
    private String orderBy;
    private String category;
    /**
     * The same list object backs the adapter, so it is changed in place and then announced with
     * notifyDataSetChanged; onDestroyView sets it to null.
     */
    private List<DataBean> dataList = new ArrayList<>();
    private ShareResAdapter adapter;
    private View rootView;
    /**
     * Set after the first onDirChanged, so that call always loads and later calls load only when
     * the directory differs.
     */
    private boolean loaded = false;

    public ResSchoolBookFragment() {
    }

    public ResSchoolBookFragment(String dirId) {
        this.dirId = dirId;
    }

    /**
     * Reuses rootView when it already exists, but rebinds the views and rebuilds the adapter on
     * every call, since onDestroyView may have dropped dataList in between.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            this.dirId = savedInstanceState.getString("dirId");
        }
        if (rootView == null) {
            // Inflated with no parent, so the root's layout attributes are not resolved against
            // container.
            rootView = inflater.inflate(R.layout.fragment_official_res, null);
        }
        initViews();
        initListView();
        return rootView;
    }

    /**
     * Clearing and nulling dataList lets handleResponse ignore any response that arrives after the
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
    }

    /**
     * The first call loads with a progress dialog; later calls reload page 1 quietly, and only
     * when the activity's current directory differs from dirId.
     */
    @Override
    public void onDirChanged() {
        super.onDirChanged();
        if (!loaded) {
            loadData(true);
            loaded = true;
        } else {
            if (!dirId.equals(NewResActivity.currentResource.getDirId())) {
                this.dirId = NewResActivity.currentResource.getDirId();
                page = 1;
                loadData(false);
            }
        }
    }

    /**
     * Position 1 sets the order and any other position sets the category; either way the list
     * restarts at page 1 with a dialog.
     */
    @Override
    public void onCategoryChanged(int position, String value) {
        page = 1;
        if (position == 1) {
            this.orderBy = value;
        } else {
            this.category = value;
        }
        loadData(true);
    }

    /**
     * Resets both selectors to type 0, takes the activity's current directory and reloads page 1
     * without a dialog.
     */
    @Override
    public void reloadCurrentDir() {
        chooseTypeView.setType(0);
        chooseMostView.setType(0);
        this.dirId = NewResActivity.currentResource.getDirId();
        page = 1;
        loadData(false);
    }

    /**
     * The list reports positions one ahead of dataList, so the first data row arrives as 1 and
     * maps to index 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataBean dataBean = dataList.get(position - 1);
        // The flag is set on the bean held in dataList itself, so it stays set for that row
        // afterwards.
        dataBean.setAddScroe(true);
        openPreview(dataBean);
    }

    /**
     * Wraps the single item in a one-element list at position 0 and hands it to the preview route
     * as a Serializable extra with fixed share type and type values; ArrayList implements
     * Serializable, so the cast holds.
     */
    private void openPreview(DataBean dataBean) {
        List<DataBean> dataBeans = new ArrayList<>();
        dataBeans.add(dataBean);
        ARouter.getInstance().build("/mumu/resPreview").withInt("position", 0).withSerializable
                ("dataBeans", (Serializable) dataBeans).withString("shareType", "JIAOBEN").withInt("type", 16).navigation();
    }

    /**
     * Wires both selectors to this fragment, gives them a 124-unit margin scaled by the screen
     * scale, and enables pulling in both directions.
     */
    private void initListView() {
        emptyTextView.setText("暂无资源");
        chooseTypeView.setOnChangeListener(this);
        chooseMostView.setOnChangeListener(this);
        chooseTypeView.setMagin((int) (124 * BaseViewActivity.getScreenScale
                (getActivity())));
        chooseMostView.setMagin((int) (124 * BaseViewActivity.getScreenScale(getActivity())));
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R
                .color.black_12)));
        listView.getRefreshableView().setDividerHeight(1);
        // Recreates the list after onDestroyView nulled it, so the new adapter never wraps null.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        adapter = new ShareResAdapter(getContext(), dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1, so the response replaces the list.
                page = 1;
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the next page; if it fails the callbacks step page back, for
                // example 3 to 2, so the next pull-up asks for 3 again.
                ++page;
                loadData(false);
            }
        });
    }

    /**
     * Users whose identity value is 2 go through the student query with the fixed type JIAOBEN;
     * all others get the school-book query, which also sends orderBy.
     */
    private void loadData(boolean showProgress) {
        if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2) {
            loadStuResources(showProgress,"JIAOBEN");
        } else {
            loadSchoolBookRes(showProgress);
        }
    }

    /**
     * 按资源类型分页加载学生资源
     *
     * @param dialog 是否显示加载框
     * @param type   资源类型
     */
    private void loadStuResources(boolean dialog,String type) {
        // Skips the request when the fragment has no activity, since the loading dialog is shown
        // on it.
        if (getActivity() != null) {
            Map<String, String> params = new HashMap<>();
            // Sends schoolId, bookId and uid for the student but no orderBy; ordering then comes
            // only from the local sort in handleResponse.
            params.put("schoolId", GlobalVariable.getInstance().getUser().getStudentInfo().getSchoolId());
            params.put("bookId", BaseApplication.bookId);
            params.put("uid", GlobalVariable.getInstance().getUser().getUid());
            params.put("page", page + "");
            params.put("pageSize", pageSize + "");
            params.put("category", category);
            params.put("dirId", dirId);
            params.put("type", type);
            // Passing null instead of a dialog runs the request with no loading indicator.
            PostListenner listenner = new PostListenner(getContext(),
                    dialog ? Loading.show(null,getActivity(),"") : null) {
                @Override
                protected void code2000(ResponseResult responseResult) {
                    super.code2000(responseResult);
                    handleResponse(responseResult);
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
                protected void error() {
                    super.error();
                    // Same rollback as in codeOther, applied on the error callback; the guard
                    // keeps page at 1 or above.
                    if (page > 1) {
                        page--;
                    }
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    // Ends the pull animation whatever the outcome, so the list can be pulled
                    // again.
                    listView.onRefreshComplete();
                }
            };
            HttpClient.findStuResourcesPage(getContext(), params, listenner);
        }
    }

    /**
     * Sends the chosen category and order together with the current page and a page size of 12.
     */
    private void loadSchoolBookRes(boolean showDialog) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("dirId", dirId);
        params.put("category", category);
        params.put("orderBy", orderBy);
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        PostListenner listenner = new PostListenner(getContext(),
                showDialog ? Loading.show(null, getActivity(), "正在加载中...") : null) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                handleResponse(responseResult);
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
            protected void error() {
                super.error();
                if (page > 1) {
                    page--;
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                listView.onRefreshComplete();
            }
        };
        HttpClient.findSchoolBookResPage(getContext(), params, listenner);
    }

    /**
     * A null dataList means the view has been destroyed, so the response is dropped.
     */
    private void handleResponse(ResponseResult responseResult) {
        if (dataList == null) {
            return;
        }
        // Attached here rather than during setup, so the empty view can only appear once a
        // response has arrived.
        listView.setEmptyView(emptyView);
        List<DataBean> dataBeanList = JsonUtils.listFromJson(responseResult.getResult(),
                DataBean.class);
        // Page 1 replaces the list; an empty first page still notifies the adapter so the empty
        // view shows.
        if (page == 1) {
            dataList.clear();
            if (dataBeanList.size() == 0) {
                adapter.notifyDataSetChanged();
                return;
            }
            dataList.addAll(dataBeanList);
        } else {
            // An empty later page leaves the list as it is and only shows a no-more-data toast.
            if (dataBeanList.size() == 0) {
                Toast.makeText(getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                return;
            }
            dataList.addAll(dataBeanList);
        }
        // The whole merged list is sorted, so appended rows mix with earlier ones: "2" orders by
        // like time and "3" by favorite time, largest first; other values fall through below.
        if ("2".equals(orderBy)) {
            Collections.sort(dataList, new Comparator< DataBean >() {
                @Override
                public int compare(DataBean f1, DataBean f2) {
                    return f2.getLikeTime() - f1.getLikeTime();
                }
            });
        } else if ("3".equals(orderBy)) {
            Collections.sort(dataList, new Comparator< DataBean >() {
                @Override
                public int compare(DataBean f1, DataBean f2) {
                    return f2.getFavoriteTime() - f1.getFavoriteTime();
                }
            });
        } else if ("1".equals(orderBy)) {
            Collections.sort(dataList, new Comparator< DataBean >() {
                @Override
                public int compare(DataBean d1, DataBean d2) {
                    // With the arguments swapped, "1" orders by upload time descending; any value
                    // other than 1, 2 or 3 keeps the server's order.
                    return d2.getUploadTime().compareTo(d1.getUploadTime());
                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds the views from rootView and seeds orderBy and category from the selectors' current
     * choices.
     */
    private void initViews() {
        chooseTypeView = (ResChooseTypeView) rootView.findViewById(R.id.res_official_type_tv);
        chooseMostView = (ResChooseMostView) rootView.findViewById(R.id.res_official_select_tv);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.res_official_lv);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty);
        emptyTextView = (TextView) rootView.findViewById(R.id.empty_tv);
        orderBy = chooseMostView.getChooseType();
        category = chooseTypeView.getChooseType();
    }

    /**
     * Ignores the passed type and re-reads both selectors, so the filters always match what they
     * show.
     */
    @Override
    public void onChange3(String type) {
        orderBy = chooseMostView.getChooseType();
        category = chooseTypeView.getChooseType();
        page = 1;
        loadData(true);
    }

    @Override
    public void onChange(String type) {
        orderBy = chooseMostView.getChooseType();
        category = chooseTypeView.getChooseType();
        page = 1;
        loadData(true);
    }

    /**
     * Each resume reloads page 1 with a dialog, dropping any pages appended before.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        loadData(true);
    }

    /**
     * Keeps dirId across recreation; onCreateView reads it back under the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dirId", dirId);
    }
}
