/*
 * Sets up the global NoHttp client once, using the application context from Utils.getContext(). It
 * sets 30-second connect and read timeouts, a database cache store switched by OPEN_CACHE, an
 * enabled database cookie store, a URLConnection executor and RETRY retries. It then sets NoHttp
 * logging from PropertiesUtil.LOGSHOW under LOG_TAG.
 */
package com.almevel.mumuclass.lib_common.utils.http;

import android.content.Context;

import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.URLConnectionNetworkExecutor;

public class NohttpUtils {
    //logConfig
    public static final boolean OPEN_DEBUG = PropertiesUtil.LOGSHOW;
    public static final String LOG_TAG = "Nohttp_mumu";
    //缓存
    public static final boolean OPEN_CACHE = false;
    //失败处理(网)
    public static final int RETRY = 2;

    /**
     * Replaces the whole NoHttp configuration each time it is called. Calling it once at startup
     * keeps every request on the same settings.
     */
    public static void init() {
        Context context = Utils.getContext();
        // 30 * 1000 is 30000 ms, so each timeout is 30 seconds. With RETRY = 2, a failing request
        // is retried up to two times.
        NoHttp.initialize(InitializationConfig.newBuilder(context) //
                .connectionTimeout(30 * 1000) // 超时时间，单位毫秒。
                .readTimeout(30 * 1000) // 超时时间，单位毫秒。
                .cacheStore(//
                        new com.yanzhenjie.nohttp.cache.DBCacheStore(context) //
                                .setEnable(OPEN_CACHE) //
                )//
                .cookieStore(//
                        new DBCookieStore(context) //
                                .setEnable(true)//
                )//
                .networkExecutor(new URLConnectionNetworkExecutor())//
                .retry(RETRY)// 重试次数
                .build());
        // Logging is set after initialize, so the debug flag and the tag apply to all later
        // requests.
        Logger.setDebug(OPEN_DEBUG);
        Logger.setTag(LOG_TAG);
    }

}
