/*
 * Shows, uploads and deletes the pictures attached to one lesson's personal lesson plan, for the
 * lesson id read from the host activity's intent extra "lid". picList is the single shared model:
 * the adapter renders it, loadPics replaces its contents, uploadPics appends the server's returned
 * records, and deletePic removes one entry, each followed by notifyDataSetChanged. New pictures
 * come from either the image picker or the camera activity; onActivityResult tells them apart by
 * request code before handing them to uploadPics. Every server call goes through HttpClient with a
 * PostListenner whose code2000 override applies the change locally only after a successful
 * response.
 */
package com.almevel.mumu.task.prepare_lessons;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.model.FormFile;
import com.almevel.mumu.task.R;
import com.almevel.mumu.task.SelectImgActivity;
import com.almevel.mumu.task.prepare_lessons.adapter.UploadResAdapter;
import com.almevel.mumuclass.lib_common.CameraActivity;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.PersonalLessonsBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.PictureUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalLessonsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    ListView  listView;
    ErrorView errorView;
    SwipeRefreshLayout refreshLayout;

    private UploadResAdapter adapter;
    private boolean          viewInitialized;
    private String           lessonId;
    private User             user;

    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell picker results
     * from camera results; the two values must stay different.
     */
    private final       int requestSelectImgs = 1893;
    private final       int requestCamera     = 0x345; // 摄像头
    /**
     * Backing list handed to the adapter itself in setupViews, so it must be mutated in place
     * (clear/addAll/remove) and never reassigned, or the adapter would keep showing the old list.
     */
    private List<UploadResInfo> picList = new ArrayList<>();

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_personal_lessons;
    }

    @Override
    protected void initView() {
        super.initView();
        listView = (ListView) findView(R.id.fragment_personal_lessons_list_view);
        errorView = (ErrorView) findView(R.id.error_ev);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_layout);
    }


    /**
     * 弹出照片选择器dialog
     */
    public void addPic() {
        showPickerDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results are uploaded only on RESULT_OK with a non-empty "imgs" list; a cancelled
        // pick does nothing.
        if (requestCode == requestSelectImgs) {
            if (resultCode == Activity.RESULT_OK) {
                //选中的图片
                @SuppressWarnings("unchecked")
                List<UploadResInfo> selectImgs = (List<UploadResInfo>) data.getSerializableExtra("imgs");
                if (selectImgs != null && selectImgs.size() > 0) {
                    //上传图片
                    uploadPics(selectImgs);
                }
            }
        }
        if (requestCode == requestCamera) {
            // The camera activity is treated as successful only when it returns result code 1, not
            // RESULT_OK, and then supplies a single UploadResInfo under "UploadResInfo".
            if (resultCode == 1) {
                UploadResInfo info = (UploadResInfo) data.getSerializableExtra("UploadResInfo");
                // The 9-picture cap is checked against pictures already shown, so with 8 on screen
                // a ninth photo is uploaded while with 9 a toast is shown instead.
                if (picList.size() < 9) {
                    List<UploadResInfo> list = new ArrayList<>();
                    list.add(info);
                    uploadPics(list);
                } else {
                    Toast.makeText(getContext(), "最多只能选择9张图片,最多只能上传9张图片", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // Preview is built from one picture only, so position and resPosition are both 0 in the
        // single-item list passed under "dataBeans".
        UploadResInfo entity = picList.get(position);
        DataBean dataBean = new DataBean();
        List<String> locationUrl = new ArrayList<>();
        locationUrl.add(entity.getFilePath());
        dataBean.setLocationUrl(locationUrl);
        dataBean.setName(entity.getFileName());
        dataBean.setFileType("T005");
        List<DataBean> resourceses = new ArrayList<>();
        resourceses.add(dataBean);
        ARouter.getInstance().build("/mumu/resPreview")
                .withInt("position", 0)
                .withInt("resPosition", 0)
                .withInt("type", 0)
                .withSerializable("dataBeans", (Serializable) resourceses)
                .withSerializable("info", null)
                .navigation();
    }

    /**
     * 长按删除个人教案图片
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long l) {
        DialogUtil.show("提醒", "是否删除个人教案图片？", "确认", "取消", getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deletePic(position);
            }
        }, null);


        // Returning true consumes the long press so onItemClick does not also open the preview.
        return true;
    }

    @Override
    public void onRefresh() {
        loadPics(true);
    }

    /**
     * 删除个人教案的图片
     */
    private void deletePic(final int position) {
        // Requires loadArguments to have set user; the picture to delete is identified by the
        // server id stored as fileId.
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("picid", picList.get(position).getFileId());

        PostListenner listenner = new PostListenner(getContext(), Loading.show(null, getContext(), "删除中...")) {
            @SuppressWarnings("unchecked")
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                // The captured position is removed only after the server confirms, so a failed
                // request leaves the list unchanged.
                picList.remove(position);
                adapter.notifyDataSetChanged();
            }
        };
        HttpClient.delLessonPics(getContext(), params, listenner);
    }

    /**
     * 上传文件
     */
    private void uploadPics(List<UploadResInfo> list) {
        // Drops from the caller's list every picture whose filePath already appears in picList;
        // stepping i back after a removal makes the loop re-examine the element that slid into
        // index i, e.g. [a, b] with a already shown removes a, i becomes -1 then 0, and b is
        // checked next.
        for (int i = 0; i < list.size(); i++) {
            UploadResInfo entity = list.get(i);
            for (int j = 0; j < picList.size(); j++) {
                UploadResInfo pic = picList.get(j);
                if (entity.getFilePath().equals(pic.getFilePath())) {
                    list.remove(entity);
                    i--;
                }
            }
        }
        // If every chosen picture was a duplicate, no request is sent and no loading dialog
        // appears.
        if (list.size() == 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("lid", lessonId);


        PostListenner listenner = new PostListenner(getContext(), Loading.show(null, getContext(), "上传中...")) {
            @SuppressWarnings("unchecked")
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();

                // The response body is parsed as the newly stored records, which are appended
                // rather than replacing the list, so pictures already shown are kept.
                List<PersonalLessonsBean> lessonsBeen = JsonUtils.listFromJson(result.getResult(), PersonalLessonsBean.class);
                if (lessonsBeen != null && lessonsBeen.size() > 0) {
                    picList.addAll(toResInfos(lessonsBeen));
                    adapter.notifyDataSetChanged();
                }
            }
        };
        HttpClient.addLessPlanPics(getContext(), params, toFormFiles(list), listenner);
    }

    /**
     * 根据课程id，加载个人教案图片
     */
    private void loadPics(boolean showLoading) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", user.getUid());
        params.put("lid", lessonId);
        // When showLoading is false no loading dialog is passed, so only the swipe indicator shows
        // progress.
        PostListenner listenner = new PostListenner(getContext(), showLoading ? Loading.show(null, getContext(), "加载中...") : null) {
            @SuppressWarnings("unchecked")
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                List<PersonalLessonsBean> lessonsBeen = JsonUtils.listFromJson(result.getResult(), PersonalLessonsBean.class);
                // The list is cleared before refilling, so an empty or unparseable result leaves
                // an empty list and the adapter shows errorView as its empty view.
                picList.clear();
                if (lessonsBeen != null && lessonsBeen.size() > 0) {
                    picList.addAll(toResInfos(lessonsBeen));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFinish() {
                // Runs on completion so the swipe spinner stops whether the load succeeded or not.
                stopRefresh();
            }
        };

        HttpClient.findLessonPics(getContext(), params, listenner);
    }

    /**
     * 将后台数据转为本地数据
     */
    private List<UploadResInfo> toResInfos(List<PersonalLessonsBean> lessonsBeen) {
        // Converts server records to the adapter's item type: the record id becomes fileId (used
        // for deletion) and absoluteUrl becomes filePath (used for preview and duplicate checks).
        List<UploadResInfo> list = new ArrayList<>();
        for (PersonalLessonsBean bean : lessonsBeen) {
            UploadResInfo info = new UploadResInfo();
            info.setFileName(bean.getFileName());
            info.setFileId(bean.getId());
            info.setFilePath(bean.getAbsoluteUrl());
            list.add(info);
        }
        return list;
    }

    /**
     * 读取课程id和当前用户,保存起来供上传图片使用,同时根据课程id加载个人教案图片
     */
    private void loadArguments() {
        // Must run after setupViews because loadPics' callback calls adapter.notifyDataSetChanged.
        lessonId = getActivity().getIntent().getStringExtra("lid");
        user = GlobalVariable.getInstance().getUser();
        loadPics(true);
    }

    /**
     * 图片选择器
     */
    private void showPickerDialog() {
        // With 9 or more pictures the dialog is never built, so neither picker nor camera can be
        // opened.
        if (picList.size() >= 9) {
            Toast.makeText(getContext(), "图片最多选择9张", Toast.LENGTH_SHORT).show();
        } else {
            final Dialog dialog = new Dialog(getContext(), R.style.Transparent2);
            dialog.setCanceledOnTouchOutside(true);
            View dialogView = View.inflate(getContext(), R.layout.layout_selectheader, null);
            // Tapping anywhere on the dialog's root view outside the two buttons closes it without
            // choosing.
            dialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.camare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                    dialog.dismiss();
                }
            });
            dialogView.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), SelectImgActivity.class);
                    // The current pictures are handed to the picker as "datas", so the picker
                    // receives the existing list along with its own selection.
                    intent.putExtra("datas", (java.io.Serializable) picList);
                    startActivityForResult(intent, requestSelectImgs);
                    dialog.dismiss();
                }
            });
            dialog.setContentView(dialogView);
            dialog.show();
        }
    }

    private void openCamera() {
        Intent intent = new Intent(getContext(), CameraActivity.class);
        intent.putExtra("features", 0x101);
        startActivityForResult(intent, requestCamera);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    private void setupViews() {
        refreshLayout.setColorSchemeResources(R.color.blue);
        // Converts 24dp to pixels for the current screen, e.g. 48 px at density 2.0, and uses it
        // as the spinner's resting offset from the top.
        int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        refreshLayout.setProgressViewOffset(false, 0, marginTop);
        listView.setEmptyView(errorView);
        adapter = new UploadResAdapter(getContext(), picList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag keeps setup, the first load and listener binding to one run even if the view is
        // created again, so pictures are not reloaded and listeners are not rebound.
        if (!viewInitialized) {
            setupViews();
            loadArguments();
            bindListeners();
            viewInitialized = true;
        }
    }

    private void stopRefresh() {
        // Guards against being called before initView has found the layout.
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * 将要上传的图片压缩后转为FormFile，以传到服务器
     */
    private FormFile[] toFormFiles(List<UploadResInfo> picList) {
        // The parameter shadows the field, so names come from the pictures being uploaded, not
        // from those already shown; bigFiles is read by the same index i, assuming it lines up
        // with that list.
        List<File> bigFiles = StringUtils.getFilesByUploadResInfo(picList);
        List<FormFile> smallFiles = new ArrayList<>();
        for (int i = 0; i < bigFiles.size(); i++) {
            File bigFile = bigFiles.get(i);
            // Missing or absent files are skipped, so the array can be shorter than the list; each
            // kept file is compressed and sent under the form field name "uploadFiles".
            if (bigFile != null && bigFile.exists()) {
                File smallFile = PictureUtil.getSmallFile(bigFile);
                smallFiles.add(new FormFile(picList.get(i).getFileName(), smallFile, "uploadFiles", null));
            }
        }
        FormFile[] formFiles = new FormFile[smallFiles.size()];
        smallFiles.toArray(formFiles);
        return formFiles;
    }

}
