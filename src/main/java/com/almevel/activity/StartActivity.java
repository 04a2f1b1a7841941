/*
 * Launch screen that makes entry to the app wait on three runtime permissions, a version check and
 * a minimum splash time. onResume either goes on to checkUpdate when storage, camera and
 * microphone are all granted, or asks for the first one missing; a denial brings up a dialog that
 * leads to the app's settings page or exits. The update check reports back through checkVersion or
 * onError, and the updateChecked flag lets only the first of those continue, either to a forced
 * update or to gotoNextPageDelayed. That method holds the splash until 2000 ms after the activity
 * object was created, then gotoNextPage picks the guide, login or main screen from saved data,
 * unless the welcome image was tapped.
 */
package com.almevel.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.login.LoginActivity;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.entity.VersionBean;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PermissionUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.UpDataUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.VersionUtil;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.template.R;

public class StartActivity extends BaseViewActivity {

    /**
     * Set when the welcome image is tapped; both the posted and the immediate navigation in
     * gotoNextPageDelayed skip gotoNextPage once it is true, so the tap's own navigation is not
     * repeated.
     */
    boolean welcomeClicked = false;
    /**
     * Makes checkVersion and onError act only once between them, although checkUpdate runs on every
     * onResume that finds all permissions granted.
     */
    private boolean updateChecked;
    //广告
    @BindView(R.id.activity_chooser_view_content) ImageView icon;
    /**
     * Captured when the activity object is created; gotoNextPageDelayed measures the time spent on
     * the splash from here.
     */
    private long startTime =System.currentTimeMillis();
    /**
     * Kept so onResume does not request permissions again while the warning is on screen, and so
     * onDestroy can dismiss it.
     */
    private Dialog permissionDialog;
    private String packageName;
    /**
     * Counts granted permission results; onPermissionRetry reads it.
     */
    private int permissionRetryCount = 0;

