/*
 * Starts, pauses and cancels FileDownloader tasks for FileInfo records kept in the LitePal
 * database, and builds new FileInfo records from DataBean entries. Every entry point takes the
 * shared DownListener through the application context and installs the static downloadListener on
 * it, so whatever that field holds at call time receives the callbacks. The local file path is the
 * DOWNLOAD_URL prefix plus the record's real name, and it must resolve inside that directory.
 */
package com.almevel.mumuclass.lib_common.downfile;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.FileInfo;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DownLoadUtil {
    public static BaseDownloadTask startDown(Context context, FileInfo info) {
        BaseDownloadTask task = null;
        if (info != null) {
            String url = DownLoadService.DOWNLOAD_URL + info.getRealName();
            // A real name such as "../x" resolves outside the directory, so the method returns
            // null before anything is saved.
            if (!isInsideDir(DownLoadService.DOWNLOAD_URL, url)) {
                return null;
            }
            info.setFinishedCode(1);
            FileInfo savedInfo = findSQLFileInfo(info.getResId());
            // An unsaved info for a resId that already has a row replaces that row, keeping one
            // record per resId.
            if (savedInfo != null && !info.isSaved()) {
                savedInfo.delete();
            }
            info.save();
            DownListener listener = DownListener.getInstence(context.getApplicationContext());
            listener.setDownloadListener(downloadListener);
            // A task still active for this resId is returned instead of starting a second
            // download.
            if (listener.getTask(info.getResId()) != null) {
                task = listener.getTask(info.getResId());
            } else {
                // Downloads from info.getUrl() into the checked local path, with progress
                // callbacks capped at 100 and spaced at least 2000 ms apart.
                task = FileDownloader.getImpl().create(info.getUrl())
                        .setCallbackProgressMinInterval(2000).setCallbackProgressTimes(100)
                        .setPath(url).setListener(listener);
                // The tag links the task to its FileInfo; DownListener ignores untagged tasks.
                task.setTag(info);
                task.start();
            }
        }
        return task;
    }

    public static BaseDownloadTask stopDown(Context context, String resId) {
        DownListener listener = DownListener.getInstence(context.getApplicationContext());
        listener.setDownloadListener(downloadListener);
        BaseDownloadTask task = listener.getTask(resId);
        // With no active task for resId, nothing changes and null is returned.
        if (task != null) {
            FileInfo info = (FileInfo) task.getTag();
            // Stores the paused state at once; the paused callback writes it again when
            // FileDownloader stops the task.
            info.setFinishedCode(2);
            info.save();
            FileDownloader.getImpl().pause(task.getId());
        }
        return task;
    }

    public static BaseDownloadTask cancelDown(Context context, FileInfo info) {
        DownListener listener = DownListener.getInstence(context.getApplicationContext());

        listener.setDownloadListener(downloadListener);
        BaseDownloadTask task = listener.getTask(info.getResId());
        if (task != null) {
            FileInfo taskInfo = (FileInfo) task.getTag();
            // Deletes the task's own record before pausing; with no active task, the passed info
            // is deleted instead.
            taskInfo.delete();
            FileDownloader.getImpl().pause(task.getId());
        } else {
            info.delete();
        }
        return task;
    }

    public static FileInfo findSQLFileInfo(String resId) {
        // A null resId is replaced so the query argument is never null; only the first match is
        // returned.
        List<FileInfo> list = DataSupport.where("resId = ?", resId == null ? "" : resId).find(FileInfo.class);
        return StringUtils.isEmpty(list) ? null : list.get(0);
    }

    public static FileInfo setNewFileInfo(Context context, DataBean bean, String subjectName, String dirName) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setResId(bean.getUid());
        fileInfo.setFileName(bean.getName());
        fileInfo.setRealName(bean.getFileName());
        fileInfo.setAddScroe(bean.isAddScroe());
        fileInfo.setUrl(bean.getFileLocation());
        fileInfo.setProgress(0);
        fileInfo.setLength(0L);
        fileInfo.setFileType(bean.getFileType());
        fileInfo.setSubjectName(subjectName);
        fileInfo.setDirName(dirName);
        // Starts at code 5, outside the 1 to 4 the download callbacks set, with zero progress and
        // length.
        fileInfo.setFinishedCode(5);
        fileInfo.setFinishedTime(DateUtils.getPresentDate());
        return fileInfo;
    }

    /**
     * Shared by every call here; assign it before starting, stopping or cancelling so it is the
     * one installed.
     */
    public static DownListener.DownloadListener downloadListener;

    private static boolean isInsideDir(String base, String path) {
        try {
            String basePath = new File(base == null ? "" : base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps a sibling from matching: base /d/files does not contain
            // /d/files2/a, because that path does not start with /d/files/. A path equal to the
            // base also fails.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so startDown returns null.
            return false;
        }
    }

}
