/* Stand-in for NoHttp's rest.Request (NoHttp is not served on Maven Central): url, method, form
 * parameters and file parts of one request, sent over HttpURLConnection (multipart when it holds
 * files), with retries, cookies and cache as NoHttp.initialize configured them. */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicBinary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, BasicBinary> binaries = new LinkedHashMap<>();
    private Object cancelSign;
    private volatile boolean canceled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(Map<String, ?> values) {
        if (values != null) params.putAll(values);
    }

    public void add(String key, BasicBinary binary) {
        binaries.put(key, binary);
    }

    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
        for (BasicBinary b : binaries.values()) b.notifyCancel();
    }

    /** Cancels this request when it was marked with an equal sign. */
    public void cancelBySign(Object sign) {
        if (sign != null && sign.equals(cancelSign)) cancel();
    }

    protected abstract T parseResponse(Headers headers, byte[] body) throws Exception;

    /** Sends the request on the calling thread. */
    Response<T> execute() {
        InitializationConfig cfg = NoHttp.getInitializeConfig();
        Exception last = null;
        for (int attempt = 0; attempt <= cfg.getRetry() && !canceled; attempt++) {
            try {
                return send(cfg);
            } catch (Exception e) {
                last = e;
                Logger.d("request " + url + " failed: " + e);
            }
        }
        if (last == null) last = new IOException("Request canceled");
        if (method == RequestMethod.GET && cfg.getCacheStore() != null) {
            byte[] cached = cfg.getCacheStore().get(url);
            if (cached != null) {
                try {
                    return new Response<>(200, null, parseResponse(null, cached), null);
                } catch (Exception ignored) {
                }
            }
        }
        return new Response<>(-1, null, null, last);
    }

    private Response<T> send(InitializationConfig cfg) throws Exception {
        String fullUrl = url;
        String form = encodeParams();
        if (method == RequestMethod.GET && form.length() > 0) {
            fullUrl = url + (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = cfg.getNetworkExecutor().open(fullUrl, method.name(),
                cfg.getConnectionTimeout(), cfg.getReadTimeout());
        URI uri = URI.create(fullUrl);
        if (cfg.getCookieStore() != null) cfg.getCookieStore().addCookies(uri, conn);
        try {
            if (method != RequestMethod.GET) {
                conn.setDoOutput(true);
                if (binaries.isEmpty()) {
                    byte[] body = form.getBytes("UTF-8");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                } else {
                    writeMultipart(conn);
                }
            }
            int code = conn.getResponseCode();
            if (cfg.getCookieStore() != null) cfg.getCookieStore().saveCookies(uri, conn.getHeaderFields());
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = readAll(in);
            if (method == RequestMethod.GET && code == 200 && cfg.getCacheStore() != null) {
                cfg.getCacheStore().put(url, body);
            }
            Headers headers = new Headers(conn.getHeaderFields());
            Logger.d(method + " " + fullUrl + " -> " + code);
            return new Response<>(code, headers, parseResponse(headers, body), null);
        } finally {
            conn.disconnect();
        }
    }

    private String encodeParams() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private void writeMultipart(HttpURLConnection conn) throws IOException {
        String boundary = "----NoHttpFormBoundary" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(8192);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, Object> e : params.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n").getBytes("UTF-8"));
            out.write(String.valueOf(e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Map.Entry<String, BasicBinary> e : binaries.entrySet()) {
            BasicBinary b = e.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + b.getFileName() + "\"\r\nContent-Type: " + b.getMimeType()
                    + "\r\n\r\n").getBytes("UTF-8"));
            b.writeTo(out, new BasicBinary.Cancelled() {
                @Override
                public boolean isCanceled() {
                    return canceled;
                }
            });
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.flush();
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        if (in == null) return new byte[0];
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) bos.write(buf, 0, n);
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }
}
