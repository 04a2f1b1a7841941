/*
 * Shows a paged, pull-to-refresh list of resources for one directory, fetched from one of two
 * server endpoints chosen by the user's identity, and opens a preview when an item is tapped.
 * loadData picks a request method. That method's PostListenner passes a success response to
 * handleResult, which replaces or extends dataList (the list the adapter shares) and then sorts it
 * by the chosen sort type. page, dirId, category and sortType are shared state: each entry point
 * (pull-down, pull-up, selector change, directory change, resume) sets them before calling
 * loadData. onCreateView must run bindViews before setupList, and onDestroyView nulls dataList so
 * responses that arrive late are ignored.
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
import com.almevel.mumu.res.adapter.OfficialResAdapter;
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

public class ResOfficialFragment extends BaseFragment implements AdapterView.OnItemClickListener, ResChooseMostView.OnMostChangeListener, ResChooseTypeView.OnChangeListener {

    ResChooseTypeView typeView;
    ResChooseMostView mostView;
    PullToRefreshListView listView;

    RelativeLayout emptyView;
    TextView emptyText;
    private OfficialResAdapter adapter;
    private View rootView;
    /**
     * Empty when the no-argument constructor is used; replaced by the constructor argument, saved
     * state, or the current directory in onDirChanged and reloadCurrentDir.
     */
    private String dirId = "";
    /**
     * 1-based page number sent with each request; page 1 means replace the list, anything higher
     * means append.
     */
    private int page = 1;
    private int pageSize = 12;
    private List<DataBean> dataList = new ArrayList<>();
    /**
     * Set by the first onDirChanged so that only the first call shows the loading spinner.
     */
    private boolean loaded = false;
    private String category;
    private String sortType;

    public ResOfficialFragment() {
    }

    public ResOfficialFragment(String dirId) {
        this.dirId = dirId;
    }

    /**
     * The preview screen receives a one-element list with position 0, so only the tapped item is
     * passed, tagged with share type "SYSTEM".
     */
    private void openPreview(DataBean dataBean) {
        List<DataBean> dataBeans = new ArrayList<>();
        dataBeans.add(dataBean);
        ARouter.getInstance().build("/mumu/resPreview").withInt("position", 0).
                withSerializable("dataBeans", (Serializable) dataBeans).withString("shareType", "SYSTEM").withInt("type", 16).navigation();
    }

    /**
     * Also reached after onDestroyView has nulled dataList; the null check drops such responses
     * instead of touching a discarded list.
     */
    private void handleResult(ResponseResult responseResult) {
        if (dataList == null) {
            return;
        }
        listView.setEmptyView(emptyView);
        List<DataBean> dataBeanList = JsonUtils.listFromJson(responseResult.getResult(), DataBean.class);
        // On page 1 the old rows are cleared first, so an empty result leaves an empty list and
        // the empty view shows; on later pages an empty result only shows a toast and keeps the
        // rows already loaded.
        if (page == 1) {
            dataList.clear();
            if (dataBeanList.size() == 0) {
                adapter.notifyDataSetChanged();
                return;
            }
            dataList.addAll(dataBeanList);
        } else {
            if (dataBeanList.size() == 0) {
                Toast.makeText(getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                return;
            }
            dataList.addAll(dataBeanList);
        }
        // The whole list is re-sorted after each append, so rows from earlier pages can move. "2"
        // sorts by like time, highest first: like times 5 and 9 give 9 then 5.
        if ("2".equals(ResOfficialFragment.this.sortType)) {
            Collections.sort(dataList, new Comparator<DataBean>() {
                @Override
                public int compare(DataBean dataBean, DataBean t1) {
                    return t1.getLikeTime() - dataBean.getLikeTime();
                }
            });
        } else if ("3".equals(ResOfficialFragment.this.sortType)) {
            Collections.sort(dataList, new Comparator<DataBean>() {
                @Override
                public int compare(DataBean dataBean, DataBean t1) {
                    return t1.getFavoriteTime() - dataBean.getFavoriteTime();
                }
            });
        } else if ("1".equals(ResOfficialFragment.this.sortType)) {
            Collections.sort(dataList, new Comparator<DataBean>() {
                @Override
                public int compare(DataBean dataBean, DataBean t1) {
                    return t1.getUploadTime().compareTo(dataBean.getUploadTime());
                }
            });
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Users whose identity value is 2 get the student endpoint with share type "SYSTEM"; all
     * others get the system-file endpoint, which also receives sortType as orderBy.
     */
    private void loadData(boolean isShowLoading) {
        if (GlobalVariable.getInstance().getUser().getIdentity().getIdentity() == 2) {
            loadStuResources(isShowLoading, "SYSTEM");
        } else {
            loadSystemFiles(isShowLoading);
        }
    }

    /**
     * Sends category but no sort order, so for this path any sorting happens only in handleResult.
     * When isShowLoading is false the null loading is passed and no spinner shows.
     */
    private void loadStuResources(boolean isShowLoading, String shareType) {
        Loading loading = null;
        // With no host activity, no request is sent and page keeps whatever value the caller set.
        if (getActivity() == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("schoolId", GlobalVariable.getInstance().getUser().getStudentInfo().getSchoolId());
        map.put("bookId", BaseApplication.bookId);
        map.put("uid", GlobalVariable.getInstance().getUser().getUid());
        map.put("page", page + "");
        map.put("pageSize", pageSize + "");
        map.put("category", category);
        map.put("dirId", dirId);
        map.put("type", shareType);
        PostListenner listenner = new PostListenner(getContext(), isShowLoading ? Loading.show(null, getActivity(), "") : loading) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                handleResult(responseResult);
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

            // Ends the pull indicator started by a pull-down or pull-up, whatever the response
            // was.
            @Override
            protected void onFinish() {
                super.onFinish();
                listView.onRefreshComplete();
            }
        };
        HttpClient.findStuResourcesPage(getContext(), map, listenner);
    }

    /**
     * Unlike loadStuResources, this runs without checking for an attached activity.
     */
    private void loadSystemFiles(boolean isShowLoading) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("dirId", dirId);
        params.put("category", category);
        params.put("orderBy", sortType);
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        PostListenner postListenner = new PostListenner(getContext(), isShowLoading ? Loading.show(null, getActivity(), "正在加载中...") : null) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                handleResult(responseResult);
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
        HttpClient.findSystemFilePage(getContext(), params, postListenner);
    }

    /**
     * The starting category and sortType come from the selectors' current choices, so the first
     * request matches what the selectors show.
     */
    private void bindViews() {
        typeView = rootView.findViewById(R.id.res_official_type_tv);
        mostView = rootView.findViewById(R.id.res_official_select_tv);
        listView = rootView.findViewById(R.id.res_official_lv);
        emptyView = rootView.findViewById(R.id.empty);
        emptyText = rootView.findViewById(R.id.empty_tv);
        sortType = mostView.getChooseType();
        category = typeView.getChooseType();
    }

    /**
     * Needs the views from bindViews. The margin is 124 scaled by the screen scale; a scale of 1.5
     * gives 186.
     */
    private void setupList() {
        emptyText.setText("暂无资源");
        typeView.setOnChangeListener(this);
        mostView.setOnChangeListener(this);
        typeView.setMagin((int) (124 * BaseViewActivity.getScreenScale(getActivity())));
        mostView.setMagin((int) (124 * BaseViewActivity.getScreenScale(getActivity())));
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which asks for the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.black_12)));
        listView.getRefreshableView().setDividerHeight(1);
        // onDestroyView nulls dataList, so a recreated view gets a fresh list here. The adapter is
        // built on that same list object, so changes made in handleResult show after
        // notifyDataSetChanged.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        adapter = new OfficialResAdapter(getContext(), dataList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request; the listener steps it back if a later page fails.
                page++;
                loadData(false);
            }
        });
    }

    @Override
    public void onDirChanged() {
        super.onDirChanged();
        if (!loaded) {
            page = 1;
            loadData(true);
            loaded = true;
        } else {
            if (!dirId.equals(NewResActivity.currentResource.getDirId())) {
                dirId = NewResActivity.currentResource.getDirId();
                page = 1;
                loadData(false);
            }
        }
    }

    @Override
    public void onCategoryChanged(int position, String id) {
        page = 1;
        // Position 1 is the sort selector and every other position sets the category; both restart
        // at page 1 with a spinner.
        if (position == 1) {
            sortType = id;
        } else {
            category = id;
        }
        loadData(true);
    }

    @Override
    public void reloadCurrentDir() {
        typeView.setType(0);
        mostView.setType(0);
        dirId = NewResActivity.currentResource.getDirId();
        page = 1;
        loadData(false);
    }

    @Override
    public void onChange3(String id) {
        page = 1;
        category = typeView.getChooseType();
        sortType = mostView.getChooseType();
        loadData(true);
    }

    @Override
    public void onChange(String id) {
        page = 1;
        category = typeView.getChooseType();
        sortType = mostView.getChooseType();
        loadData(true);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restores the dirId written by onSaveInstanceState before any request can use it.
        if (savedInstanceState != null) {
            dirId = savedInstanceState.getString("dirId");
        }
        // rootView is kept across view recreations, so layout inflation happens only once; binding
        // and list setup still run every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_official_res, null);
        }
        bindViews();
        setupList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Subtracts one from the list view's position to get the dataList index, so position 1 is
        // dataList element 0.
        int index = position - 1;
        DataBean dataBean = dataList.get(index);
        openPreview(dataBean);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 with a spinner every time the fragment resumes.
        page = 1;
        loadData(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dirId", dirId);
    }
}
