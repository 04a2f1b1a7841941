/* Stand-in for Tencent's IM demo module (com.tencent.qcloud.*, not a published library): written from this app's callers. */
package com.tencent.qcloud.timchat;

import android.content.Context;

/** Holds the application context for the chat module. */
public class MyApplication {
    private static Context context;

    public static void setContext(Context context) {
        MyApplication.context = context == null || context.getApplicationContext() == null
                ? context : context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
