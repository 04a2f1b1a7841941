/* Stand-in for NoHttp's BasicBinary (NoHttp is not served on Maven Central): a file part of a
 * multipart request that reports its upload progress to an OnUploadListener. */
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BasicBinary {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int what;
    private OnUploadListener listener;
    private volatile boolean done;

    public void setUploadListener(int what, OnUploadListener listener) {
        this.what = what;
        this.listener = listener;
    }

    public abstract String getFileName();

    public abstract String getMimeType();

    public abstract long getLength();

    protected abstract InputStream openStream() throws IOException;

    /** Writes the content to out; cancelled tells when to stop. */
    public void writeTo(OutputStream out, Cancelled cancelled) throws IOException {
        post(0, 0, null);
        long total = Math.max(1, getLength());
        long written = 0;
        int lastPercent = 0;
        InputStream in = openStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (cancelled.isCanceled()) {
                    notifyCancel();
                    throw new IOException("Upload canceled");
                }
                out.write(buf, 0, n);
                written += n;
                int percent = (int) (written * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(2, percent, null);
                }
            }
        } catch (IOException e) {
            if (!cancelled.isCanceled() && !done) {
                done = true;
                post(4, 0, e);
            }
            throw e;
        } finally {
            in.close();
        }
        done = true;
        post(3, 0, null);
    }

    /** Tells the listener the upload was canceled, once, unless it already finished. */
    public void notifyCancel() {
        if (done) return;
        done = true;
        post(1, 0, null);
    }

    private void post(final int kind, final int progress, final Exception e) {
        final OnUploadListener l = listener;
        if (l == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                switch (kind) {
                    case 0: l.onStart(what); break;
                    case 1: l.onCancel(what); break;
                    case 2: l.onProgress(what, progress); break;
                    case 3: l.onFinish(what); break;
                    default: l.onError(what, e); break;
                }
            }
        });
    }

    public interface Cancelled {
        boolean isCanceled();
    }
}
