/*
 * Shows a paged, pull-to-refresh list of resources for the current directory and category, chosen
 * by the user's role and a resource-type index. loadByType is the single entry point: it stores
 * resType and sends the request to task, favorite or typed endpoints. All three requests share
 * handleResult, which fills the shared resources list using pageNum, and each one steps pageNum
 * back when a later page fails. Directory, category, type-chooser, upload-event and resume
 * triggers all reset pageNum to 1 before loading. The list is rebuilt on each view creation and
 * cleared and nulled when the view is destroyed, so response handling checks for a missing list
 * first.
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
import android.widget.Button;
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
import com.almevel.mumu.res.uploadres.SelectedResActivity;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ResChooseTypeView;
import com.almevel.mumuclass.lib_common.view.SelectImgDialog;
import com.zhaojin.myviews.Loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResMineFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ResChooseTypeView.OnChangeListener {
    ResChooseTypeView typeChooser;
    Button cameraButton;
    RelativeLayout choiceLayout;
    PullToRefreshListView listView;
    ImageView noDataImage;
    TextView emptyText;
    RelativeLayout emptyLayout;
    private SelectableResAdapter adapter;
    private View rootView;
    private SelectImgDialog imageDialog;
    /**
     * Category sent with the student and typed requests. It is first read from the type chooser
     * when views are bound, and then updated by onChange or onCategoryChanged.
     */
    private String category;
    /**
     * One-based page to request next. It is public, so outside callers can change it between
     * loads.
     */
    public int pageNum = 1;
    private List<DataBean> resources = new ArrayList<>();
    private int pageSize = 12;
    /**
     * Directory or chapter id sent with every request. It starts empty or with the constructor
     * value, and is kept across recreation through the saved instance state.
     */
    private String dirId = "";
    private boolean initialized = false;
    /**
     * Index remembered by loadByType so that refresh gestures, resume and events repeat the last
     * chosen type.
     */
    private int resType = 0;//当前查询的资源类型

    public ResMineFragment() {
    }

    /**
     * Presets the directory id before the first load, and it is also used as chapterId for task
     * requests.
     */
    public ResMineFragment(String fromType) {
        this.dirId = fromType;
    }

    private void openPreview(DataBean item) {
        List<DataBean> dataBeanList = new ArrayList<>();
        dataBeanList.add(item);
        ARouter.getInstance().build("/mumu/resPreview").withInt("position", 0).withSerializable("dataBeans", (Serializable) dataBeanList).withInt("type", 32).navigation();
    }

    /**
     * A response can arrive after onDestroyView has set resources to null; returning early avoids
     * touching a list the view no longer has.
     */
    private void handleResult(ResponseResult result) {
        if (resources == null) {
            return;
        }
        listView.setEmptyView(emptyLayout);
        List<DataBean> beanList = JsonUtils.listFromJson(result.getResult(), DataBean.class);
        // Page 1 replaces what is shown, and an empty result leaves the list empty. Later pages
        // append, and an empty later page only shows a toast and keeps pageNum where it is.
        if (pageNum == 1) {
            resources.clear();
            if (beanList.size() == 0) {
                adapter.notifyDataSetChanged();
                return;
            }
            resources.addAll(beanList);
        } else {
            if (beanList.size() == 0) {
                Toast.makeText(getContext(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                return;
            }
            resources.addAll(beanList);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadTaskResources(final boolean isLoading) {
        if (getActivity() == null) {
            return;
        }
        // A TreeMap keeps the parameter keys in sorted order when the request is built.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("subjectId", BaseApplication.subjectId);
        // The current directory id is sent as the chapter, and no category is sent for task
        // resources.
        map.put("chapterId", dirId);
        map.put("studyYear", SaveDate.getInstence(getActivity()).getStudyYear());
        map.put("studyPeriod", SaveDate.getInstence(getActivity()).getStudyPeriod());
        map.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        map.put("page", pageNum + "");
        map.put("pageSize", pageSize + "");

        // isLoading true shows a loading dialog with text, while false shows none. Failures on a
        // later page step pageNum back so the same page is asked for on the next pull-up.
        HttpClient.getTaskResources(getContext(), map, new PostListenner(getContext(), isLoading ? Loading.show(null, getActivity(), "正在加载中...") : null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                handleResult(result);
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
                listView.onRefreshComplete();
            }
        });
    }

    //查询自己的资源
    private void loadStuResources(final boolean isLoading, String type) {
        // Skips the request while the fragment is detached, because the study-year lookups and the
        // dialog need an activity.
        if (getActivity() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", GlobalVariable.getInstance().getUser().getStudentInfo().getSchoolId());
        params.put("bookId", BaseApplication.bookId);
        params.put("uid", GlobalVariable.getInstance().getUser().getUid());
        params.put("page", pageNum + "");
        params.put("pageSize", pageSize + "");
        // The school id comes from the student info of the current user, and the type string is
        // FAVORITE when called from loadByType.
        params.put("category", category);
        params.put("dirId", dirId);
        params.put("type", type);

        HttpClient.findStuResourcesPage(getContext(), params, new PostListenner(getContext(), isLoading ? Loading.show(null, getActivity(), "") : null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                handleResult(result);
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
                listView.onRefreshComplete();
            }
        });
    }

    private void bindViews() {
        typeChooser = (ResChooseTypeView) rootView.findViewById(R.id.res_mine_type_tv);
        cameraButton = (Button) rootView.findViewById(R.id.btn_camare);
        choiceLayout = (RelativeLayout) rootView.findViewById(R.id.layout_choice);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.res_mine_lv);
        noDataImage = (ImageView) rootView.findViewById(R.id.imageView_nodata);
        emptyText = (TextView) rootView.findViewById(R.id.empty_tv);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty);
        cameraButton.setOnClickListener(this);
        // Seeds category from the chooser's current choice, so the first load filters by whatever
        // the chooser shows.
        this.category = typeChooser.getChooseType();
    }

    private void initListView() {
        emptyText.setText("暂无资源");
        typeChooser.setOnChangeListener(this);
        typeChooser.setMagin((int) (124 * BaseViewActivity.getScreenScale(getActivity())));
        // Recreates the backing list when onDestroyView has nulled it, before a new adapter is
        // built on it for the new view.
        if (resources == null) {
            resources = new ArrayList<>();
        }
        adapter = new SelectableResAdapter(this, resources);
        listView.setOnItemClickListener(this);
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
                loadByType(false, resType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Increments before loading. Example: from page 1, a pull-up asks for page 2, and
                // a failed response drops pageNum back to 1.
                pageNum++;
                loadByType(false, resType);
            }
        });
    }

    @Override
    public void onDirChanged() {
        super.onDirChanged();
        // Loads only when the activity's current directory differs from the one stored here,
        // starting again at page 1 with the remembered type.
        if (!dirId.equals(NewResActivity.currentResource.getDirId())) {
            dirId = NewResActivity.currentResource.getDirId();
            pageNum = 1;
            loadByType(true, resType);
        }
    }

    /**
     * Takes the category from the caller instead of the chooser, and reloads page 1 with a dialog.
     */
    @Override
    public void onCategoryChanged(int position, String category) {
        pageNum = 1;
        this.category = category;
        loadByType(true, resType);
    }


    public void setAdapterEditable(boolean edit) {
        adapter.setAllSelected(edit);
    }

    /**
     * Stores resType before branching, so later refreshes reuse it. Example: with role 3 and
     * resType 2, the typed request is sent with type SHARE.
     */
    public void loadByType(boolean isLoading, int resType) {
        this.resType = resType;

        int role = GlobalVariable.getInstance().getUser().getIdentity().getIdentity();

        // Role 2 maps resType 0 to task resources and resType 1 to favorites; any other resType
        // sends no request for this role.
        if (role == 2) {
            if (resType == 0) {
                //查询任务资源
                loadTaskResources(isLoading);
            } else if (resType == 1) {
                //获取收藏的资源
                loadStuResources(isLoading, "FAVORITE");
            }
        } else {
            // For other roles, 0 maps to UPLOAD, 1 to FAVORITE and 2 to SHARE, and any other value
            // is sent as an empty type string.
            String s = "";
            if (resType == 0) {
                s = "UPLOAD";
            } else if (resType == 1) {
                s = "FAVORITE";
            } else if (resType == 2) {
                s = "SHARE";
            }
            loadResourcesByType(isLoading, s);
        }
    }


    /**
     * 按类型加载资源列表
     */
    public void loadResourcesByType(boolean isLoading, String type) {
        // The request pages by userId and filters by the current category, dirId and type string.
        if (getActivity() == null) {
            return;
        }
        Map<String, String> parmas = new HashMap<>();
        parmas.put("userId", GlobalVariable.getInstance().getUser().getUid());
        parmas.put("page", pageNum + "");
        parmas.put("pageSize", pageSize + "");
        parmas.put("category", category);
        parmas.put("dirId", dirId);
        parmas.put("type", type);

        HttpClient.findResourceFilePageByType(getContext(), parmas, new PostListenner(getContext(), isLoading ? Loading.show(null, getActivity(), "") : null) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                handleResult(result);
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
                listView.onRefreshComplete();
            }
        });

    }

    @Override
    public void reloadCurrentDir() {
        try {
            dirId = NewResActivity.currentResource.getDirId();
            // Resets the chooser to its first choice before reloading page 1 with the stored
            // resType. Any exception during this is printed and swallowed.
            typeChooser.setType(0);
            pageNum = 1;
            loadByType(true, resType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imageDialog != null) {
            imageDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onChange(String type) {

        LogUtil.e(type);
        pageNum = 1;
        // Rereads the category from the chooser instead of using the type argument, which is only
        // logged.
        category = typeChooser.getChooseType();
        loadByType(true, resType);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_camare) {
            // Passes the chooser's current choice and the current directory to the upload screen.
            SelectedResActivity.start(getActivity(), typeChooser.getChooseType(), dirId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dirId = savedInstanceState.getString("dirId");
        }
        // The view is inflated only once, but unlike the list-only fragment, the list setup runs
        // again on every view creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine_res, null);
        }
        bindViews();
        initListView();
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Nulling the list makes late responses return early in handleResult, and initListView
        // creates a fresh list for the next view.
        if (resources != null) {
            resources.clear();
            resources = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list counts its header row, so position 1 maps to index 0 of
        // resources.
        DataBean item = resources.get(position - 1);
        openPreview(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UploadResInfo event) {
        setAdapterEditable(false);
        ((NewResActivity) getActivity()).resetSelection();
        // After an upload, clears the selection here and in the host activity, which must be a
        // NewResActivity, then reloads page 1 of the remembered type without a dialog.
        pageNum = 1;
        loadByType(false, resType);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads with a loading dialog every time the fragment resumes, using the current resType
        // and page 1.
        pageNum = 1;
        loadByType(true, resType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the directory so that onCreateView can restore it after recreation.
        outState.putString("dirId", dirId);
    }

}
