/*
 * Runs the settings screen: on open it shows the app version and the size of the cache folder. A
 * single click handler sends each row to its action: phone change behind a password check,
 * password change, notification settings, the about page, an update check, logout, or cache
 * clearing. For a phone change, verifyPassword posts the MD5 of the entered password. It opens
 * ConfigChangePhoneActivity on success and shows the dialog again on any other result. The update
 * check compares the installed version code with the server's minimum and latest codes.
 */
package com.almevel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.StuErExData;
import com.almevel.mumuclass.lib_common.entity.TableExerciseChooseRecord;
import com.almevel.mumuclass.lib_common.entity.TeaCorrectedCache;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.entity.VersionBean;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.SortTreeMap;
import com.almevel.mumuclass.lib_common.utils.UpDataUtils;
import com.almevel.mumuclass.lib_common.utils.VersionUtil;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.EditTextDialog;
import com.almevel.utils.LogoutUtils;
import com.zhaojin.myviews.Loading;

import java.io.File;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class ConfigMainActivity extends BaseViewActivity {

    @BindView(R.id.class_wrong_ct_btn)
    LinearLayout changePhone;
    @BindView(com.almevel.template.R.id.old_phone_ll)
    LinearLayout msgNotify;
    @BindView(R.id.textview)
    LinearLayout about;
    @BindView(R.id.oldPassword)
    Button loginout;
    @BindView(R.id.class_wrong_gg_btn)
    LinearLayout changePWD;
    @BindView(R.id.submit_bt)
    TextView tvVersion;
    @BindView(R.id.send_bt)
    LinearLayout version;
    @BindView(R.id.number)
    TextView tvClear;
    @BindView(R.id.new_phone)
    LinearLayout clear;


    private Context context;

    /**
     * Loaded once in onCreate; verifyPassword reads its uid and token.
     */
    private User user;

    private void checkForUpdate() {//检查更新
        // The anonymous subclass gets the server's version data in onVersionBean and passes it to
        // showVersionResult, which decides the prompt.
        UpDataUtils versionUtil = new UpDataUtils(this) {
            @Override
            public void onVersionBean(Context context, VersionBean versionBean, String s) {
                showVersionResult(versionBean);
            }
        };
        versionUtil.checkUpData(this, "");
    }

    private void showVersionResult(VersionBean item) {
        // If the installed code is below getVersionMixno, FORCE_TYPE (17) is passed; if it is only
        // below getVersionNo, SELECT_TYPE (18) is passed. E.g. installed 5 with min 6 gives 17;
        // installed 5 with min 4 and latest 7 gives 18.
        if (VersionUtil.getVersionCode(ConfigMainActivity.this) < item.getVersionMixno()) {
            new UpDataUtils(this).isUpdata(UpDataUtils.FORCE_TYPE, item);
        } else if (VersionUtil.getVersionCode(ConfigMainActivity.this) < item.getVersionNo()) {
            new UpDataUtils(this).isUpdata(UpDataUtils.SELECT_TYPE, item);
        } else {
            // Reached when the installed code is at or above both, for example installed 7 with
            // minimum 6 and latest 7.
            Toast.makeText(this, "您已经是最新版本啦!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 验证密码
     */
    private void verifyPassword(String psw) {
        Map<String, String> map = new SortTreeMap<>();
        map.put("uid", user.getUid());
        map.put("token", user.getToken());
        // The password is sent as its MD5 digest rather than as typed.
        map.put("password", MD5Util.getMD5(psw));
        PostListenner listener = new PostListenner(context, Loading.show(null, this, "正在验证")) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);
                // Only a success response opens the phone-change screen; that screen then does its
                // own checks on the new number.
                Intent intent = new Intent(context, ConfigChangePhoneActivity.class);
                startActivity(intent);
            }

            @Override
            protected void codeOther(ResponseResult response) {
                // Any result other than success reopens the password dialog, and each entry calls
                // verifyPassword again, so the prompt repeats after every failed check.
                super.codeOther(response);
                new EditTextDialog(context, "验证登录密码", "请输入密码", 2) {
                    @Override
                    public void result(String result) {
                        verifyPassword(result);
                    }
                }.show();
            }
        };
        HttpClient.verifyPWD(context, map, listener);
    }

    @OnClick({com.almevel.template.R.id.changePhone, com.almevel.template.R.id.changePWD, com.almevel.template.R.id.msgNotify, com.almevel.template.R.id.about, com.almevel.template.R.id.version, com.almevel.template.R.id.loginout, com.almevel.template.R.id.clear})
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.almevel.template.R.id.changePhone) {
            // The entered text goes straight to verifyPassword; the phone-change screen is not
            // opened from here.
            new EditTextDialog(context, "验证登录密码", "请输入密码", 2) {
                @Override
                public void result(String result) {
                    verifyPassword(result);
                }
            }.show();
        } else if (id == com.almevel.template.R.id.changePWD) {
            Intent intent = new Intent(this, ConfigChangePWDActivity.class);
            startActivity(intent);
        } else if (id == com.almevel.template.R.id.msgNotify) {
            startActivity(new Intent(this, ConfigNotifyActivity.class));
        } else if (id == com.almevel.template.R.id.about) {
            Intent intentG = new Intent(ConfigMainActivity.this, WebTestActivity.class);
            startActivity(intentG);
        } else if (id == com.almevel.template.R.id.version) {
            checkForUpdate();
        } else if (id == com.almevel.template.R.id.loginout) {
            LogoutUtils.logout(this);
        } else if (id == com.almevel.template.R.id.clear) {
            // Cache clearing deletes the exercise-choice and StuErExData tables, then files under
            // the SD card root folder, then resets the student exercise hint flag. It also removes
            // the stored ResourceId and TeaCorrectedCache rows and refreshes the gallery for that
            // folder.
            TableExerciseChooseRecord.deleteAll(TableExerciseChooseRecord.class);
            StuErExData.deleteAll(StuErExData.class);
            FileUtil.deleteFolderFile(AppManager.sdCardRootDir, false);//清除缓存的文件
            File fileClear = new File(AppManager.sdCardRootDir);
            // The size is measured again after deletion, so the label shows what actually remains
            // instead of assuming zero.
            tvClear.setText(FileUtil.FormetFileSize("" + FileUtil.getFolderSize(fileClear)));//清除缓存后看一下是否清除完全
            SaveDate.getInstence(context).setStuWriteToast(false);//清除缓存，清除学生习题的提示
            DataSupport.deleteAll(ResourceId.class);//清除缓存，清除学生所有的被圈选材料
            DataSupport.deleteAll(TeaCorrectedCache.class);//清除缓存，清除老师缓存订正数据
            FileUtil.updateGallery(this, AppManager.sdCardRootDir);//清除图库照片
            Toast.makeText(context, "清除缓存成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before the labels are set below, and user is loaded here so that
        // verifyPassword has it.
        super.onCreate(savedInstanceState);
        setContentView(com.almevel.template.R.layout.activity_config_main);
        ButterKnife.bind(this);
        context = this;
        user = AppManager.getUser2(context);
        setBack(true);
        setTitle("设置");

        // Prefixes V to whatever VersionUtil.getVersion returns.
        tvVersion.setText(String.format("V%s", VersionUtil.getVersion(this)));
        File fileCache = new File(AppManager.sdCardRootDir);
        // The cache label starts with the current size of the SD card root folder, formatted by
        // FileUtil.
        tvClear.setText(FileUtil.FormetFileSize("" + FileUtil.getFolderSize(fileCache)));
    }

}
