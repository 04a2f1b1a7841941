/*
 * Runs one file download and exposes it through overridable hooks. The constructor builds a
 * FileDownloader on a request queue taken from the Queue pool and registers the url and target
 * path with a listener that forwards each callback to the matching empty hook. It keeps the
 * returned controller so that pause and reStart act on this same download. Subclasses override
 * only the hooks they need.
 */
package com.almevel.mumuclass.lib_common.request;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.android.volley.toolbox.FileDownloader;

public class FileDownloadTask {

	FileDownloader mDownloader;

    public FileDownloadTask(Context context , String path, String url) {
        mDownloader = new FileDownloader(Queue.getQueue(context), 1);
        // Each anonymous callback forwards to the outer hook through FileDownloadTask.this, so a
        // subclass override runs even though the listener is built inside the constructor.
        controller = mDownloader.add(url, path, new Listener<Void>() {
            @Override
            public void onError(VolleyError error) {
                FileDownloadTask.this.onError(error);
            }

            @Override
            public void onFinish() {
                FileDownloadTask.this.onFinish();
            }

            @Override
            public void onProgressChange(long fileSize, long downloadedSize) {
                FileDownloadTask.this.onProgressChange(fileSize, downloadedSize);
            }

            @Override
            public void onSuccess(Void result) {
                FileDownloadTask.this.onSuccess();
            }
        });
    }
    
    /**
     * Set only by the add call in the constructor, so pause and reStart depend on the constructor
     * having finished without throwing.
     */
    FileDownloader.DownloadController controller;

    protected void onError(VolleyError error) {
    }

    protected void onFinish() {
    }

    protected void onProgressChange(long fileSize, long downloadedSize) {
    }

    protected void onSuccess() {
    }

    public void pause() {
        this.controller.pause();
    }

    public void reStart() {
        this.controller.resume();
    }

    public void clear() {
        this.mDownloader.clearAll();
    }
}
