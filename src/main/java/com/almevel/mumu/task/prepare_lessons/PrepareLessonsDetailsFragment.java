/*
 * Shows the courseware attached to one lesson plan in a draggable grid and lets the user preview,
 * add, photograph-upload, reorder and save those items. loadCourseware fills coursewareList from
 * the server and always appends two sentinel entries, "add" and "camera", so most index arithmetic
 * here subtracts 2 to skip them. The host activity calls toggleEditMode to swap the grid's click
 * handler between preview and edit behaviour. Uploads, chooser results and saves share the static
 * flags in PrepareLessonsDetailsNewConstant and the static selection maps held by
 * TaskCreateActivity and PrepareLessonsDetailsNewActivity. Leaving edit mode sends the list to the
 * server only when isPost has been set by an upload or a chooser result.
 */
package com.almevel.mumu.task.prepare_lessons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.model.FormFile;
import com.almevel.mumu.task.R;
import com.almevel.mumu.task.TaskCreateActivity;
import com.almevel.mumu.task.adapter.CoursewareAdapter;
import com.almevel.mumu.task.view.TwoBtnDragGrid;
import com.almevel.mumuclass.lib_common.ConstInterface.PrepareLessonsDetailsNewConstant;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.CoursewareBean;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PictureUtil;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.ErrorView;
import com.almevel.mumuclass.lib_common.view.SelectImgDialog;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PrepareLessonsDetailsFragment extends BaseFragment {
    TwoBtnDragGrid gridView;
    TextView courseNumText;
    ErrorView errorView;

    /**
     * Rebuilt on every load and after every chooser result, and always backed by coursewareList
     * itself, so changes to the list show up after notifyDataSetChanged.
     */
    private CoursewareAdapter adapter;
    /**
     * Kept in a field so onActivityResult can pass camera and gallery results back to the dialog
     * that asked for them.
     */
    private SelectImgDialog imageDialog;

    //图标点击后的跳转请求码
    private final int REQUEST_CODE = 1 << 8 | 1 << 0;
    //视图已经初始化的标志
    private boolean viewInitialized = false;
    private String title;
    /**
     * Read from the host intent; its dirId is the upload target folder, and it is passed on to the
     * resource chooser.
     */
    private ResourceId resourceId;
    //当前已存在的课件列表
    private List<CoursewareBean> coursewareList = new ArrayList<>();
    //当前是否正在预览
    private boolean isPreviewing = false;


    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_prepare_lessons_details;
    }

    @Override
    protected void initView() {
        super.initView();
        gridView = (TwoBtnDragGrid) findView(R.id.userGridView);
        courseNumText = (TextView) findView(R.id.courseware_num);
        errorView = (ErrorView) findView(R.id.error_ev);
    }

    /**
     * 初始化参数
     * */
    private void initArgs() {
        title = getActivity().getIntent().getStringExtra("title");
        resourceId = (ResourceId) getActivity().getIntent().getSerializableExtra("resourceId");
        // Converts 5dp to pixels for the current screen density and uses it for both horizontal
        // and vertical grid gaps.
        int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        gridView.setHorizontalSpacing(widthPx);
        gridView.setVerticalSpacing(widthPx);
    }

    /**
     * 预览课件
     * */
    private void previewCourseware(CoursewareBean bean) {
        // This category opens the question preview directly, with no server call, so the re-entry
        // guard is released at once.
        if ("C007".equals(bean.getCategory())) {//预览习题
            ARouter.getInstance()
                    .build("/question/preview")
                    .withString("packageId", bean.getResInternalFileId())
                    .navigation();
            isPreviewing = false;
        } else {
            User user = GlobalVariable.getInstance().getUser();
            Map<String,String> params = new HashMap<>();
            params.put("userId", user.getUid());
            params.put("resId", bean.getResInternalFileId());
            // Other categories first fetch the resource details, and every outcome of the request
            // clears isPreviewing so the grid does not stay locked.
            PostListenner listener = new PostListenner(getContext(), Loading.show(null, getContext(), "加载中...")) {
                @Override
                protected void code2000(ResponseResult responseResult) {
                    super.code2000(responseResult);
                    DataBean dataBean = JsonUtils.objectFromJson(responseResult.getResult(), DataBean.class);
                    if (dataBean == null) {
                        LogUtil.e("资源预览失败");
                        isPreviewing = false;
                        return;
                    }
                    List<DataBean> dataBeans = new ArrayList<>();
                    dataBeans.add(dataBean);
                    ARouter.getInstance()
                            .build("/mumu/resPreview")
                            .withInt("position", 0)
                            .withSerializable("dataBeans", (Serializable) dataBeans)
                            .withInt("type", 48)
                            .navigation();
                    // The guard is released 200 ms after navigating, so a second tap while the
                    // preview screen is opening does not launch another one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isPreviewing = false;
                        }
                    }, 200);
                }

                @Override
                protected void codeOther(ResponseResult responseResult) {
                    super.codeOther(responseResult);
                    // A refused preview opens nothing, so the next tap may try again.
                    isPreviewing = false;
                }

                @Override
                protected void error() {
                    super.error();
                    isPreviewing = false;
                }
            };
            HttpClient.loadResourceFile(getContext(), params, listener);
        }
    }


    /**
     * 上传资源文件
     * */
    private void uploadFiles(List<File> imgList) {
        User user = GlobalVariable.getInstance().getUser();
        // One form part per picked image, each sent under the field name "uploadFile".
        FormFile[] formFiles = new FormFile[imgList.size()];
        String fileSizeStr = "";
        // fileSizeStr lists the compressed sizes in file order, separated by commas with none
        // after the last; for sizes 1200 and 3400 it becomes "1200,3400".
        for (int i = 0; i < imgList.size(); i++) {
            File imgFile = PictureUtil.getSmallFile(imgList.get(i));
            // The part keeps the original file name but carries the reduced file returned by
            // PictureUtil.getSmallFile, whose length is the one reported.
            formFiles[i] = new FormFile(imgList.get(i).getName(), imgFile, "uploadFile", null);
            if (i == imgList.size() - 1) {
                fileSizeStr += imgFile.length();
            } else {
                fileSizeStr += imgFile.length() + ",";
            }
        }
        Map<String,String> params = new HashMap<>();
        params.put("userId", user.getUid());
        params.put("dirId", resourceId.getDirId());
        params.put("category", "C004");
        params.put("fileSizeStr", fileSizeStr);
        PostListenner listener = new PostListenner(getContext(), Loading.show(null, getContext(), "正在上传，请稍等。")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<DataBean> dataBeans = JsonUtils.listFromJson(responseResult.getResult(), DataBean.class);
                for (DataBean dataBean : dataBeans) {
                    CoursewareBean bean = new CoursewareBean(dataBean.getUid(), dataBean.getName(), dataBean.getCategory(), dataBean.getFileType(), dataBean.getUid());
                    // Inserting at size() - 2 keeps the two sentinels last; with [A, add, camera]
                    // the new item goes to index 1.
                    coursewareList.add(coursewareList.size() - 2, bean);
                }
                adapter.notifyDataSetChanged();
            }
        };
        HttpClient.uploadResourceFile(getContext(), params, formFiles, listener);
    }

    //设置空页面的显示
    private void setEmptyVisible(boolean isShow) {
        if (isShow) {
            errorView.setErrorMsg("暂无课件");
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件方式一：编辑模式，添加资源
     */
    private void bindEditItemClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The click position indexes coursewareList directly, which relies on the adapter
                // showing that same list in the same order.
                if (coursewareList.get(position).getName().equals("add")) {
                    // Marks every item already in the grid as selected before opening the chooser,
                    // skipping entries with an empty ResInternalFileId.
                    for (CoursewareBean bean : coursewareList) {
                        if (!TextUtils.isEmpty(bean.getResInternalFileId())) {
                            DataBean dataBean = new DataBean();
                            dataBean.setUid(bean.getResInternalFileId());
                            TaskCreateActivity.selectedResources.put(bean.getResInternalFileId(), dataBean);
                        }
                    }
                    Intent intent = new Intent(getContext(), PrepareLessonsResChooseActivity.class);
                    intent.putExtra("newTitle", title);
                    intent.putExtra("resourceId", resourceId);
                    startActivityForResult(intent, REQUEST_CODE);
                } else if (coursewareList.get(position).getName().equals("camera")) {
                    showImageDialog();
                }
            }
        });
    }

    /**
     * 点击事件方式二：预览模式
     */
    private void bindPreviewItemClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The two sentinel cells do nothing in preview mode.
                if (!coursewareList.get(position).getName().equals("add")
                        && !coursewareList.get(position).getName().equals("camera")) {
                    CoursewareBean bean = coursewareList.get(position);
                    // Ignores taps while an earlier preview is still loading or navigating.
                    if (isPreviewing) return;
                    isPreviewing = true;
                    previewCourseware(bean);
                }
            }
        });
    }

    /**
     * 显示图标拍照框
     */
    private void showImageDialog() {
        // Both result callbacks set isPost, so a later exit from edit mode saves the new order,
        // and then pass the pictures to uploadFiles.
        imageDialog = new SelectImgDialog(getActivity(), null, -1) {
            @Override
            public void getResult(File picture) {
                super.getResult(picture);
                PrepareLessonsDetailsNewConstant.isPost = true;
                LogUtil.e(picture.getAbsolutePath());
                List<File> pictures = new ArrayList<>();
                pictures.add(picture);
                uploadFiles(pictures);
            }

            @Override
            public void getResult(List<File> pictures) {
                super.getResult(pictures);
                PrepareLessonsDetailsNewConstant.isPost = true;
                LogUtil.e(pictures.toString());
                uploadFiles(pictures);
            }
        };
    }


    //加载数据
    private void loadCourseware() {
        Map<String,String> params = new HashMap<>();
        // The plan id comes from the host activity's intent and is also used as "pid" when saving.
        params.put("pId", getActivity().getIntent().getStringExtra("pId"));
        PostListenner listener = new PostListenner(getContext(), Loading.show(null, getContext(), "正在加载...")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                List<CoursewareBean> coursewareBeans = JsonUtils.listFromJson(responseResult.getResult(), CoursewareBean.class);
                // A null or empty result shows the empty view; either way the list below is
                // rebuilt with the sentinels.
                if (coursewareBeans == null || coursewareBeans.size() == 0) {
                    PrepareLessonsDetailsFragment.this.setEmptyVisible(true);
                } else {
                    PrepareLessonsDetailsFragment.this.courseNumText.setText("课件内容" + "    " + coursewareBeans.size());
                    PrepareLessonsDetailsFragment.this.setEmptyVisible(false);
                }
                // The list is cleared in place rather than replaced, because the adapter and the
                // click handlers read this same list object.
                coursewareList.clear();
                if (coursewareBeans != null) {
                    coursewareList.addAll(coursewareBeans);
                }
                //在GridView中添加"add"
                coursewareList.add(new CoursewareBean("add", "add"));
                coursewareList.add(new CoursewareBean("camera", "camera"));
                // A new adapter is created on every load, replacing any earlier one.
                adapter = new CoursewareAdapter(getContext(), coursewareList, courseNumText);
                gridView.setAdapter(adapter);
                // Overwrites the count set above with the real item count; for 3 items plus the
                // sentinels, size 5 shows 3.
                courseNumText.setText(String.format(Locale.getDefault(), "课件内容    %d", coursewareList.size() - 2));
            }
        };
        HttpClient.getResByPrepare(getContext(), params, listener);
    }

    //保存课件
    private void saveCourseware() {
        // Size 2 means only the sentinels remain, so nothing is sent to the server.
        if (coursewareList.size() == 2) {
            Toast.makeText(getContext(), "至少保留一个资源", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuffer sb = new StringBuffer();
        // IdentityHashMap compares keys by reference; each put below uses a different literal, so
        // three entries are sent.
        Map<String,String> params = new IdentityHashMap<>();
        // Sort numbers start at 1 and follow the current grid order, which dragging may have
        // changed.
        for (int i = 0; i < coursewareList.size() - 2; i++) {
            CoursewareBean bean = coursewareList.get(i);
            bean.setSort(i + 1);
            sb.append(bean.getResInternalFileId() + "<@_@>");
            sb.append(bean.getCategory() + "<@_@>");
            sb.append(bean.getSort() + "<@_@>");
            sb.append(bean.getName() + "<@_@>");
            // Fields within an item are joined by "<@_@>" and items by ","; index size() - 3 is
            // the last real item, so no trailing comma is added.
            if (i != coursewareList.size() - 3) {
                sb.append(bean.getFileType() + ",");
            } else {
                sb.append(bean.getFileType());
            }
        }
        User user = GlobalVariable.getInstance().getUser();
        params.put("userId", user.getUid());
        params.put("datas", sb.toString());
        params.put("pid", getActivity().getIntent().getStringExtra("pId"));

        PostListenner listener = new PostListenner(getContext(), Loading.show(null, getContext(), "正在保存")) {
            @Override
            protected void code2000(ResponseResult responseResult) {
                super.code2000(responseResult);
                PrepareLessonsDetailsNewConstant.isPost = false;
                Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                // Updates the header count and the empty view from the list as saved.
                if (coursewareList == null || coursewareList.size() - 2 == 0) {
                    courseNumText.setText("课件内容");
                    PrepareLessonsDetailsFragment.this.setEmptyVisible(true);
                } else {
                    courseNumText.setText("课件内容" + "    " + (coursewareList.size() - 2));
                    PrepareLessonsDetailsFragment.this.setEmptyVisible(false);
                }
            }
        };
        HttpClient.savePrepare(getContext(), params, listener);
    }

    public void toggleEditMode(TextView uploadButton) {
        // Does nothing until the first load has created the adapter.
        if (adapter != null) {
            // The mode is tracked by the static isShow flag rather than a field, so the activity
            // can read it to label the button.
            if (!PrepareLessonsDetailsNewConstant.isShow) {
                adapter.setEditMode(true);
                adapter.notifyDataSetChanged();
                PrepareLessonsDetailsNewConstant.isItemShake = true;
                gridView.isWobbleEnabled = true;
                //长度抖动
                gridView.prepareDrag();
                PrepareLessonsDetailsNewConstant.isShow = true;
                uploadButton.setText("完成");
                //编辑模式－－点击事件
                bindEditItemClick();
                setEmptyVisible(false);
            } else {
                uploadButton.setText("编辑");
                PrepareLessonsDetailsNewConstant.isShow = false;
                //预览模式－－点击事件
                bindPreviewItemClick();
                gridView.endDrag();
                gridView.setWobbleInEditMode(false);
                PrepareLessonsDetailsNewConstant.isItemShake = false;
                //调用接口进行保存
                if (PrepareLessonsDetailsNewConstant.isPost) {
                    // Runs only if an upload or a chooser result changed the list since the last
                    // save.
                    saveCourseware();
                }
                // Only the sentinels left, so the empty message comes back after leaving edit
                // mode.
                if (coursewareList.size() == 2) {
                    setEmptyVisible(true);
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results go to the dialog first; it may call back into uploadFiles.
        if (imageDialog != null) {
            imageDialog.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (TaskCreateActivity.selectedResources == null) {
                LogUtil.e("map为空");
                return;
            }
            // Drops grid items whose id is a key in selectedBeans before the chooser results are
            // merged.
            if (PrepareLessonsDetailsNewActivity.selectedBeans.size() != 0) {
                for (Iterator<CoursewareBean> iterator = coursewareList.iterator(); iterator.hasNext(); ) {
                    CoursewareBean bean = iterator.next();
                    if (PrepareLessonsDetailsNewActivity.selectedBeans.containsKey(bean.getResInternalFileId())) {
                        iterator.remove();
                    }
                }
            }
            //已在列表中的资源从选择结果中移除
            int size = coursewareList.size() - 2;
            // size is taken after those removals, so indexes 0 to size - 1 cover only real items;
            // removing their ids leaves just the newly chosen resources.
            for (int i = 0; i < size; i++) {
                TaskCreateActivity.selectedResources.remove(coursewareList.get(i).getResInternalFileId());
            }

            //选择结果转CoursewareBean
            for (DataBean bean : TaskCreateActivity.selectedResources.values()) {
                // New items are appended before the sentinels in the map's iteration order.
                CoursewareBean coursewareBean = new CoursewareBean(bean.getUid(), bean.getName(), bean.getCategory(), bean.getFileType(), bean.getUid());
                coursewareList.add(coursewareList.size() - 2, coursewareBean);
            }

            // Marks the list as changed so leaving edit mode will save it.
            PrepareLessonsDetailsNewConstant.isPost = true;
            // The grid stays in edit mode after choosing, because the user returned through the
            // edit-mode "add" cell.
            adapter = new CoursewareAdapter(getContext(), coursewareList, courseNumText);
            //自动编辑模式
            adapter.setEditMode(true);
            gridView.setAdapter(adapter);
            courseNumText.setText("课件内容    " + (coursewareList.size() - 2));
        }
        // Both shared maps are cleared after any result, even unrelated request codes; the early
        // return above skips this step.
        TaskCreateActivity.selectedResources.clear();
        PrepareLessonsDetailsNewActivity.selectedBeans.clear();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs setup and the first load once per fragment instance; a later onViewCreated on the
        // same instance does not reload.
        if (!viewInitialized) {
            initView();
            initArgs();
            bindPreviewItemClick();
            loadCourseware();
            viewInitialized = true;
        }
    }
}
