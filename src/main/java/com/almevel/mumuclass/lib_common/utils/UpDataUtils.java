/*
 * Checks the server for a newer app version and shows a forced or optional update dialog.
 * checkUpData sends the build channel to the server and parses the reply into a VersionBean.
 * onVersionBean compares the installed version code with the bean's minimum and latest numbers. It
 * then calls isUpdata on a new UpDataUtils, which stores the bean and download url in fields that
 * the dialogs' button handlers read later, so isUpdata must run before either show method.
 * Accepting either dialog opens DialogDownloadApp with that url, while the forced path's exit
 * button and back key end the process.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.VersionBean;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.service.DownloadApkService;
import com.almevel.mumuclass.lib_common.service.ICallbackResult;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.DialogDownloadApp;
import com.almevel.mumuclass.lib_common.view.DownLoadVersionDialog;

import java.util.HashMap;
import java.util.Map;

public class UpDataUtils {

    /**
     * These are the type codes isUpdata switches on; any other value passes the url check but
     * shows no dialog.
     */
    public static final int FORCE_TYPE = 0X11;// 强制更新
    public static final int SELECT_TYPE = 0X12;

    private Context context;
    VersionBean bean;
    private String downLoad_url = "";

    public UpDataUtils(Context context) {
        this.context = context;
    }


    /**
     * The context must be an Activity, or the cast throws ClassCastException; this returns false
     * once the activity is finishing, so no dialog is attached to a closing window.
     */
    private boolean isValidContext(Context c) {
        Activity a = (Activity) c;
        return !a.isFinishing();
    }


    /**
     * 判断版本号是否是强制更新或是可选择更新
     *
     * @param type 更新类型
     */
    public void isUpdata(int type, VersionBean versionBean) {
        // Stores the bean and url for the button handlers; a null or empty download url means
        // there is no update, and nothing is shown.
        this.bean = versionBean;
        downLoad_url = bean.getDownloadUrl();
        if (!TextUtils.isEmpty(downLoad_url)) {// have new version
            // 前提是要判定当前的callcontext是否valad
            if (!isValidContext(context))
                return;
            switch (type) {
                case FORCE_TYPE:
                    showForceUpdateDialog();
                    break;
                case SELECT_TYPE:
                    showUpdateDialog();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 网络错误
     */
    public void onError() {

    }

    /**
     * 解析版本信息,决定是否升级
     */
    public void onVersionBean(Context context, VersionBean bean, String errorMsg) {


        // Example: installed 5 and minimum 6 gives a forced update; installed 5, minimum 4 and
        // latest 7 gives an optional prompt only if the last prompt was more than 172,800,000 ms
        // (two days) ago. If the app is up to date, the toast appears only when errorMsg is
        // non-empty, so callers pass text when they want feedback. Each branch builds a new
        // UpDataUtils from the passed context rather than using this instance.
        int curVersionCode = VersionUtil.getVersionCode(context);
        if (curVersionCode < bean.getVersionMixno()) {// 强制更新
            UpDataUtils upDataUtils = new UpDataUtils(context);
            upDataUtils.isUpdata(FORCE_TYPE, bean);
        } else if (curVersionCode < bean.getVersionNo()) {// 非强制更新
            if ((System.currentTimeMillis() - SaveDate.getInstence(context).getCheckVersionTime()) > 2 * 24 * 60 * 60 * 1000L) {// 超过两天提示更新
                UpDataUtils upDataUtils = new UpDataUtils(context);
                upDataUtils.isUpdata(SELECT_TYPE, bean);
                // The time is saved after isUpdata returns, even if isUpdata showed nothing
                // because the url was empty or the activity was finishing, so the optional prompt
                // is offered at most once per two-day window.
                SaveDate.getInstence(context).setCheckVersionTime(System.currentTimeMillis());
            }
        } else {
            // 不需要版本更新
            if (!TextUtils.isEmpty(errorMsg)) {
                Toast.makeText(context, "您已经是最新版本啦!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The first back press (repeat count 0) kills the process, and returning true consumes the key
     * so the dialog is not simply cancelled; other keys return false and keep their default
     * handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                System.exit(0);
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Behaves the same as keylistener; it is attached to the download dialog, so back during a
     * forced download exits the app.
     */
    DialogInterface.OnKeyListener noKeylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                System.exit(0);
                return true;
            } else {
                return false;
            }
        }
    };

    Intent intentDownload;
    private boolean isBinded = false;


    // 下载完成后解绑服务
    private ICallbackResult callback = new ICallbackResult() {
        @Override
        public void OnBackResult(Object o) {
            if ("finish".equals(o)) {
                if (intentDownload != null && conn != null)
                    context.getApplicationContext().unbindService(conn);
            }
        }
    };

    /**
     * On connect, the binder gets this object's callback before start() is called, so the finish
     * report can trigger the unbind. isBinded only mirrors the connection state.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (DownloadApkService.DownloadBinder) service;
            LogUtil.e("服务启动!!!");
            binder = (DownloadApkService.DownloadBinder) service;
            isBinded = true;
            binder.addCallback(callback);
            binder.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }
    };
    private DownloadApkService.DownloadBinder binder;


    /**
     * 强制升级--下载
     *
     * @param url 下载地址
     */
    public void showForceDownloadDialog(String url) {
        // Neither outside touches nor back can cancel this dialog; the only way out while it is
        // open is the exit from noKeylistener.
        DialogDownloadApp dialog = new DialogDownloadApp(context, R.style.MyDialogStyleTop, url);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(noKeylistener);
        dialog.show();
    }

    private DownLoadVersionDialog dialog;

    /**
     * 强制升级
     */
    public void showForceUpdateDialog() {

        // The dialog is kept in a field so the click listeners below can dismiss it.
        // setCancelable(true) has little effect, because keylistener consumes the first back press
        // and exits.
        dialog = new DownLoadVersionDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setOnKeyListener(keylistener);
        dialog.show();
        dialog.message.setText(bean.getVersionRemark());
        dialog.message.setGravity(Gravity.LEFT);
        TextView right_btn = (TextView) dialog.findViewById(R.id.right_btn);
        right_btn.setText(R.string.update_now);
        // 立即更新
        right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replaces the prompt with the download dialog for the url stored by isUpdata.
                dialog.dismiss();
                showForceDownloadDialog(downLoad_url);
            }
        });

        TextView left_btn = (TextView) dialog.findViewById(R.id.left_btn);
        left_btn.setText(R.string.exit_app);
        // 退出应用
        left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Leaving a forced update without updating ends the whole process instead of
                // returning to the app.
                System.exit(0);
            }
        });

    }


    /**
     * 可选择升级--下载
     */
    public void showUpdateDialog() {
        // A local final dialog with no key listener, so outside touches and the back key close it
        // without side effects.
        final DownLoadVersionDialog dialog = new DownLoadVersionDialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.message.setText(bean.getVersionRemark());
        dialog.message.setGravity(Gravity.LEFT);
        TextView right_btn = (TextView) dialog.findViewById(R.id.right_btn);
        right_btn.setText(R.string.exp_now);
        // 立即体验
        right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses the same non-cancellable download dialog as the forced path, so once the
                // user accepts an optional update it cannot be dismissed.
                showForceDownloadDialog(downLoad_url);
            }
        });

        TextView left_btn = (TextView) dialog.findViewById(R.id.left_btn);
        left_btn.setText(R.string.exp_after);
        // 取消
        left_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    public void checkUpData(final Context context, final String errorMsg) {
        Map<String, String> params = new HashMap<>();
        // The only request parameter is the build channel.
        params.put("channel", PropertiesUtil.CHANNEL);

        HttpClient.getAndroidVersion(context, params, new PostListenner(context, null) {
            @Override
            protected void code2000(ResponseResult response) {
                super.code2000(response);
                // A reply that cannot be parsed goes to onError, and so do non-2000 codes and
                // transport errors below; onError is empty, so every failure path shows the user
                // nothing.
                VersionBean versionBean = JsonUtils.objectFromJson(response.getResult(), VersionBean.class);
                if (versionBean == null) {
                    onError();
                    return;
                }
                onVersionBean(context, versionBean, errorMsg);
            }

            @Override
            protected void codeOther(ResponseResult response) {
                super.codeOther(response);
                onError();
            }

            @Override
            protected void error() {
                super.error();
                onError();
            }
        });
    }

}
