/*
 * Runs single-file uploads to Qiniu storage on a fixed pool of two threads, all sharing one
 * Configuration built in the constructor. startUpload wraps an UploadResInfo in a QiniuUploadTask
 * with the current UploadListener, adds it to uploadList and submits it. The task's finish
 * callback removes it from the list again. cancelTask sets the cancel flag on each listed task
 * whose info id matches. setUpladListener has to come before startUpload, because each task keeps
 * the listener it was given when it was created.
 */
package com.almevel.mumuclass.lib_common.utils.upload;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QiNiuUploadResManager {

    private static class Inner {
        /**
         * Holder idiom: the manager is built the first time instance() reads Inner.manager, and
         * class initialization makes that happen only once.
         */
        private static QiNiuUploadResManager manager = new QiNiuUploadResManager();
    }

    private Configuration config = null;
    private ExecutorService fixedThreadPool;
    private List<QiniuUploadTask> uploadList = new ArrayList<>();

    private UploadListener upladListener;
    private FinishListener finishListener;

    private QiNiuUploadResManager() {
        init();
    }

    interface FinishListener {
        void finish(QiniuUploadTask task);
    }


    private void init() {
        // 最多同时两个线程上传
        fixedThreadPool = Executors.newFixedThreadPool(2);
        //指定空间
       Zone zone = FixedZone.zone0;
       // The zone given to the builder is a fixed zone made from the single upload host in
       // PropertiesUtil.QINIU_UP_HOST.
       Zone zoneC = new FixedZone(new String[]{PropertiesUtil.QINIU_UP_HOST});
        // 初始化 Configuration
        config = new Configuration.Builder()
                .chunkSize(512 * 1024)
                .putThreshhold(1024 * 1024)
                .connectTimeout(10)
                .useHttps(PropertiesUtil.QINIU_UP_HTTPS)
                .responseTimeout(60)
                .zone(zoneC)
                .build();
    }

    /**
     * 获取单例
     */
    public static QiNiuUploadResManager instance() {
       return Inner.manager;
    }

    /**
     * 取消正在运行中的任务
     */
    public void cancelTask(UploadResInfo info) {
        for (QiniuUploadTask task : uploadList) {
            // Cancelling only sets a flag that the SDK polls, so the task stays in uploadList
            // until its finish callback runs.
            if (info.getId() == task.getInfo().getId()) {
                task.cancel();
            }
        }
    }

    public void setFinishListener() {
        this.finishListener = finishListener;
    }

    public void setUpladListener(UploadListener upladListener) {
        this.upladListener = upladListener;
    }

    public void startUpload(UploadResInfo info) {
        QiniuUploadTask task = new QiniuUploadTask(config, info, upladListener);
        task.setFinishListener(new FinishListener() {
            @Override public void finish(QiniuUploadTask task) {
                // 上传结束 从列表中移除
                if(uploadList == null || uploadList.size() <= 0) {
                    return;
                }
                for (QiniuUploadTask t:uploadList) {
                    // Returning right after remove ends the loop before the iterator is used again
                    // on the changed list. Only the first task with the same id is removed.
                    if(t.getInfo().getId() == task.getInfo().getId()) {
                        uploadList.remove(t);
                        return;
                    }
                }
            }
        });
        // The task is listed before it is submitted, so cancelTask can reach it even while it is
        // still waiting in the pool queue.
        uploadList.add(task);
        // The pool runs at most two tasks' run() at a time. run() begins by fetching an upload
        // token.
        fixedThreadPool.execute(task);
    }

    public interface UploadListener {
        void onProgress(int precent);
        void onStart();
        void onFinish();
        void onError();
        void onCancel();
    }
}
