/* Stand-in for NoHttp's URLConnectionNetworkExecutor (NoHttp is not served on Maven Central):
 * opens the HttpURLConnection each request is sent over. */
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class URLConnectionNetworkExecutor {

    public HttpURLConnection open(String url, String method, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setInstanceFollowRedirects(true);
        conn.setUseCaches(false);
        return conn;
    }
}
