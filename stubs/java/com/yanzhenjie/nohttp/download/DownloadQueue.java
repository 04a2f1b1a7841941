/* Stand-in for NoHttp's download.DownloadQueue (NoHttp is not served on Maven Central): downloads
 * files over HttpURLConnection on worker threads (a ".nohttp" temp file, renamed when complete,
 * resumed with a Range header) and reports to the listener on the main thread. */
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.NoHttp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(Math.max(1, threadPoolSize));
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(what, request, listener);
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request.canceled) listener.onCancel(what);
                            else listener.onDownloadError(what, e);
                        }
                    });
                }
            }
        });
    }

    private void download(final int what, final DownloadRequest request, final DownloadListener listener) throws Exception {
        final File target = request.target;
        if (target.getParentFile() != null) target.getParentFile().mkdirs();
        if (target.exists()) {
            if (!request.isDeleteOld) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(what, target.getAbsolutePath());
                    }
                });
                return;
            }
            target.delete();
        }
        File temp = new File(target.getAbsolutePath() + ".nohttp");
        long have = request.isRange && temp.exists() ? temp.length() : 0;
        if (!request.isRange) temp.delete();

        InitializationConfig cfg = NoHttp.getInitializeConfig();
        HttpURLConnection conn = cfg.getNetworkExecutor().open(request.url, "GET",
                cfg.getConnectionTimeout(), cfg.getReadTimeout());
        if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
        try {
            int code = conn.getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code + " for " + request.url);
            final boolean resume = code == 206 && have > 0;
            if (!resume) have = 0;
            long length = conn.getContentLength();
            final long rangeSize = have;
            final long allCount = length < 0 ? -1 : length + have;
            final Headers headers = new Headers(conn.getHeaderFields());
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, resume, rangeSize, headers, allCount);
                }
            });
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(temp, resume);
            try {
                byte[] buf = new byte[8192];
                long done = have;
                long start = System.currentTimeMillis();
                int lastProgress = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (request.canceled) throw new IOException("Download canceled");
                    out.write(buf, 0, n);
                    done += n;
                    final int progress = allCount > 0 ? (int) (done * 100 / allCount) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        long ms = Math.max(1, System.currentTimeMillis() - start);
                        final long speed = (done - have) * 1000 / ms;
                        final long fileCount = done;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(what, progress, fileCount, speed);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(target)) throw new IOException("Cannot write " + target);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, target.getAbsolutePath());
                }
            });
        } finally {
            conn.disconnect();
        }
    }
}
