/*
 * Every public form ends in show, which first moves to the main thread if needed. It then cancels
 * the toast held in the static field and shows a new one, built on the application context. So a
 * burst of calls leaves only the latest message on screen.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts. The context-free forms use the application context from Utils and may be called from
 * any thread; a toast shown while another is up replaces it.
 */
public class ToastUtils {
    /**
     * The toast now showing, if any; it is only read or written on the main thread, because show
     * reposts itself there first.
     */
    private static Toast toast;

    public static void makeText(String msg, Context context) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void makeText(Context context, String msg, int duration) {
        show(context, msg, duration);
    }

    public static void showLongToast(String msg) {
        show(Utils.getContext(), msg, Toast.LENGTH_LONG);
    }

    public static void showShortToast(String msg) {
        show(Utils.getContext(), msg, Toast.LENGTH_SHORT);
    }

    private static void show(final Context context, final String msg, final int duration) {
        // A null context, as from getContext before Utils.init has run, drops the message without
        // error.
        if (context == null) {
            return;
        }
        // Off the main thread the same call is posted to the main looper and this call returns at
        // once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, msg, duration);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Built on the application context so that a toast still showing does not keep an activity
        // alive.
        toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                msg, duration);
        toast.show();
    }
}
