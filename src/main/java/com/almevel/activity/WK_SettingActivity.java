/*
 * Lets the user set a course's title, summary, cover image, background music and directory, then
 * uploads every page file with a JSON description and can open a share dialog. onCreate
 * deep-copies the shared WK_MainActivity.request into requestModel through a JSON round trip, so
 * edits stay local until the publish click writes them back. save builds the request's data list
 * and the upload file list from WK_MainActivity.models in one pass. On success the server's result
 * goes into saveResult, which then turns the publish click into sharing and enables the back
 * action. Results from the image picker, music list, share SDK and directory view all arrive
 * through onActivityResult.
 */
package com.almevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.model.FormFile;
import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.WK_MainModel;
import com.almevel.mumuclass.lib_common.entity.WK_RequestModel;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.SelectBookAndDirView;
import com.almevel.mumuclass.lib_common.view.ShareDialog;
import com.almevel.views.ImagePicker;
import com.umeng.socialize.UMShareAPI;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WK_SettingActivity extends BaseViewActivity {
    /**
     * 标题
     */
    @BindView(R.id.card_save_btn)
    EditText titleText;

    /**
     * 简介
     */
    @BindView(R.id.structure_set_save_tv)
    EditText memoText;

    /**
     * 选择书dir
     */
    @BindView(R.id.card_save_grade_text)
    SelectBookAndDirView newResDirView;

    /**
     * 保存
     */
    @BindView(R.id.choose_topic)
    TextView mTextView;

    /**
     * 预览图
     */
    @BindView(R.id.question_group_period_pop)
    ImageView mImageView;

    /**
     * 背景音乐
     */
    @BindView(R.id.question_group_scope_pop)
    TextView musicText;

    /**
     * The model passed in the "data" extra; showInfo uses it only as a fallback source for the
     * cover image.
     */
    private WK_MainModel mainModel;

    /**
     * Working copy of the shared request; edits reach WK_MainActivity.request only when a publish
     * click passes the title check.
     */
    private WK_RequestModel requestModel;

    private Context context;

    /**
     * Empty until a save succeeds, then holds the server's result string; the publish and back
     * handlers test whether it is empty.
     */
    String saveResult = "";
    private ImagePicker imagePicker;


    /**
     * Cover order: a user-chosen cover path wins, then the model's HTTP URL if set, then its local
     * file path.
     */
    private void showInfo() {
        titleText.setText(requestModel.getName());
        memoText.setText(requestModel.getMemo());
        musicText.setText(requestModel.getBackMusicName());
        if (TextUtils.isEmpty(requestModel.getCoverPath())) {
            if (!TextUtils.isEmpty(mainModel.getHttpUrl())) {
                ImageLoader.load(this, mImageView, mainModel.getHttpUrl());
            } else {
                ImageLoader.loadFromFile(this, new File(mainModel.getFilePath()), mImageView);
            }
        } else {
            ImageLoader.loadFromFile(this, new File(requestModel.getCoverPath()), mImageView);
        }
    }


    private void save() {

        List<FormFile> formFileList = new ArrayList();

        // Clearing first means a repeated save rebuilds dataList instead of appending duplicates.
        WK_MainActivity.request.dataList.clear();
        for (WK_MainModel model : WK_MainActivity.models) {
            WK_RequestModel.Data data = new WK_RequestModel.Data(model.getSavaFileName(), model.getVoiceName());
            WK_MainActivity.request.dataList.add(data);

            // Each page adds its image file, and a voice file only when it has a voice path. For
            // pages A (with voice) and B (without), the array is A image, A voice, B image, all
            // under field name "uploadFile".
            formFileList.add(new FormFile(model.getSavaFileName(), new File(model.getSavaFilePath()), "uploadFile", null));


            if (!TextUtils.isEmpty(model.getVoicePath())) {
                formFileList.add(new FormFile(model.getVoiceName(), new File(model.getVoicePath()), "uploadFile", null));
            }
        }


        // Converts the list to an array sized exactly to the list, so toArray fills it in place.
        FormFile[] fromFiles = new FormFile[formFileList.size()];

        formFileList.toArray(fromFiles);

        // Serialized after dataList is rebuilt, so the JSON describes the current pages.
        String msgJson = JsonUtils.jsonFromObject(WK_MainActivity.request);

        Map<String, String> map = new HashMap();
        map.put("msgJson", msgJson);
        map.put("userId", AppManager.getUser2(this).getUid());
        // dirId is read from the request that the publish click has just replaced with
        // requestModel.
        map.put("dirId", WK_MainActivity.request.getDirId());

        HttpClient.saveWK(this, map, fromFiles,
                new PostListenner(this, Loading.show(null, this, "正在保存", false)) {
                    @Override
                    protected void code2000(ResponseResult result) {
                        saveResult = result.getResult();
                        Toast.makeText(WK_SettingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        // When GONE is set, a successful save only shows the toast and sharing is
                        // skipped.
                        if (!PropertiesUtil.GONE) {
                            share();
                        }
                    }
                });
    }

    private void share() {

        // With no cover path set, the first page's image path is shared instead, so models must
        // not be empty.
        String picUrl = WK_MainActivity.request.getCoverPath();
        if (TextUtils.isEmpty(picUrl)) {
            picUrl = WK_MainActivity.models.get(0).getSavaFilePath();
        }
        String title = "微课件分享";
        String content = WK_MainActivity.request.getMemo();
        String url = saveResult;


        // The dialog gets the last path segment of the returned URL; "a/b/c" gives "c", and a
        // string with no slash is passed whole.
        String[] array = url.split("/");
        ShareDialog.show(this, title, content, picUrl, url, 0, array[array.length - 1]);
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard from this window as the screen closes.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The picker exists only after the cover area has been tapped.
        if (imagePicker != null)
            imagePicker.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A result code of 368 carries "name" and "url" extras that replace the background music;
        // data must be non-null in that case.
        if (resultCode == 368) {
            requestModel.setBackMusicName(data.getStringExtra("name"));
            requestModel.setBackMusicUrl(data.getStringExtra("url"));
            musicText.setText(requestModel.getBackMusicName());
        }

        // The directory view gets every request code and its data.
        if (newResDirView != null) {
            newResDirView.onActivityResult(requestCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Only after a successful save does back open the resource list, broadcast "wk_finish" so
        // WK_PreviewActivity closes, and finish this screen; before that this override takes no
        // action.
        if (!TextUtils.isEmpty(saveResult)) {
            //跳转到资源列表
            ARouter.getInstance().build("/res/reslist").navigation();
            context.sendBroadcast(new Intent("wk_finish"));
            finish();
        }
    }

    @OnClick({R.id.wk_setting_select_img_rl, R.id.choose_topic, R.id.music_text})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == com.almevel.template.R.id.wk_setting_select_img_rl) {//选择图片
            // A new picker is made on each tap; its setImageFile override shows the chosen file
            // and stores its name and path as the cover in requestModel.
            imagePicker = new ImagePicker(this, null) {
                @Override
                public void setImageFile(File file) {
                    super.setImageFile(file);
                    ImageLoader.loadFromFile(context, file, mImageView);
                    requestModel.setCoverName(file.getName());
                    requestModel.setCoverPath(file.getAbsolutePath());

                }
            };
        } else if (viewId == com.almevel.template.R.id.textbtn) {//发布
            // After a successful save with GONE unset, publish shares again instead of uploading;
            // otherwise an empty title stops the save with a toast.
            if (!TextUtils.isEmpty(saveResult) && !PropertiesUtil.GONE) {
                share();
            } else if (TextUtils.isEmpty(titleText.getText())) {
                titleText.requestFocus();
                Toast.makeText(context, "请输入课件标题", Toast.LENGTH_SHORT).show();
            } else {
                requestModel.setName(titleText.getText().toString());
                requestModel.setMemo(memoText.getText().toString());
                // The edited copy becomes the shared request before save runs, because save reads
                // WK_MainActivity.request.
                WK_MainActivity.request = requestModel;
                save();
            }
        } else if (viewId == com.almevel.template.R.id.music_text) {//选择音乐
            // Passes the current music URL to the list screen, which is started with request code
            // 1.
            WK_MusicListActivity.start(this, requestModel.getBackMusicUrl());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_wk_setting);
        context = this;
        ButterKnife.bind(this);

        setBack(true);
        setTitle("微课设置");

        // The label follows GONE, matching whether a save is followed by sharing.
        if (PropertiesUtil.GONE) {
            mTextView.setText("保存");
        } else {
            mTextView.setText("保存/分享");
        }
        mTextView.setVisibility(View.VISIBLE);
        mainModel = (WK_MainModel) getIntent().getSerializableExtra("data");

        // The JSON round trip gives an independent copy, so leaving without publishing keeps the
        // shared request unchanged.
        requestModel = JsonUtils.objectFromJson(JsonUtils.jsonFromObject(WK_MainActivity.request), WK_RequestModel.class);

        // The directory view is set up with the global resource id and setCanChange(false); its
        // listener copies any selected dir id into requestModel.
        newResDirView.init();
        newResDirView.setCanChange(false);
        newResDirView.setResourceId(GlobalVariable.getInstance().getResourceId());
        newResDirView.setListener(new SelectBookAndDirView.OnChangeListener() {
            @Override
            public void onSelectDir(ResourceId resourceId) {
                requestModel.setDirId(resourceId.getDirId());
            }
        });

        showInfo();
    }
}
