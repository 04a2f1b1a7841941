/* Stand-in for Tencent Bugly (com.tencent.bugly:crashreport_upgrade): served, but it only reports crashes
 * and fetches upgrades/patches from Tencent's cloud, which cannot be reached here. Plain stand-in that
 * lets the app start. Written from the app's callers. */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

/** Crash reporting and upgrade service entry point. */
public class Bugly {

    private static volatile String appId;
    private static volatile boolean debug;

    /** Records the app id; no report is ever sent (there is no Bugly cloud here). */
    public static void init(Context context, String appId, boolean isDebug) {
        Bugly.appId = appId;
        Bugly.debug = isDebug;
        if (isDebug) {
            Log.i("Bugly", "Bugly stand-in initialised for app id " + appId + ": crash reports stay on this machine");
        }
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isDebug() {
        return debug;
    }
}