    // Request codes: 4659 storage, 4660 camera, 4661 microphone
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which Android delivers when a request is cancelled, is treated
        // the same as a denial and shows the warning dialog.
        if (requestCode == 4659) {
            // Request for storage permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission has been granted, continue as usual
                onPermissionRetry();
            } else {
                // permission was not granted
                showPermissionDialog("存储");
            }
        } else if (requestCode == 4660) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission has been granted, continue as usual
                onPermissionRetry();
            } else {
                // permission was not granted
                showPermissionDialog("相机");
            }
        } else if (requestCode == 4661) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission has been granted, continue as usual
                onPermissionRetry();
            } else {
                // permission was not granted
                showPermissionDialog("麦克风");
            }
        }

    }

    /**
     * Shows a warning naming the denied permission; its settings button opens the system
     * app-details screen for the package name in PropertiesUtil.PROCESS_NAME, and its exit button
     * closes this activity.
     */
    private void showPermissionDialog(String permissionType) {
        String appName = PropertiesUtil.appName;
        packageName = PropertiesUtil.PROCESS_NAME;
        permissionDialog = DialogUtil.show("警告！", "请前往设置->应用->" + appName + "->权限中打开"
            + permissionType + "权限，否则功能无法正常运行！", "设置", "退出", this,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // 根据包名打开对应的设置界面
                        Intent intent = new Intent(
                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                        // If starting the settings screen throws, the stack trace is printed and
                        // the dialog stays open, because dismiss only runs after startActivity
                        // returns.
                        intent.setData(Uri.fromParts("package", packageName, null));
                        context.startActivity(intent);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
    }

    /**
     * Checks storage, then camera, then microphone, and requests only the first one missing, so
     * each call asks for at most one permission; the rationale and non-rationale branches send the
     * same request. With all three granted it goes straight on to the update check.
     */
    private void requestPermissions() {
        LogUtil.i("StartActivity", "requestPermission");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            LogUtil.i("StartActivity", "checkSelfPermission");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LogUtil.i("StartActivity", "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    4659);

            } else {
                LogUtil.i("StartActivity", "requestPermissions");
                ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    4659);
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            LogUtil.i("StartActivity", "checkSelfPermission");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
                LogUtil.i("StartActivity", "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.CAMERA},
                    4660);

            } else {
                LogUtil.i("StartActivity", "requestPermissions");
                ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.CAMERA},
                    4660);
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED) {
            LogUtil.i("StartActivity", "checkSelfPermission");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
                LogUtil.i("StartActivity", "shouldShowRequestPermissionRationale");
                ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.RECORD_AUDIO},
                    4661);
            } else {
                LogUtil.i("StartActivity", "requestPermissions");
                ActivityCompat.requestPermissions(this,
                    new String[] {Manifest.permission.RECORD_AUDIO},
                    4661);
            }
        } else {
            proceedAfterPermissions();
        }
    }

    /**
     * Only the third and later granted results go on to the update check from here; earlier ones
     * rely on onResume, which runs again after the permission prompt closes and continues once all
     * three are granted.
     */
    private void onPermissionRetry() {
        permissionRetryCount++;
        if (permissionRetryCount > 2) {
            proceedAfterPermissions();
        }
    }

    private void proceedAfterPermissions() {
        checkUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a permission prompt or from the settings
        // screen opened by the warning dialog.
        boolean hasStoragePermissions = PermissionUtil.hasStoragePermissions(this);
        boolean hasCameraPermissions = PermissionUtil.hasCameraPermissions(this);
        boolean hasAudioPermissions = PermissionUtil.hasAudioPermissions(this);
        if (hasStoragePermissions && hasCameraPermissions && hasAudioPermissions)

        {
            proceedAfterPermissions();
        } else if (permissionDialog == null || !permissionDialog.isShowing()) {
            // Skipped while the warning dialog is showing, so a new system prompt is not stacked
            // on top of it.
            requestPermissions();
        }
    }

    /**
     * Picks the next screen: the guide while SaveDate reports a first launch; otherwise the stored
     * user JSON decides, where an empty string or JSON that does not parse to a User leads to
     * login, and a parsed User is stored in GlobalVariable before MainActivity starts. Each branch
     * finishes this activity so it is not left on the back stack.
     */
    private void gotoNextPage() {
        if (SaveDate.getInstence(getApplicationContext()).isOnce()) {
            Intent intent = new Intent();
            intent.setClass(StartActivity.this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            String userJson = SaveDate.getInstence(this).getUser();
            if (TextUtils.isEmpty(userJson)) {
                LoginActivity.start(StartActivity.this, null);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
            } else {
                User user = JsonUtils.objectFromJson(userJson, User.class);
                if (user == null) {
                    LoginActivity.start(StartActivity.this, null);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    finish();
                } else {
                    GlobalVariable.getInstance().setUser(user);
                    MainActivity.start(StartActivity.this, null);
                    finish();
                }
            }
        }
    }


    /**
     * 检查更新
     */
    private void checkUpdate() {
        Log.e("mumu","interfase:"+ HttpClient.interfase);
        // onError navigates only if checkVersion has not already run, and onVersionBean hands the
        // fetched version to checkVersion, which applies the same guard.
        UpDataUtils upDataUtils = new UpDataUtils(this) {
            @Override
            public void onError() {
                super.onError();
                if (!updateChecked) {
                    updateChecked = true;
                    gotoNextPageDelayed();
                }
            }
            @Override
            public void onVersionBean(Context context, VersionBean versionBean, String savePath) {
                // 比较版本号，判断这是否需要更新
                checkVersion(versionBean);
            }
        };
        upDataUtils.checkUpData(this,"");
    }
    /**
     * An installed version code below the server's getVersionMixno value, for example 12 against
     * 15, starts a forced update through UpDataUtils and no navigation happens here; an equal or
     * higher code, such as 15 against 15, goes on to gotoNextPageDelayed.
     */
    private void checkVersion(VersionBean versionBean) {
        if (updateChecked) {
            return;
        } else {
            updateChecked = true;
        }
        int versionCode = VersionUtil.getVersionCode(this);
        Log.e("mumu","versionCode: "+versionCode+" VersionMixno: " +versionBean.getVersionMixno());
        if (versionCode < versionBean.getVersionMixno()) {
            new UpDataUtils(this).isUpdata(UpDataUtils.FORCE_TYPE, versionBean);
        } else {
            gotoNextPageDelayed();
        }
    }

    /**
     * Keeps the splash on screen for at least 2000 ms counted from startTime: if 700 ms have
     * passed, gotoNextPage is posted to run after 1300 ms; at 2000 ms or more it runs at once.
     * Both paths read welcomeClicked at the moment they would navigate, not when they are
     * scheduled.
     */
    public void gotoNextPageDelayed() {
        //启动停留时间
        long staySecond = System.currentTimeMillis() - startTime;
        if (staySecond < 2000) { //2秒
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!welcomeClicked) gotoNextPage();
                }
            }, 2000 - staySecond);
        } else {
            if (!welcomeClicked) gotoNextPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppManager is initialised before the welcome-image check further down reads
        // AppManager.getUser2.
        AppManager appManager = new AppManager();
        appManager.init(getApplicationContext());
        setContentView(R.layout.activity_logo);
        ButterKnife.bind(this);
        // When PropertiesUtil.LOGSHOW is set and Utils.isClassPad is false, the last saved server
        // addresses replace HttpClient's static ones; the switch happens only when the main
        // address is non-empty, and then the other three are copied even if they are empty. This
        // runs in onCreate, before onResume, so checkUpdate already sees the replaced addresses.
        if(PropertiesUtil.LOGSHOW&&!Utils.isClassPad()){
            String lastUrl= SaveDate.getInstence(getApplication()).getLastUrl();
            String lastUrlExersice= SaveDate.getInstence(getApplication()).getLastUrlExersice();
            String lastUrljifen= SaveDate.getInstence(getApplication()).getLastUrljifen();
            String lastUrlTask= SaveDate.getInstence(getApplication()).getLastUrlTask();
            if(!TextUtils.isEmpty(lastUrl)){
                HttpClient.interfase=lastUrl;
                HttpClient.question=lastUrlExersice;
                HttpClient.JIFENURL=lastUrljifen;
                HttpClient.task=lastUrlTask;
            }
        }
        // 启动广告
        if(AppManager.getUser2(this) != null && !TextUtils.isEmpty( AppManager.getUser2(this).getAppWelcome() )) {
            // When the stored user has a welcome image, it is shown in icon; tapping it navigates
            // at once, opens the welcome link in WebActivity, and sets welcomeClicked so any
            // pending delayed navigation does nothing.
            ImageLoader.load(this,icon, AppManager.getUser2(this).getAppWelcome());
            icon.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    gotoNextPage();
                    WebActivity.start(StartActivity.this,"", AppManager.getUser2(StartActivity.this).getAppWelcomeLink());
                    welcomeClicked = true;
                    StartActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the warning dialog only when it is showing and the activity is not already
        // finishing.
        if (permissionDialog != null && permissionDialog.isShowing() && !isFinishing()) {
            permissionDialog.dismiss();
        }
    }
}
