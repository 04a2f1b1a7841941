/*
 * A dialog that downloads an APK from the URL passed to its three-argument constructor and then
 * opens the system installer for it. onCreate finds the progress bar and text view and starts the
 * download through the NoHttp download queue. The queue's listener feeds percentages into both
 * views. On finish it sets the shared progress field to 100 and installs; on error it makes the
 * text tappable to retry. The file path is computed once per download and later read by
 * installApk, so installApk works only after downloadApk has run.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.Locale;

/**
 * Only the three-argument constructor sets context and apkUrl; downloadApk and installApk
 * dereference both, so the one-argument form cannot reach a working download.
 */
public class DialogDownloadApp extends Dialog {

    /**
     * Written to 100 by onFinish; onProgress passes its own parameter to the views instead.
     */
    private int progress;

    private boolean canceled;

    private final int SUCCESS_DOWN_LOAD = 12;

    private final int CANCEL_DOWNLOAD = 11;

    private final int DOWNLOAD_ERROR = 14;

    private final int SET_PROGRESS = 13;

    private final int URL_ERROR = 15;

    private Thread downLoadThread;

    ProgressBar progressbar;

    private File file;

    public TextView tvDesc;


    private int lastRate = 0;

    private Context context;
    private String apkUrl;


    public DialogDownloadApp(Context context) {
        super(context);
    }

    public DialogDownloadApp(Context context, int theme, String apkUrl) {
        super(context, theme);
        this.context = context;
        this.apkUrl = apkUrl;
    }

    /**
     * Calling this again, as the error retry does, recomputes file and queues a fresh request.
     */
    private void downloadApk() {
        String urlName = apkUrl.substring(apkUrl.lastIndexOf("/"), apkUrl.length());
        file = new File(FileUtil.getDownLoadPath(), urlName);

        // The same name is passed as the request's file name, so the downloaded file lands where
        // the file field points and installApk can find it.
        DownloadRequest downloadRequest = NoHttp.createDownloadRequest(apkUrl, FileUtil.getDownLoadPath(), apkUrl.substring(apkUrl.lastIndexOf("/")), true, false);
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long beforeLength, Headers header, long allCount) {
            }


            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                setProgressbarText(progress);
                setProgress(progress);
            }

            // Inside this anonymous class, progress resolves to the dialog's field because
            // onFinish has no parameter of that name, so both views receive 100 before the install
            // starts.
            @Override
            public void onFinish(int what, String filePath) {
                DialogDownloadApp.this.progress = 100;
                setProgressbarText(progress);
                setProgress(progress);
                DialogDownloadApp.this.finishDownload();
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                DialogDownloadApp.this.errorDownload();
            }

            @Override
            public void onCancel(int what) {
            }
        };
        // The first argument, 0, is the "what" value the listener's callbacks receive back.
        NoHttp.getDownloadQueueInstance().add(0, downloadRequest, downloadListener);
    }

    /**
     * The retry listener replaces the text view's click handling, and setProgressbarText
     * overwrites the error text once progress arrives again.
     */
    private void errorDownload() {
        ToastUtils.showLongToast(context.getResources().getString(R.string.update_version_error));
        tvDesc.setText(R.string.update_version_error_download);
        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e(apkUrl);
                downloadApk();
            }
        });
    }


    private void findView() {
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
    }

    /**
     * Installs right away and also leaves the text tappable, so the user can reopen the installer
     * if they backed out of it.
     */
    private void finishDownload() {
        tvDesc.setText(R.string.complete_download);
        tvDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installApk();
            }
        });
        installApk();
    }

    /**
     * 安装
     */
    private void installApk() {
        // Does nothing when the download has not produced the file yet.
        if (file != null && file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Starting an activity from a context that may not be an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(context, PropertiesUtil.PROCESS_NAME + ".fileprovider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()),
                        "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_app_view);
        findView();
        // Views are found first because the download callbacks write to progressbar and tvDesc.
        // Dialog.onCreate runs when the dialog is first shown, so that is when the download
        // starts.
        downloadApk();
    }

    public void setProgress(int progress) {
        progressbar.setProgress(progress);
    }

    public void setProgressbarText(int progress) {
        // "%%" prints a literal percent sign, so 42 ends the text with "42%".
        tvDesc.setText(String.format(Locale.getDefault(), "已经下载%d%%", progress));
    }

    @Override
    public void show() {
        super.show();
        // Width is a fraction of the screen width: 5/7 in portrait, e.g. 1080 px gives 771, and
        // 1/2 in landscape, e.g. 1920 px gives 960.
        if (DisplayUtil.getScreenWidth(context) < DisplayUtil.getScreenHeigth(context)) {// 竖屏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (DisplayUtil.getScreenWidth(context) * 5f / 7f);
            getWindow().setAttributes(params);
        } else {// 横屏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (DisplayUtil.getScreenWidth(context) * 1f / 2f);
            getWindow().setAttributes(params);
        }

    }
}
