/* Stand-in for the Volley fork the app was built with (see VolleyError.java): not served on Maven Central. */
package com.android.volley;

import com.android.volley.listener.Listener;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One HTTP call. Subclasses turn the raw answer into T (parseNetworkResponse); the RequestQueue runs
 * it on a worker thread and hands the outcome to the Listener on the main thread: onSuccess (through
 * deliverResponse) or onError, then onFinish; a cancelled request gets onCancel, then onFinish, and
 * nothing else.
 */
public abstract class Request<T> {

    /** HTTP methods. */
    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int method;
    private final String url;
    private final Listener<T> listener;
    private Object tag;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private volatile boolean canceled;
    /** Set once the one final outcome (result, error or cancel) has been handed to the listener. */
    private final AtomicBoolean finished = new AtomicBoolean();
    private volatile RequestQueue queue;
    private volatile HttpURLConnection connection;

    public Request(int method, String url, Listener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Listener<T> getListener() {
        return listener;
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public int getTimeoutMs() {
        return retryPolicy.getCurrentTimeout();
    }

    /**
     * Marks the request cancelled. A request already added to a queue stops its connection and its
     * listener gets onCancel and onFinish on the main thread, unless its outcome was already delivered.
     */
    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
        RequestQueue q = queue;
        if (q != null) {
            q.deliverCancel(this);
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Extra HTTP headers sent with the request. */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /** Form parameters sent as the body of a POST/PUT/PATCH request; null for none. */
    protected Map<String, String> getParams() {
        return null;
    }

    protected String getParamsEncoding() {
        return DEFAULT_PARAMS_ENCODING;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /** The body: the url-encoded form parameters, or null when there are none. */
    public byte[] getBody() {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        String encoding = getParamsEncoding();
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(e.getValue(), encoding));
            }
            return sb.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
    }

    /**
     * Length of a body written by writeStreamedBody, or -1 when the body is the byte array of
     * getBody(). Requests with large bodies (file uploads) stream them instead of building them in memory.
     */
    protected long getStreamedBodyLength() throws IOException {
        return -1;
    }

    /** Writes a streamed body (see getStreamedBodyLength). Runs on the worker thread. */
    protected void writeStreamedBody(OutputStream out) throws IOException {
    }

    /** Turns the raw answer into the result; runs on the worker thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Lets a subclass refine an error before it is delivered. */
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    /** Hands the result to the listener; runs on the main thread. */
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    /** Hands an error to the listener; runs on the main thread. */
    public void deliverError(VolleyError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    /** Reports body bytes sent (uploads) or received (downloads) to the listener on the main thread. */
    protected void postProgress(final long total, final long done) {
        RequestQueue q = queue;
        if (q != null && listener != null && !finished.get()) {
            q.post(new Runnable() {
                @Override
                public void run() {
                    if (!finished.get()) {
                        listener.onProgressChange(total, done);
                    }
                }
            });
        }
    }

    void attach(RequestQueue queue) {
        this.queue = queue;
    }

    void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** True for the first caller only: the one that may deliver the final outcome. */
    boolean markFinished() {
        return finished.compareAndSet(false, true);
    }

    @Override
    public String toString() {
        return (canceled ? "[X] " : "[ ] ") + url + " " + tag;
    }
}
