package com.almevel.mumuclass.lib_common.downfile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.entity.FileInfo;

/**
 * Resource downloads. Files are kept in DOWNLOAD_URL under their real names. Started with the
 * action "START_CODE" or "STOP_CODE" and the "resId" extra of a stored download record, it
 * starts or pauses that download through DownLoadUtil.
 */
public class DownLoadService extends Service {
    /** The folder downloaded resources are saved in (with a trailing separator). */
    public static String DOWNLOAD_URL = BaseApplication.CACHEPATH + "appfilesdownload/";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String resId = intent.getStringExtra("resId");
            if ("START_CODE".equals(intent.getAction())) {
                FileInfo info = DownLoadUtil.findSQLFileInfo(resId);
                if (info != null) {
                    DownLoadUtil.startDown(this, info);
                }
            } else if ("STOP_CODE".equals(intent.getAction())) {
                DownLoadUtil.stopDown(this, resId);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
