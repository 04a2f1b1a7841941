/*
 * Shows one directory's resource files as a paged, pull-to-refresh list filtered by the category
 * picked in ResChooseTypeView, and uploads images chosen through SelectImgDialog into that
 * directory. dataBeans is the list the adapter displays, and pageIndex says which page the next
 * request fetches; pull-down, category change, a new resourceId and a successful upload all reset
 * pageIndex to 1 and reload, while pull-up moves it forward. resourceId must be read back in
 * initData before initView starts the first load. After an upload, the returned items are marked
 * selected in the adapter and reported to the optional UploadListener.
 */
package com.almevel.mumu.task.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.model.FormFile;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.mumu.task.ChoosingResActivity;
import com.almevel.template.R;
import com.almevel.mumu.task.adapter.ResChooseAdapter;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PictureUtil;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ResChooseTypeView;
import com.almevel.mumuclass.lib_common.view.SelectImgDialog;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ChooseingResFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ResChooseTypeView.OnChangeListener {
    PullToRefreshListView listView;
    RelativeLayout emptyView;
    ResChooseTypeView chooseTypeView;
    ImageButton cameraButton;

    private SelectImgDialog imageDialog;

    private ResChooseAdapter adapter;
    /**
     * Set by the host; while it is null, uploads still mark items selected but report nothing.
     */
    public UploadListener uploadListener = null;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    ArrayList<DataBean> dataBeans = new ArrayList<>();
    /**
     * One-based. A value of 1 makes the next response replace the list, and higher values append
     * to it.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private ResourceId resourceId;

    public ChooseingResFragment() {

    }

    /**
     * resourceId goes into the arguments, so that the page the system re-creates through the
     * no-argument constructor has it again (initData reads it back before initView loads).
     */
    public ChooseingResFragment(ResourceId resourceId) {
        Bundle args = new Bundle();
        args.putSerializable("resourceId", resourceId);
        setArguments(args);
    }

    @Override
    protected void initData(Bundle bundle) {
        if (bundle != null) {
            resourceId = (ResourceId) bundle.getSerializable("resourceId");
        }
    }

    /**
     * Each picked file is shrunk by PictureUtil.getSmallFile and sent under the original file's
     * name. The sizes of the shrunk files are reported in the same order as the form parts.
     */
    private void uploadFiles(List<File> files) {
        User user = GlobalVariable.getInstance().getUser();
        FormFile[] formFiles = new FormFile[files.size()];
        String fileSizeStr = "";
        for (int i = 0; i < files.size(); i++) {
            File file = PictureUtil.getSmallFile(files.get(i));
            formFiles[i] = new FormFile(files.get(i).getName(), file,
                    "uploadFile", null);
            // The sizes are joined with commas and no trailing comma, so shrunk files of 1200 and
            // 800 bytes give "1200,800", and a single file gives just "1200".
            fileSizeStr = i == files.size() - 1 ? fileSizeStr + file.length() : fileSizeStr + file.length() + ",";
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", user.getUid());
        params.put("dirId", resourceId.getDirId());
        // With no category chosen, the upload falls back to the literal "C004".
        params.put("category", TextUtils.isEmpty(chooseTypeView.getChooseType())?"C004":chooseTypeView.getChooseType());
        params.put("fileSizeStr", fileSizeStr);
        PostListenner postListenner = new PostListenner(getActivity(), Loading.show(null, getActivity(), "正在上传")) {

            @Override
            protected void code2000(ResponseResult volleyResult) {
                super.code2000(volleyResult);
                List<DataBean> datas = JsonUtils.listFromJson(volleyResult.getResult(), DataBean.class);
                // An empty or unparsable result is only logged: nothing is selected, no reload
                // happens and no listener call is made.
                if (datas == null || datas.size() == 0) {
                    LogUtil.e("相册素材为空");
                } else {
                    for (int i = 0; i < datas.size(); i++) {
                        DataBean dataBean = datas.get(i);
                        // Items are keyed by uid in the adapter's selection, so uploading an item
                        // with an existing uid replaces that entry rather than adding a second
                        // one.
                        adapter.selectedMap.put(dataBean.getUid(), dataBean);
                        if (uploadListener != null)
                            uploadListener.onItemAdded(dataBean, true);
                    }

                    Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                    // Reloading from page 1 makes the newly uploaded files show up in the list
                    // alongside their selected state.
                    pageIndex = 1;
                    loadResourceFiles(true);
                    if (getActivity() instanceof ChoosingResActivity) {
                        ((ChoosingResActivity) getActivity()).updateCountText();
                    }
                    // After the per-item calls, one more call with a null item follows once the
                    // whole batch is handled.
                    if (uploadListener != null)
                        uploadListener.onItemAdded(null, true);
                }
            }
        };
        HttpClient.uploadResourceFile(getActivity(), params, formFiles, postListenner);
    }

    private void showImageSourceDialog() {
        // Both result overloads end in uploadFiles, and a single file is wrapped in a one-element
        // list first. The dialog is kept in a field so onActivityResult can forward picker results
        // to it.
        imageDialog = new SelectImgDialog(getActivity(),null,-1){
            @Override
            public void getResult(File file) {
                super.getResult(file);
                List<File> files = new ArrayList<>();
                files.add(file);
                uploadFiles(files);
            }

            @Override
            public void getResult(List<File> files) {
                super.getResult(files);
                uploadFiles(files);
            }
        };

    }

    public void bindItemClickListener() {
        listView.setOnItemClickListener(this);
    }


    /**
     * This reloads immediately, so the view must already be initialised. The arguments keep the
     * new chapter for a re-created page.
     */
    public void setResourceId(ResourceId resourceId) {
        this.resourceId = resourceId;
        getArguments().putSerializable("resourceId", resourceId);
        pageIndex = 1;
        loadResourceFiles(true);
    }

    public void loadResourceFiles(boolean isShowLoading) {
        User user = GlobalVariable.getInstance().getUser();
        // SortTreeMap keeps the request parameters ordered by key.
        TreeMap<String, String> params = new SortTreeMap();
        params.put("userId", user.getUid());
        params.put("dirId", resourceId.getDirId());
        params.put("category", chooseTypeView.getChooseType());
        params.put("page", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        // The blocking loading dialog is shown only on request. Pull-to-refresh passes false
        // because the list shows its own indicator.
        PostListenner postListenner = new PostListenner(getActivity(), isShowLoading ? Loading.show(null, getActivity(), "正在加载...") : null) {
            @Override
            protected void code2000(ResponseResult volleyResult) {
                List<DataBean> datas = JsonUtils.listFromJson(volleyResult.getResult(), DataBean.class);
                // Page 1 replaces the whole list. A later page that comes back empty shows "no
                // more data" and leaves the list as it was.
                if (pageIndex == 1) {
                    dataBeans.clear();
                } else if (StringUtils.isEmpty(datas)) {
                    Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                }
                dataBeans.addAll(datas);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void codeOther(ResponseResult responseResult) {
                super.codeOther(responseResult);
                // A later page that failed is asked for again on the next pull-up.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void error() {
                super.error();
                // This matches codeOther, so a failed pull-up does not skip a page.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // This ends the pull indicator that started the request.
                listView.onRefreshComplete();
            }
        };
        HttpClient.findResourceFilePage(getActivity(), params, postListenner);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_res_choose;
    }

    @Override
    public void initView() {
        emptyView = (RelativeLayout) findView(R.id.empty);
        chooseTypeView = (ResChooseTypeView) findView(R.id.chooseType);
        cameraButton = (ImageButton) findView(R.id.btn_camare);
        listView = (PullToRefreshListView) findView(R.id.res_choose_listView);

        cameraButton.setOnClickListener(this);
        chooseTypeView.setOnChangeListener(this);
        // The margin scales 220 by the screen factor, so a scale of 1.5 gives 330.
        chooseTypeView.setMagin((int) (BaseViewActivity.getScreenScale(getActivity()) * 220));

        adapter = new ResChooseAdapter(this, dataBeans);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which fetches the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setEmptyView(emptyView);
        listView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.black_12)));
        listView.getRefreshableView().setDividerHeight(1);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                pageIndex = 1;
                loadResourceFiles(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                pageIndex++;
                loadResourceFiles(false);
            }
        });
        listView.setAdapter(adapter);
        // The first load needs both the adapter and resourceId from initData to be in place
        // already.
        loadResourceFiles(true);
        bindItemClickListener();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera or gallery results come back to the fragment, and the dialog needs them to
        // deliver its file(s) to uploadFiles.
        if (imageDialog != null)
            imageDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onChange(String chooseType) {
        // A new category starts again from page 1, so the old filter's rows are cleared.
        pageIndex = 1;
        loadResourceFiles(true);
    }

    /**
     * 相册素材，监听拍照上传
     */
    @Override
    public void onClick(View v) {
        showImageSourceDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        List<DataBean> beans = new ArrayList<>();
        // Click positions are one ahead of dataBeans, so position 1 opens dataBeans.get(0).
        beans.add(dataBeans.get(position - 1));
        // The preview gets a one-item list, which is why the start position is 0.
        ARouter.getInstance().build("/mumu/resPreview").withInt("position", 0).withSerializable("dataBeans", (Serializable) beans).withInt("type", 0).navigation();
    }


    /**
     * onItemAdded is called with true for each uploaded item, and then once more with a null item
     * after the batch.
     */
    public interface UploadListener {
        void onItemAdded(DataBean dataBean, boolean result);
    }
}
