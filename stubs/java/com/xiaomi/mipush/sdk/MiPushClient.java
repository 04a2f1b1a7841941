/* Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served on Maven Central; it needs Xiaomi's push
 * service on a Xiaomi device): a plain stand-in, registering reaches no push service. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Registers the app for Xiaomi push. */
public class MiPushClient {

    /** There is no Xiaomi push service on this machine, so no registration takes place. */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
