/*
 * Shows the signed-in user's resources for the current directory as a paged, pull-to-refresh list.
 * The layout is inflated once in onCreateView and kept, and onViewCreated sets up the list and
 * starts the first load only once. Pull-down, a directory change, a reload request and an upload
 * event reset pageNum to 1 and call loadResources; pull-up increments pageNum first. Every request
 * goes through postListenner, which replaces the shared resources list on page 1, appends to it on
 * later pages, and steps pageNum back when a later page fails. Tapping a row opens a preview of
 * that single item.
 */
package com.almevel.mumu.res.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.mumu.res.NewResActivity;
import com.almevel.mumu.res.R;
import com.almevel.mumu.res.adapter.SelectableResAdapter;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.SelectImgDialog;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    RelativeLayout layoutChoice;
    PullToRefreshListView listView;
    ImageView noDataImage;
    TextView emptyText;
    RelativeLayout emptyLayout;
    private SelectableResAdapter adapter;
    private View rootView;
    private SelectImgDialog imageDialog;
    /**
     * Backing list shared with the adapter, so it is changed in place with clear and addAll and
     * never reassigned; the adapter only redraws after notifyDataSetChanged.
     */
    private List<DataBean> resources = new ArrayList<>();
    /**
     * One-based page to request next, read by both the request builder and the response handler.
     */
    private int pageNum = 1;
    private int pageSize = 12;
    /**
     * Last directory loaded; starts empty so the first real directory id counts as a change in
     * onDirChanged, and it is kept across recreation through the saved instance state.
     */
    private String dirId = "";
    /**
     * Stays true for the life of the fragment instance, so a recreated view over the kept rootView
     * is not set up or loaded a second time.
     */
    private boolean initialized = false;

    /**
     * Wraps the tapped item in a one-element list and routes to the preview screen with position
     * 0, so the preview holds just that item.
     */
    private void openPreview(DataBean item) {
        List<DataBean> dataBeanList = new ArrayList<>();
        dataBeanList.add(item);
        ARouter.getInstance().build("/mumu/resPreview").withInt("position", 0).withSerializable("dataBeans", (Serializable) dataBeanList).withInt("type", 32).navigation();
    }

    /**
     * isDialog true shows a loading dialog for the request, and false passes null, which pull
     * gestures use because the list already shows its own indicator.
     */
    private PostListenner postListenner(boolean isDialog) {
        return new PostListenner(getContext(), isDialog ? Loading.show(null, getActivity(), "正在加载中...") : null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // The empty placeholder is attached only after a successful response, so it does
                // not appear before the first load has finished.
                listView.setEmptyView(emptyLayout);
                List<DataBean> beanList = JsonUtils.listFromJson(result.getResult(), DataBean.class);

                // Page 1 replaces the contents. Example: if 12 items are shown and a refresh
                // returns 5, the list ends with those 5, and an empty or null result clears it.
                if (pageNum == 1) {
                    resources.clear();

                    if (beanList == null || beanList.size() == 0) {
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    resources.addAll(beanList);

                } else {
                    // An empty later page keeps what is already shown and only tells the user
                    // there is nothing more. pageNum is not rolled back here, so the next pull-up
                    // asks for the page after it.
                    if (beanList == null || beanList.size() == 0) {
                        Toast.makeText(ResListFragment.this.getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    resources.addAll(beanList);
                }


                adapter.notifyDataSetChanged();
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
                if (pageNum > 1) {
                    pageNum--;
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh indicator once the request has ended, so a gesture
                // does not leave the list stuck in its refreshing state.
                listView.onRefreshComplete();
            }
        };
    }

    /**
     * 加载资源列表
     */
    private void loadResources(boolean isDialog, final String catetory) {
        // Sends the current pageNum and dirId, so callers set those fields before calling. Every
        // caller in this class passes an empty category.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("userId", GlobalVariable.getInstance().getUser().getUid());
        parmas.put("page", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        parmas.put("category", catetory);
        parmas.put("dirId", dirId);

        HttpClient.findResourceFilePage(getContext(), parmas, postListenner(isDialog));


    }

    private void bindViews() {
        layoutChoice = (RelativeLayout) rootView.findViewById(R.id.layout_choice);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.res_mine_lv);
        noDataImage = (ImageView) rootView.findViewById(R.id.imageView_nodata);
        emptyText = (TextView) rootView.findViewById(R.id.empty_tv);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty);
    }

    private void initListView() {
        emptyText.setText("暂无资源");

        // The adapter gets this same resources instance, which is why the handlers change that
        // list in place.
        adapter = new SelectableResAdapter(this, resources);
        listView.setOnItemClickListener(this);
        // BOTH enables pull-down to refresh and pull-up to load the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.black_12));
        listView.getRefreshableView().setDivider(divider);
        listView.getRefreshableView().setDividerHeight(1);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                loadResources(false, "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Increments before the request. Example: on page 2 a pull-up asks for page 3, and
                // a failure drops pageNum back to 2.
                pageNum++;
                loadResources(false, "");
            }
        });
    }

    @Override
    public void onDirChanged() {
        super.onDirChanged();
        // Reloads only when the activity's current directory differs from the one last loaded, so
        // repeated notices for the same directory cost no request.
        if (!dirId.equals(NewResActivity.currentResource.getDirId())) {
            dirId = NewResActivity.currentResource.getDirId();
            pageNum = 1;
            loadResources(true, "");
        }
    }

    public void setAdapterEditable(boolean edit) {
        adapter.setAllSelected(edit);
    }

    @Override
    public void reloadCurrentDir() {
        try {
            // Reloads from page 1 even when the directory has not changed. Any exception while
            // reading the activity's current resource or starting the load is printed and
            // swallowed.
            dirId = NewResActivity.currentResource.getDirId();
            pageNum = 1;
            loadResources(true, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the image dialog only when one exists.
        if (imageDialog != null) {
            imageDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dirId = savedInstanceState.getString("dirId");
        }

        // The view is inflated once and reused when the fragment's view is recreated, which is why
        // onViewCreated guards its setup with initialized.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_module_list_res, null);
        }
        bindViews();
        // Registration happens on each view creation and is matched by unregister in
        // onDestroyView, so the fragment receives upload events only while its view exists.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resources != null) {
            resources.clear();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list counts its header row in the position, so position 1 maps to
        // index 0 of resources.
        DataBean item = resources.get(position - 1);
        openPreview(item);
    }

    /**
     * After an upload, clears the selection both here and in the host activity, which must be a
     * NewResActivity, then reloads page 1 without a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UploadResInfo event) {
        setAdapterEditable(false);
        ((NewResActivity) getActivity()).resetSelection();
        pageNum = 1;
        loadResources(false, "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dirId", dirId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The guard means the list setup and first load with a dialog run only for the first view
        // of this instance.
        if (!initialized) {
            super.onViewCreated(view, savedInstanceState);
            initListView();
            loadResources(true, "");
            initialized = true;
        }
    }
}
