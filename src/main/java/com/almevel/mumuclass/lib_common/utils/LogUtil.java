/*
 * Logging gate: every method writes to android.util.Log only after init(true) sets mOpen, which
 * starts false. The one-argument v, i, d and w all log at verbose level under the shared TAG; the
 * tagged forms use their matching level. Every message except e(String) gets a ">>" prefix.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.util.Log;

public class LogUtil {

    /**
     * Throwing here stops even reflective instantiation.
     */
    private LogUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    /**
     * 是否打印日志，通过init设置
     */

    public static boolean mOpen;

    /**
     * Public and non-final, so assigning it changes the tag of every one-argument call.
     */
    public static String TAG = "sundata_mumu";

    public static void init(boolean open) {
        mOpen = open;
    }

    public static void v(String msg) {
        if (mOpen) Log.v(TAG, ">>" + msg);
    }

    public static void v(String tag, String msg) {
        if (mOpen) Log.v(tag, ">>" + msg);
    }

    public static void i(String msg) {
        if (mOpen) Log.v(TAG, ">>" + msg);
    }

    public static void i(String tag, String msg) {
        if (mOpen) Log.i(tag, ">>" + msg);
    }


    public static void d(String msg) {
        if (mOpen) Log.v(TAG, ">>" + msg);
    }

    public static void d(String tag, String msg) {
        if (mOpen) Log.d(tag, ">>" + msg);
    }

    public static void e(String msg) {
        if (mOpen) Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (mOpen) Log.e(tag, ">>" + msg);
    }


    public static void w(String msg) {
        if (mOpen) Log.v(TAG, ">>" + msg);
    }

    public static void w(String tag, String msg) {
        if (mOpen) Log.w(tag, ">>" + msg);
    }
}
