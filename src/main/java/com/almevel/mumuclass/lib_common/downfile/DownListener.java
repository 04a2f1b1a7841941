/*
 * Receives FileDownloader callbacks for every task it is set on, tracks active tasks by resource
 * id and mirrors each state change into the task's FileInfo tag. Each callback sets finishedCode
 * (1 progress, 2 paused, 3 completed, 4 error or warn), stores the record and broadcasts a
 * "file_download" intent carrying the same code and the FileInfo. Completed, paused and error also
 * notify one optional DownloadListener, and completion posts a score request when the record asks
 * for it. One shared instance exists, so the Context given at first creation serves every later
 * broadcast and toast.
 */
package com.almevel.mumuclass.lib_common.downfile;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.FileInfo;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DownListener extends FileDownloadListener {

    private Context context;

    /**
     * Created on the first getInstence call; later calls return it and ignore their context
     * argument.
     */
    private static DownListener listener;

    /**
     * A single slot: setting it replaces the previous listener, and warn never calls it.
     */
    private DownloadListener downloadListener;

    public interface DownloadListener {
        void completed();

        void paused();

        void error();
    }

    public static DownListener getInstence(Context context) {
        if (null == listener) {
            listener = new DownListener(context);
        }
        return listener;
    }

    // Running tasks keyed by resource id
    private Map<String, BaseDownloadTask> map = new HashMap<String, BaseDownloadTask>();

    private DownListener() {
    }

    private DownListener(Context context) {
        this.context = context;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Every callback skips tasks without a tag and casts any tag to FileInfo.
        if (task.getTag() != null) {
            FileInfo info = (FileInfo) task.getTag();
            // Registers the task as active so getTask can find it; each terminal callback removes
            // it again.
            map.put(info.getResId(), task);
        }
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (task.getTag() != null) {
            FileInfo info = (FileInfo) task.getTag();
            info.setLength(totalBytes);
            info.setProgress(soFarBytes);
            info.setFinishedCode(1);
            info.setSpeed(task.getSpeed());
            // Stored on every progress callback; DownLoadUtil limits these to 100 per task, at
            // least 2000 ms apart.
            info.save();
            Intent intent = new Intent("file_download");
            intent.putExtra("code", 1);
            intent.putExtra("fileInfo", info);
            context.sendBroadcast(intent);
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        if (task.getTag() != null) {
            FileInfo info = (FileInfo) task.getTag();
            // Shows the file name followed by a success message, using the shared context.
            Toast.makeText(context, String.format("%s下载成功", info.getFileName()), Toast.LENGTH_SHORT).show();
            info.setFinishedCode(3);
            info.save();
            map.remove(info.getResId());
            Intent intent = new Intent("file_download");
            intent.putExtra("code", 3);
            intent.putExtra("fileInfo", info);
            context.sendBroadcast(intent);
            // Runs after the broadcast and posts only when the record's addScroe flag is true.
            addScroe(info);
            if (downloadListener != null) {
                downloadListener.completed();
            }
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (task.getTag() != null) {
            FileInfo info = (FileInfo) task.getTag();
            info.setFinishedCode(2);
            // Only a record that is still stored is written, so a pause that follows cancelDown
            // deleting the record does not write it back.
            if (info.isSaved()) {
                info.save();
            }
            map.remove(info.getResId());
            Intent intent = new Intent("file_download");
            intent.putExtra("code", 2);
            intent.putExtra("fileInfo", info);
            context.sendBroadcast(intent);
            if (downloadListener != null) {
                downloadListener.paused();
            }
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        if (task.getTag() != null) {
            FileInfo info = (FileInfo) task.getTag();
            info.setFinishedCode(4);
            info.save();
            map.remove(info.getResId());
            Intent intent = new Intent("file_download");
            intent.putExtra("code", 4);
            intent.putExtra("fileInfo", info);
            context.sendBroadcast(intent);
            if (downloadListener != null) {
                downloadListener.error();
            }
        }
    }

    /**
     * Handled like an error with code 4, but downloadListener is not notified.
     */
    @Override
    protected void warn(BaseDownloadTask task) {
        if (task.getTag() != null) {
            FileInfo info = (FileInfo) task.getTag();
            info.setFinishedCode(4);
            info.save();
            map.remove(info.getResId());
            Intent intent = new Intent("file_download");
            intent.putExtra("code", 4);
            intent.putExtra("fileInfo", info);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Null before pending fires for the task and after it completes, pauses, fails or warns.
     */
    public BaseDownloadTask getTask(String resId) {
        return map.get(resId);
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    private void addScroe(FileInfo info) {
        if (info.isAddScroe()) {
            Map<String, String> map = new TreeMap<>();
            map.put("userId", GlobalVariable.getInstance().getUser().getUid());
            map.put("resId", info.getResId());
            map.put("type", "download");
            // The response handler adds nothing to the base class, and setShowError(false) keeps
            // request failures from being shown.
            PostListenner listenner = new PostListenner(context) {
                @Override
                protected void code2000(ResponseResult responseResult) {
                    super.code2000(responseResult);
                }
            };
            listenner.setShowError(false);
            HttpClient.addScroeAfterDown(context, map, listenner);
        }
    }
}
