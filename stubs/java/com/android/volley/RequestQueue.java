/* Stand-in for the Volley fork the app was built with (see VolleyError.java): not served on Maven Central. */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.listener.Listener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs added requests over HttpURLConnection on a small pool of worker threads (shared by every
 * queue, so queues made per call do not pile up threads) and delivers each outcome on the main
 * Looper. Requests carrying a tag can be cancelled together with cancelAll(tag).
 */
public class RequestQueue {

    private static final int POOL_SIZE = 4;
    private static final ThreadPoolExecutor POOL;

    static {
        final AtomicInteger count = new AtomicInteger();
        POOL = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "volley-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        POOL.allowCoreThreadTimeOut(true);
    }

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> currentRequests = new HashSet<Request<?>>();

    public RequestQueue() {
    }

    /** Queues the request; it runs as soon as a worker is free. */
    public <T> Request<T> add(final Request<T> request) {
        request.attach(this);
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        if (request.isCanceled()) {
            deliverCancel(request);
            return request;
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
        return request;
    }

    /** Cancels every request of this queue still waiting or running whose tag equals the given one. */
    public void cancelAll(Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("Cannot cancelAll with a null tag");
        }
        List<Request<?>> matching = new ArrayList<Request<?>>();
        synchronized (currentRequests) {
            for (Request<?> r : currentRequests) {
                if (tag.equals(r.getTag())) {
                    matching.add(r);
                }
            }
        }
        for (Request<?> r : matching) {
            r.cancel();
        }
    }

    void post(Runnable runnable) {
        delivery.post(runnable);
    }

    private void finish(Request<?> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
    }

    void deliverCancel(final Request<?> request) {
        if (!request.markFinished()) {
            return;
        }
        finish(request);
        final Listener<?> listener = request.getListener();
        if (listener != null) {
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        listener.onCancel();
                    } finally {
                        listener.onFinish();
                    }
                }
            });
        }
    }

    private <T> void deliverResult(final Request<T> request, final T result) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    deliverCancel(request);
                    return;
                }
                if (!request.markFinished()) {
                    return;
                }
                finish(request);
                try {
                    request.deliverResponse(result);
                } finally {
                    if (request.getListener() != null) {
                        request.getListener().onFinish();
                    }
                }
            }
        });
    }

    private void deliverError(final Request<?> request, final VolleyError error) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    deliverCancel(request);
                    return;
                }
                if (!request.markFinished()) {
                    return;
                }
                finish(request);
                try {
                    request.deliverError(error);
                } finally {
                    if (request.getListener() != null) {
                        request.getListener().onFinish();
                    }
                }
            }
        });
    }

    /** Worker side: performs the call (with the request's retries), parses the answer, posts the outcome. */
    private <T> void execute(Request<T> request) {
        if (request.isCanceled()) {
            deliverCancel(request);
            return;
        }
        try {
            NetworkResponse networkResponse = performWithRetries(request);
            Response<T> response;
            try {
                response = request.parseNetworkResponse(networkResponse);
            } catch (RuntimeException e) {
                throw new ParseError(e);
            }
            if (response == null) {
                throw new ParseError("no result parsed");
            }
            if (response.isSuccess()) {
                deliverResult(request, response.result);
            } else {
                deliverError(request, request.parseNetworkError(response.error));
            }
        } catch (VolleyError e) {
            deliverError(request, request.parseNetworkError(e));
        } catch (RuntimeException e) {
            deliverError(request, new VolleyError(e));
        }
    }

    private NetworkResponse performWithRetries(Request<?> request) throws VolleyError {
        while (true) {
            if (request.isCanceled()) {
                throw new VolleyError("canceled");
            }
            try {
                return performOnce(request);
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new TimeoutError(e));
            } catch (AuthFailureError e) {
                request.getRetryPolicy().retry(e);
            } catch (MalformedURLException e) {
                throw new VolleyError("Bad URL " + request.getUrl(), e);
            } catch (UnknownHostException | ConnectException | NoRouteToHostException e) {
                throw new NoConnectionError(e);
            } catch (IOException e) {
                throw new NetworkError(e);
            }
        }
    }

    private NetworkResponse performOnce(Request<?> request) throws IOException, VolleyError {
        long start = System.currentTimeMillis();
        URL url = new URL(request.getUrl());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        request.setConnection(connection);
        try {
            int timeoutMs = request.getTimeoutMs();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            connection.setDoInput(true);
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) {
                        connection.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
            }
            boolean mayHaveBody;
            switch (request.getMethod()) {
                case Request.Method.DEPRECATED_GET_OR_POST:
                    mayHaveBody = true;
                    break;
                case Request.Method.GET:
                    connection.setRequestMethod("GET");
                    mayHaveBody = false;
                    break;
                case Request.Method.POST:
                    connection.setRequestMethod("POST");
                    mayHaveBody = true;
                    break;
                case Request.Method.PUT:
                    connection.setRequestMethod("PUT");
                    mayHaveBody = true;
                    break;
                case Request.Method.DELETE:
                    connection.setRequestMethod("DELETE");
                    mayHaveBody = false;
                    break;
                case Request.Method.HEAD:
                    connection.setRequestMethod("HEAD");
                    mayHaveBody = false;
                    break;
                case Request.Method.OPTIONS:
                    connection.setRequestMethod("OPTIONS");
                    mayHaveBody = false;
                    break;
                case Request.Method.TRACE:
                    connection.setRequestMethod("TRACE");
                    mayHaveBody = false;
                    break;
                default:
                    throw new IllegalStateException("Unsupported method " + request.getMethod());
            }
            if (mayHaveBody) {
                long streamedLength = request.getStreamedBodyLength();
                if (streamedLength >= 0) {
                    if (request.getMethod() == Request.Method.DEPRECATED_GET_OR_POST) {
                        connection.setRequestMethod("POST");
                    }
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    connection.setFixedLengthStreamingMode(streamedLength);
                    OutputStream out = connection.getOutputStream();
                    try {
                        request.writeStreamedBody(out);
                    } finally {
                        out.close();
                    }
                } else {
                    byte[] body = request.getBody();
                    if (body != null) {
                        if (request.getMethod() == Request.Method.DEPRECATED_GET_OR_POST) {
                            connection.setRequestMethod("POST");
                        }
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", request.getBodyContentType());
                        connection.setFixedLengthStreamingMode(body.length);
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(body);
                        } finally {
                            out.close();
                        }
                    }
                }
            }
            int status = connection.getResponseCode();
            if (status == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet()) {
                if (h.getKey() != null && h.getValue() != null && !h.getValue().isEmpty()) {
                    responseHeaders.put(h.getKey(), h.getValue().get(0));
                }
            }
            InputStream in;
            try {
                in = connection.getInputStream();
            } catch (IOException e) {
                in = connection.getErrorStream();
                if (in == null && status < 400) {
                    throw e;
                }
            }
            byte[] data = readAll(in);
            long elapsed = System.currentTimeMillis() - start;
            NetworkResponse response = new NetworkResponse(status, data, responseHeaders,
                    status == HttpURLConnection.HTTP_NOT_MODIFIED, elapsed);
            // Only 2xx and 304 are returned as answers. Because this stub keeps no cache, a 304 is
            // delivered with whatever body the connection gave, not with the cached entry that
            // Volley substitutes. A 401/403 becomes an AuthFailureError, which is retried under
            // the retry policy. Any other status becomes a ServerError that is never retried.
            if (status >= 200 && status <= 299 || status == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return response;
            }
            if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthFailureError(response);
            }
            throw new ServerError(response);
        } finally {
            request.setConnection(null);
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
