/* Stand-in for the Volley fork the app was built with (see VolleyError.java): not served on Maven Central. */
package com.android.volley.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads files to a path, at most parallelTaskCount at a time (the others wait their turn).
 * Bytes go to "<path>.tmp" first, which is renamed to the path when complete; a paused download
 * keeps its partial file and resume() continues from where it stopped (HTTP Range). Callbacks come
 * on the main thread: onProgressChange while running, then onSuccess(null) or onError, then onFinish;
 * a discarded download gets onCancel, then onFinish.
 */
public class FileDownloader {

    private static final int CONNECT_TIMEOUT_MS = 20 * 1000;
    private static final int READ_TIMEOUT_MS = 60 * 1000;

    private final RequestQueue requestQueue;
    private final ThreadPoolExecutor executor;
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final List<DownloadController> tasks = new ArrayList<DownloadController>();

    public FileDownloader(RequestQueue queue, int parallelTaskCount) {
        this.requestQueue = queue;
        int threads = Math.max(1, parallelTaskCount);
        executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "volley-download");
                t.setDaemon(true);
                return t;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the download of url into storeFilePath and returns its controller. */
    public DownloadController add(String url, String storeFilePath, Listener<Void> listener) {
        DownloadController controller = new DownloadController(url, storeFilePath, listener);
        synchronized (tasks) {
            tasks.add(controller);
        }
        controller.schedule();
        return controller;
    }

    /** Discards every download of this downloader, running, waiting or paused. */
    public void clearAll() {
        List<DownloadController> all;
        synchronized (tasks) {
            all = new ArrayList<DownloadController>(tasks);
            tasks.clear();
        }
        for (DownloadController c : all) {
            c.discard();
        }
    }

    private void remove(DownloadController controller) {
        synchronized (tasks) {
            tasks.remove(controller);
        }
    }

    /** Controls one download. */
    public class DownloadController {

        public static final int STATUS_WAITING = 0;
        public static final int STATUS_DOWNLOADING = 1;
        public static final int STATUS_PAUSE = 2;
        public static final int STATUS_SUCCESS = 3;
        public static final int STATUS_DISCARD = 4;

        private final String url;
        private final String storeFilePath;
        private final Listener<Void> listener;
        private volatile int status = STATUS_WAITING;
        private volatile HttpURLConnection connection;

        DownloadController(String url, String storeFilePath, Listener<Void> listener) {
            this.url = url;
            this.storeFilePath = storeFilePath;
            this.listener = listener;
        }

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public String getStoreFilePath() {
            return storeFilePath;
        }

        /** Stops a waiting or running download, keeping what was downloaded. */
        public synchronized boolean pause() {
            if (status != STATUS_WAITING && status != STATUS_DOWNLOADING) {
                return false;
            }
            status = STATUS_PAUSE;
            disconnect();
            return true;
        }

        /** Continues a paused download. */
        public synchronized boolean resume() {
            if (status != STATUS_PAUSE) {
                return false;
            }
            status = STATUS_WAITING;
            schedule();
            return true;
        }

        /** Stops the download for good and deletes its partial file. */
        public boolean discard() {
            synchronized (this) {
                if (status == STATUS_SUCCESS || status == STATUS_DISCARD) {
                    return false;
                }
                status = STATUS_DISCARD;
                disconnect();
            }
            remove(this);
            new File(storeFilePath + ".tmp").delete();
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onCancel();
                    } finally {
                        listener.onFinish();
                    }
                }
            });
            return true;
        }

        void schedule() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (DownloadController.this) {
                        if (status != STATUS_WAITING) {
                            return;
                        }
                        status = STATUS_DOWNLOADING;
                    }
                    download();
                }
            });
        }

        private void disconnect() {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        private boolean running() {
            return status == STATUS_DOWNLOADING;
        }

        private void download() {
            File target = new File(storeFilePath);
            File temp = new File(storeFilePath + ".tmp");
            try {
                File dir = target.getAbsoluteFile().getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                long existing = temp.exists() ? temp.length() : 0;
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                connection = c;
                c.setConnectTimeout(CONNECT_TIMEOUT_MS);
                c.setReadTimeout(READ_TIMEOUT_MS);
                c.setUseCaches(false);
                if (existing > 0) {
                    c.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int code = c.getResponseCode();
                if (code == 416 && existing > 0) {
                    // the partial file is not a prefix the server can continue: start over
                    c.disconnect();
                    temp.delete();
                    download();
                    return;
                }
                if (code < 200 || code > 299) {
                    NetworkResponse error = new NetworkResponse(code, null, null, false);
                    c.disconnect();
                    throw (code == 401 || code == 403) ? new AuthFailureError(error) : new ServerError(error);
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL && existing > 0;
                long downloaded = append ? existing : 0;
                long length = c.getContentLengthLong();
                long total = length < 0 ? -1 : downloaded + length;
                InputStream in = c.getInputStream();
                OutputStream out = new FileOutputStream(temp, append);
                long lastReport = 0;
                try {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while (running() && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        downloaded += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= 200) {
                            lastReport = now;
                            progress(total, downloaded);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                    c.disconnect();
                    connection = null;
                }
                if (!running()) {
                    return; // paused or discarded: keep (or discard() deleted) the partial file
                }
                if (total >= 0 && downloaded < total) {
                    throw new NetworkError(new IOException("connection closed at " + downloaded + " of " + total + " bytes"));
                }
                if (target.exists()) {
                    target.delete();
                }
                if (!temp.renameTo(target)) {
                    throw new VolleyError("cannot move " + temp + " to " + target);
                }
                final long size = downloaded;
                synchronized (this) {
                    if (status != STATUS_DOWNLOADING) {
                        return;
                    }
                    status = STATUS_SUCCESS;
                }
                remove(this);
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            listener.onProgressChange(size, size);
                            listener.onSuccess(null);
                        } finally {
                            listener.onFinish();
                        }
                    }
                });
            } catch (SocketTimeoutException e) {
                fail(new TimeoutError(e));
            } catch (UnknownHostException | ConnectException e) {
                fail(new NoConnectionError(e));
            } catch (IOException e) {
                fail(new NetworkError(e));
            } catch (VolleyError e) {
                fail(e);
            }
        }

        private void progress(final long total, final long downloaded) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (status == STATUS_DOWNLOADING) {
                        listener.onProgressChange(total, downloaded);
                    }
                }
            });
        }

        private void fail(final VolleyError error) {
            synchronized (this) {
                if (status != STATUS_DOWNLOADING) {
                    return; // a pause or discard broke the connection: not an error
                }
                status = STATUS_PAUSE; // the partial file stays; resume() continues it
            }
            post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onError(error);
                    } finally {
                        listener.onFinish();
                    }
                }
            });
        }
    }

    private void post(Runnable r) {
        delivery.post(r);
    }
}
