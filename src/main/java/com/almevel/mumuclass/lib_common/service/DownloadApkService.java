/*
 * A bound service that downloads an APK and hands it to the system installer. A client binds with
 * a URL extra, registers callbacks through DownloadBinder and calls start. The started flag stops
 * a second start from launching another download until the first completes or fails. Every
 * outcome, including an empty URL, ends in notifyFinished.
 */
package com.almevel.mumuclass.lib_common.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a new version of the app (the "url" extra of the binding intent) into the download
 * folder with the app's downloader, then opens the installer. The screen that bound it hears
 * "finish" through its ICallbackResult when the download has ended, whatever the outcome.
 */
public class DownloadApkService extends Service {
    /**
     * Callbacks are only added, never removed, for the life of the service.
     */
    private final List<ICallbackResult> callbacks = new ArrayList<>();
    private String url;
    private boolean started;

    /** The binding: register a callback, then start the download. */
    public class DownloadBinder extends Binder {
        public void addCallback(ICallbackResult callback) {
            callbacks.add(callback);
        }

        public void start() {
            startDownload();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null when the intent or the extra is missing; it replaces any URL from an earlier bind.
        url = intent == null ? null : intent.getStringExtra("url");
        return new DownloadBinder();
    }

    private void startDownload() {
        // Blocks a second start while a download runs; the flag is cleared in both listener
        // outcomes.
        if (started) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // With an empty URL the callbacks still hear "finish", so the waiting screen is
            // released, and started stays false.
            notifyFinished();
            return;
        }
        started = true;
        // The file name is the text after the last '/', so "a/b/v2" gives "v2", which then becomes
        // "v2.apk". The check is case-insensitive, so "V2.APK" is kept as is.
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (!name.toLowerCase().endsWith(".apk")) {
            name = name + ".apk";
        }
        final File apk = new File(FileUtil.getDownLoadPath(), name);
        // Initialises the downloader with the application context before the task is created.
        FileDownloader.setup(getApplicationContext());
        FileDownloader.getImpl().create(url).setPath(apk.getAbsolutePath()).setListener(new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                started = false;
                // The installer is asked to open first, and the callbacks are notified after it.
                install(apk);
                notifyFinished();
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Clearing the flag lets a later start retry the same URL.
                started = false;
                LogUtil.e("apk download failed: " + e);
                Toast.makeText(getApplicationContext(), "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                notifyFinished();
            }
        }).start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(this, PropertiesUtil.PROCESS_NAME + ".fileprovider", apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // If the installer activity fails to start, the error is only logged; the callbacks still
        // get "finish" afterwards.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyFinished() {
        // Loops over a copy, so a callback that adds to the list during delivery does not break
        // the loop.
        for (ICallbackResult callback : new ArrayList<>(callbacks)) {
            callback.OnBackResult("finish");
        }
    }
}
