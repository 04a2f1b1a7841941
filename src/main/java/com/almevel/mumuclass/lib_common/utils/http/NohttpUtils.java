package com.almevel.mumuclass.lib_common.utils.http;

import android.content.Context;

import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.yanzhenjie.nohttp.c.d;
import com.yanzhenjie.nohttp.i;
import com.yanzhenjie.nohttp.j;
import com.yanzhenjie.nohttp.m;
import com.yanzhenjie.nohttp.q;

public class NohttpUtils {
    //logConfig
    public static final boolean OPEN_DEBUG = PropertiesUtil.LOGSHOW;
    public static final String LOG_TAG = "Nohttp_mumu";
    //缓存
    public static final boolean OPEN_CACHE = false;
    //失败处理(网)
    public static final int RETRY = 2;

    /**
     * Each call builds a new configuration from the context Utils returns at that moment.
     */
    public static void init() {
        Context context = Utils.getContext();
        m.a(i.a(context) //
                .a(30 * 1000) // 超时时间，单位毫秒。
                .b(30 * 1000) // 超时时间，单位毫秒。
                .a(//
                        new com.yanzhenjie.nohttp.b.d(context) //
                                .a(OPEN_CACHE) //
                )//
                .a(//
                        new d(context) //
                                .a(true)//
                )//
                .a(new q())//
                .c(RETRY)// 重试次数
                .a());
        // OPEN_DEBUG is read from PropertiesUtil.LOGSHOW once, when this class loads. Later
        // changes to LOGSHOW are not seen.
        j.a(OPEN_DEBUG);
        j.a(LOG_TAG);
    }

}
