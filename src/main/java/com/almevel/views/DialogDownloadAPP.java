/*
 * Shows a full-width dialog that downloads an APK from the given URL into the app's download
 * directory and reports progress on a bar. When the download finishes, it hands the file to the
 * system package installer. The constructor fixes the target file from the download path and the
 * name. Each call to show() sizes the window and starts a new download. The download listener
 * drives the progress bar and, from onFinish, calls installApk(), which launches the installer,
 * clears the tracked activities and dismisses the dialog.
 */
package com.almevel.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;

public class DialogDownloadAPP extends Dialog {

    private Context context;
    /**
     * Same directory and file name the download request writes to (download path + apkName +
     * ".apk"), so installApk finds the finished file here.
     */
    private File apkFile;

    @BindView(R.id.progressbar)
    ProgressBar progressbar;

    @BindView(R.id.tv_desc)
    public TextView tvDesc;

    private String downloadUrl;
    private String apkName;

    public DialogDownloadAPP(Context context,String downloadUrl,String apkName) {
        super(context, com.almevel.template.R.style.MyDialogStyle);
        setContentView(com.almevel.template.R.layout.dialog_download_apps_view);
        // Binding has to follow setContentView so the bound ids already exist in the dialog's view
        // tree.
        ButterKnife.bind(this);
        this.context = context;
        this.apkName = apkName;
        this.downloadUrl = downloadUrl;

        apkFile = new File(FileUtil.getDownLoadPath(), apkName + ".apk");
    }

    @Override
    public void show() {
        super.show();
        // Stretches the window to the full display width; the attributes are set after
        // super.show() so they apply to the window that is now showing.
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = width;
        getWindow().setAttributes(attributes);

        // The back key can dismiss the dialog, but a touch outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        startDownload();
    }

    private void startDownload(){

        // Writes to the same folder and file name as apkFile, which keeps the download and the
        // later install in step.
        DownloadRequest mDownloadRequest = NoHttp.createDownloadRequest(downloadUrl, FileUtil.getDownLoadPath(), apkName+".apk", true, false);
        // Queued with what = 0; the listener below only touches the bound progress bar and, at the
        // end, starts the install.
        NoHttp.getDownloadQueueInstance().add(0, mDownloadRequest, new DownloadListener() {
            @Override
            public void onDownloadError(int i, Exception e) {

            }

            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders,
                                long allCount) {
                // The bar field becomes null once the bindings are cleared by unbind, so every
                // callback checks it first.
                if (progressbar != null) {
                    progressbar.setMax(100);
                }
            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {
                if (progressbar != null) {
                    // progress is a percentage, which matches the max of 100 set in onStart.
                    progressbar.setProgress(progress);
                }
            }

            @Override
            public void onFinish(int what, String filePath) {
                // Forces the bar to full on finish, whatever the last progress callback reported;
                // the toast is shown only while the bar is still bound.
                if (progressbar != null) {
                    progressbar.setMax(100);
                    progressbar.setProgress(100);
                    ToastUtils.showLongToast("下载完成");
                }

                // Any exception from building or launching the install intent is caught and
                // printed, so it does not escape the download callback.
                try {
                    installApk();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(int i) {

            }
        });

    }

    /**
     * 安装应用
     */
    private void installApk() {
        // If the file is missing, nothing happens and the dialog stays open.
        if (apkFile == null || !apkFile.exists()) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent start from a Context that may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, PropertiesUtil.PROCESS_NAME + ".fileprovider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + apkFile.getAbsolutePath()), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
        // After the installer is launched, the global activity list is cleared and the dialog
        // closes.
        GlobalVariable.getInstance().clearActivities();

        dismiss();
    }


}
