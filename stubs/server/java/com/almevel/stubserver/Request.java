/* Part of the stand-in school server (stubs/server): one call as the app sent it. */
package com.almevel.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One call: the path (without the base, "//" folded, no leading "/"), the parameters from the
 * query string and the body, and the uploaded files. The app sends Volley form posts
 * (application/x-www-form-urlencoded), JSON posts (CustomPostJsonRequest: the params map as a JSON
 * object), multipart posts (files + fields) and GETs with a query string; all end up in params
 * (a JSON body's values as text, its nested values as JSON text), and a JSON body is also kept
 * whole in json.
 */
public class Request {

    /** One uploaded file of a multipart post. */
    public static class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    /** http://host:port/ as the app reached this server, for links in replies. */
    public final String baseUrl;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Part> files = new ArrayList<>();
    public final Map<String, String> headers;
    public JsonObject json;
    /** The body as sent (an application/octet-stream body is kept only here). */
    public byte[] body = new byte[0];
    /** The signed-in user, found from the accessToken header or parameter (null if none sent). */
    public JsonObject user;

    Request(String method, String path, String baseUrl, Map<String, String> headers) {
        this.method = method;
        this.path = path;
        this.baseUrl = baseUrl;
        this.headers = Collections.unmodifiableMap(headers);
    }

    public String param(String name) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    public String param(String name, String defaultValue) {
        String v = param(name);
        return v == null ? defaultValue : v;
    }

    public int intParam(String name, int defaultValue) {
        String v = param(name);
        if (v == null) return defaultValue;
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The parameter, or a refusal naming it. */
    public String required(String name) throws ApiException {
        String v = param(name);
        if (v == null) throw ApiException.failed("缺少参数" + name);
        return v;
    }

    /** The first parameter of these names that is present. */
    public String first(String... names) {
        for (String n : names) {
            String v = param(n);
            if (v != null) return v;
        }
        return null;
    }

    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }

    /** The signed-in user, or a refusal. */
    public JsonObject requireUser() throws ApiException {
        if (user == null) throw new ApiException(ApiException.TOKEN_INVALID, "请先登录");
        return user;
    }

    void readQuery(String query) {
        parseForm(query, params);
    }

    void readBody(String contentType, byte[] body) {
        this.body = body;
        if (body.length == 0) return;
        String type = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            readMultipart(contentType, body);
        } else if (type.contains("json") || (type.isEmpty() && body[0] == '{')) {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                json = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> en : json.entrySet()) {
                    JsonElement v = en.getValue();
                    params.put(en.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } else if (!type.startsWith("application/octet-stream")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void readMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLine(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        String name = null, fileName = null, type = null;
        int p = start;
        while (p < end) {
            int lineEnd = indexOf(body, new byte[]{'\r', '\n'}, p);
            if (lineEnd < 0 || lineEnd > end) lineEnd = end;
            String line = new String(body, p, lineEnd - p, StandardCharsets.UTF_8);
            p = lineEnd + 2;
            if (line.isEmpty()) break;
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (name == null) return;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (p < end) out.write(body, p, end - p);
        if (fileName != null) {
            files.add(new Part(name, fileName, type, out.toByteArray()));
        } else {
            params.put(name, new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String line, String attr) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(attr + "=")) {
                return piece.substring(attr.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int skipLine(byte[] b, int from) {
        int i = indexOf(b, new byte[]{'\r', '\n'}, from);
        return i < 0 ? b.length : i + 2;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
