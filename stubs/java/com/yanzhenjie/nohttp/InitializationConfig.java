/* Stand-in for NoHttp's InitializationConfig (NoHttp is not served on Maven Central): timeouts,
 * cache/cookie stores, the network executor and the retry count used by every request. */
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

public class InitializationConfig {

    private final Context context;
    private final int connectionTimeout;
    private final int readTimeout;
    private final DBCacheStore cacheStore;
    private final DBCookieStore cookieStore;
    private final URLConnectionNetworkExecutor networkExecutor;
    private final int retry;

    private InitializationConfig(Builder b) {
        context = b.context;
        connectionTimeout = b.connectionTimeout;
        readTimeout = b.readTimeout;
        cacheStore = b.cacheStore;
        cookieStore = b.cookieStore;
        networkExecutor = b.networkExecutor != null ? b.networkExecutor : new URLConnectionNetworkExecutor();
        retry = b.retry;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() { return context; }
    public int getConnectionTimeout() { return connectionTimeout; }
    public int getReadTimeout() { return readTimeout; }
    public DBCacheStore getCacheStore() { return cacheStore; }
    public DBCookieStore getCookieStore() { return cookieStore; }
    public URLConnectionNetworkExecutor getNetworkExecutor() { return networkExecutor; }
    public int getRetry() { return retry; }

    public static class Builder {
        private final Context context;
        private int connectionTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;
        private DBCacheStore cacheStore;
        private DBCookieStore cookieStore;
        private URLConnectionNetworkExecutor networkExecutor;
        private int retry;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder connectionTimeout(int ms) { connectionTimeout = ms; return this; }
        public Builder readTimeout(int ms) { readTimeout = ms; return this; }
        public Builder cacheStore(DBCacheStore store) { cacheStore = store; return this; }
        public Builder cookieStore(DBCookieStore store) { cookieStore = store; return this; }
        public Builder networkExecutor(URLConnectionNetworkExecutor executor) { networkExecutor = executor; return this; }
        public Builder retry(int count) { retry = Math.max(0, count); return this; }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
