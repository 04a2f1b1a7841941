/* Stand-in for NoHttp's Logger (NoHttp is not served on Maven Central): a debug switch and tag
 * for the request log written to android.util.Log. */
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {
    private static boolean sDebug;
    private static String sTag = "NoHttp";

    public static void setDebug(boolean debug) { sDebug = debug; }

    public static void setTag(String tag) { if (tag != null) sTag = tag; }

    public static void d(String msg) {
        if (sDebug) Log.d(sTag, String.valueOf(msg));
    }
}
