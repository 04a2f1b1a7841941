/*
 * Collects the ids of the given items whose files exist, asks ResUploadManager to upload the whole
 * list, then listens on the local "change" broadcast. Each broadcast whose item is no longer in
 * state 1 removes that id, and the service stops itself once no ids remain. A start that leaves
 * nothing to wait for stops at once.
 */
package com.almevel.mumu.res.uploadres;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.FileUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 后台上传选中的资源：收到"datas"（UploadResInfo列表）和"chapterId"后交给ResUploadManager，
 * 通过ResUploadManager的"change"广播跟踪，全部结束（成功、失败或取消）后停止。
 */
public class UploadResService extends Service {

    /** 上传中的资源id */
    private final Set<Long> pendingIds = new HashSet<>();

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UploadResInfo info = (UploadResInfo) intent.getSerializableExtra("info");
            // 状态：1 上传中，2 取消，3 失败，4 完成
            if (info != null && info.getState() != 1) {
                // Example: ids 5 and 7 pending; a state-4 broadcast for 5 leaves {7}, and a
                // state-3 broadcast for 7 empties the set and stops the service.
                pendingIds.remove(info.getId());
                if (pendingIds.isEmpty()) {
                    stopSelf();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered in onCreate and removed in onDestroy, so it lives as long as the service
        // does.
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, new IntentFilter("change"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String chapterId = intent.getStringExtra("chapterId");
            List<UploadResInfo> datas = (List<UploadResInfo>) intent.getSerializableExtra("datas");
            if (datas != null && !datas.isEmpty()) {
                for (UploadResInfo info : datas) {
                    // 文件不存在时不会上传，也就不会有结束广播
                    if (FileUtil.isFileExists(info.getFilePath())) {
                        // Ids go into a set, so an id listed twice needs only one end broadcast.
                        pendingIds.add(info.getId());
                    }
                }
                ResUploadManager.getInstance().uploadAll(datas, chapterId);
            }
        }
        // Covers a null intent, an empty list, or files that are all missing.
        if (pendingIds.isEmpty()) {
            stopSelf(startId);
        }
        // The system does not recreate the service after killing it, so uploads still pending at
        // that point are no longer tracked.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
