/*
 * Lists the images of a chosen resource directory in a pull-to-refresh grid, page by page, and
 * lets the user preview one or hand back the ones selected. Picking a directory in newResDirView
 * resets page to 1 and loads it; pulling down reloads page 1 and pulling up asks for the next
 * page. The listeners and the response callbacks share page, dataList and selectedResource. Each
 * response replaces dataList on page 1 or appends to it otherwise, and the adapter reads dataList
 * directly. The root view is inflated once and kept, so later onCreateView calls only bind it
 * again.
 */
package com.almevel.acfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.almevel.activity.ResPreviewActivity;
import com.almevel.activity.AppManager;
import com.almevel.adapter.WK_ResGridViewAdapter;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.testpic.ImageSelectFragment1;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.almevel.mumuclass.lib_common.view.SelectImgDialog;
import com.zhaojin.myviews.Loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImageSelectFragment2 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Backing list handed to the adapter by reference; it is only changed in place, never
     * reassigned, so the adapter keeps seeing the current items.
     */
    ArrayList<DataBean> dataList = new ArrayList<>();
    private SelectImgDialog selectImgDialog;
    @BindView(R.id.detail_score_layout)
    RelativeLayout empty;
    @BindView(R.id.student_comment_best_student_des_tv)
    PullToRefreshGridView gridview;
    private View rootView;
    private WK_ResGridViewAdapter adapter;
    private ImageSelectFragment1.ChangeListener changeListener;
    private int pageOffset = 0;
    /**
     * Page to request next, starting at 1; a pull-up raises it before loading and a failed load
     * lowers it back.
     */
    private int page = 1;
    private int pageSize = 20;
    @BindView(R.id.card_save_grade_text)
    SelectBookAndDirView newResDirView;
    private ResourceId selectedResource;


    /**
     * Posts a request for one page of dirId with the user id, page and pageSize, showing a loading
     * dialog only when showLoading is true; the callbacks run later and update page and dataList.
     */
    private void loadImages(String dirId, boolean showLoading) {
        User user = AppManager.getUser2(getActivity());
        TreeMap<String, String> paramMap = new SortTreeMap();
        paramMap.put("userId", user.getUid());
        paramMap.put("dirId", dirId);
        paramMap.put("page", page + "");
        paramMap.put("pageSize", pageSize + "");
        PostListenner requestListenner = new PostListenner(getActivity(), showLoading ? Loading.show(null, getActivity(), "正在加载") : null) {
            @Override
            protected void code2000(ResponseResult data) {
                List<DataBean> dataBeens = JsonUtils.listFromJson(data.getResult(), DataBean.class);
                // An empty page only adds a toast; the steps below still run, so an empty first
                // page clears the grid and the empty view shows.
                if (StringUtils.isEmpty(dataBeens)) {
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
                // Page 1 means a fresh load (new directory or pull-down), so the old items go;
                // later pages append. Example: pages 1 and 2 with 20 items each leave 40 items.
                if (page == 1) {
                    dataList.clear();
                }
                dataList.addAll(dataBeens);
                adapter.notifyDataSetChanged();
                gridview.setEmptyView(empty);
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
                // Same rollback as for a server error code, for a request that ended without a
                // usable response.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Runs after every request, so the pull indicator always stops while the view exists.
                if (gridview != null) {
                    gridview.onRefreshComplete();
                }
            }
        };
        HttpClient.findResourceImagePage(getActivity(), paramMap, requestListenner);
    }

    /**
     * Wires the directory picker and the grid; it needs the bound views, so it runs only once,
     * right after the first inflation and binding.
     */
    private void initViews() {
        newResDirView.init();
        newResDirView.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId resourceId) {
                page = 1;
                selectedResource = resourceId;
                loadImages(resourceId.getDirId(), true);
            }
        });
        // BOTH turns on pull-down to reload and pull-up to load more.
        gridview.setMode(PullToRefreshBase.Mode.BOTH);
        gridview.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridview.setAdapter(adapter);
        gridview.setEmptyView(empty);
        gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                page = 1;
                // With no directory chosen there is nothing to load, so the indicator is stopped
                // at once.
                if (selectedResource != null) {
                    loadImages(selectedResource.getDirId(), false);
                } else {
                    gridview.onRefreshComplete();
                    gridview.setEmptyView(empty);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (selectedResource != null) {
                    // Raised before loading so loadImages sends the next page number; the failure
                    // callbacks undo it.
                    page++;
                    loadImages(selectedResource.getDirId(), false);
                } else {
                    gridview.onRefreshComplete();
                    gridview.setEmptyView(empty);
                }
            }
        });

        // The adapter takes changeListener as it is at this moment, so setChangeListener has to be
        // called before the view is first created.
        adapter = new WK_ResGridViewAdapter(getActivity(), dataList, changeListener);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse the view inflated the first time and only bind it again
        if (rootView != null) {
            unbinder = ButterKnife.bind(this, rootView);
        } else {
            rootView = View.inflate(getActivity(), com.almevel.template.R.layout.fragment_imageselect2, null);
            unbinder = ButterKnife.bind(this, rootView);
            initViews();
        }
        return rootView;
    }

    public void setChangeListener(ImageSelectFragment1.ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    /**
     * Returns the adapter's own selection map, not a copy, or a new empty map when the view was
     * never created.
     */
    public Map<String, DataBean> getSelectedData() {
        if (adapter == null) {
            return new HashMap<>();
        } else {
            return adapter.selectedItems;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview screen takes a list, so the tapped item is wrapped in a one-element list.
        List<DataBean> dataBeen = new ArrayList<>();
        dataBeen.add(dataList.get(position));
        ResPreviewActivity.launch(getActivity(), 0, dataBeen, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the dialog and to the picker, each only if it exists; the picker receives
        // them without resultCode.
        if (selectImgDialog != null) {
            selectImgDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (newResDirView != null) {
            newResDirView.onActivityResult(requestCode, data);
        }
    }
}
