/* Stand-in for NoHttp's DBCacheStore (NoHttp is not served on Maven Central): when enabled, keeps the
 * last successful body of each GET url and hands it back if the network fails. Kept in memory. */
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class DBCacheStore {

    private boolean enable = true;
    private final Map<String, byte[]> bodies = new HashMap<>();

    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public synchronized void put(String key, byte[] body) {
        if (enable) bodies.put(key, body);
    }

    public synchronized byte[] get(String key) {
        return enable ? bodies.get(key) : null;
    }
}
