/* Stand-in for NoHttp's DBCookieStore (NoHttp is not served on Maven Central): when enabled, keeps
 * the cookies servers set and sends them back with later requests (java.net.CookieManager,
 * in memory). */
package com.yanzhenjie.nohttp.cookie;

import android.content.Context;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBCookieStore {

    private boolean enable = true;
    private final CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public DBCookieStore(Context context) {
    }

    public DBCookieStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public void addCookies(URI uri, HttpURLConnection conn) throws IOException {
        if (!enable) return;
        Map<String, List<String>> cookies = manager.get(uri, new HashMap<String, List<String>>());
        for (Map.Entry<String, List<String>> e : cookies.entrySet()) {
            for (String v : e.getValue()) conn.addRequestProperty(e.getKey(), v);
        }
    }

    public void saveCookies(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (enable && responseHeaders != null) manager.put(uri, responseHeaders);
    }
}
