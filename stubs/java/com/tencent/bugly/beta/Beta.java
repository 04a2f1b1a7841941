/* Stand-in for Tencent Bugly's upgrade module (com.tencent.bugly.beta, crashreport_upgrade): served, but
 * its hot patches (through Tinker) come only from Tencent's cloud, which cannot be reached here. Plain
 * stand-in that lets the app start. Written from the app's callers. */
package com.tencent.bugly.beta;

/** Upgrade and hot-patch service. */
public class Beta {

    private static volatile boolean tinkerInstalled;

    /** Would install Tinker for the application-like; with no patch source here there is nothing to load. */
    public static void installTinker(Object applicationLike) {
        tinkerInstalled = true;
    }

    public static boolean isTinkerInstalled() {
        return tinkerInstalled;
    }
}
