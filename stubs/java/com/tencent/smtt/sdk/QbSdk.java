/* Stand-in for Tencent TBS/X5 (com.tencent.tbs:tbssdk): served, but the X5 web core is native code
 * downloaded from Tencent at run time, which cannot run here. Plain stand-in: the X5 core is reported as
 * unavailable, so the app goes on with the system WebView. Written from the app's callers. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Sets up the X5 web core. */
public class QbSdk {

    /** Outcome of initX5Environment. */
    public interface PreInitCallback {

        void onCoreInitFinished();

        /** @param isX5Core true when the X5 core is in use, false when the system WebView is */
        void onViewInitFinished(boolean isX5Core);
    }

    private static volatile TbsListener tbsListener;

    /**
     * Reports, on the main thread, that initialisation finished without an X5 core (there is none
     * here): onCoreInitFinished, then onViewInitFinished(false).
     */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }

    /** Keeps the listener of core downloads (none happen here). */
    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }
}
