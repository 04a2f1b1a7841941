/* Stand-in for the Volley fork the app was built with (see VolleyError.java): not served on Maven Central. */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.listener.Listener;
import com.android.volley.model.FormFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A POST sent as multipart/form-data: one text part per form parameter (the map is read when the
 * request is sent, so changes made to it after construction are sent too) and one file part per
 * FormFile. The files are streamed, and the bytes sent are reported through onProgressChange.
 * The result is the answer's body as text (UTF-8 unless the answer names a charset).
 */
public class MultipartRequest extends Request<String> {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String CRLF = "\r\n";

    private final Map<String, String> params;
    private final FormFile[] files;
    private final String boundary = "----VolleyFormBoundary" + UUID.randomUUID().toString().replace("-", "");

    /** Parts of the body being sent: a byte[] (headers, text values) or a FormFile (the file's bytes). */
    private List<Object> parts;
    private long partsLength;

    public MultipartRequest(String url, Listener<String> listener, Map<String, String> params, FormFile[] files) {
        super(Method.POST, url, listener);
        this.params = params;
        this.files = files;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    protected long getStreamedBodyLength() throws IOException {
        parts = new ArrayList<Object>();
        Map<String, String> fields = getParams();
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                parts.add(bytes("--" + boundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + CRLF
                        + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
                        + e.getValue() + CRLF));
            }
        }
        if (files != null) {
            for (FormFile f : files) {
                if (f == null) {
                    continue;
                }
                if (f.getFile() == null || !f.getFile().isFile()) {
                    throw new IOException("File to upload not found: " + f.getFile());
                }
                parts.add(bytes("--" + boundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + f.getParameterName()
                        + "\"; filename=\"" + f.getFilname() + "\"" + CRLF
                        + "Content-Type: " + f.getContentType() + CRLF
                        + "Content-Transfer-Encoding: binary" + CRLF + CRLF));
                parts.add(f);
                parts.add(bytes(CRLF));
            }
        }
        parts.add(bytes("--" + boundary + "--" + CRLF));
        long length = 0;
        for (Object part : parts) {
            length += part instanceof byte[] ? ((byte[]) part).length : ((FormFile) part).getFile().length();
        }
        partsLength = length;
        return length;
    }

    @Override
    protected void writeStreamedBody(OutputStream out) throws IOException {
        if (parts == null) {
            getStreamedBodyLength();
        }
        long total = partsLength;
        long sent = 0;
        long lastReported = 0;
        byte[] buffer = new byte[16 * 1024];
        for (Object part : parts) {
            if (part instanceof byte[]) {
                out.write((byte[]) part);
                sent += ((byte[]) part).length;
                continue;
            }
            InputStream in = new FileInputStream(((FormFile) part).getFile());
            try {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (isCanceled()) {
                        throw new IOException("canceled");
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    if (sent - lastReported >= 64 * 1024) {
                        lastReported = sent;
                        postProgress(total, sent);
                    }
                }
            } finally {
                in.close();
            }
        }
        out.flush();
        postProgress(total, sent);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data, UTF8);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    private static byte[] bytes(String s) {
        return s.getBytes(UTF8);
    }
}
