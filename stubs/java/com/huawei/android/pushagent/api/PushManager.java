/* Stand-in for the Huawei push agent (com.huawei.android.pushagent.api, not served on Maven Central; it needs
 * Huawei's push service on a Huawei device): a plain stand-in, asking for a token reaches no push service. */
package com.huawei.android.pushagent.api;

import android.content.Context;

/** Asks Huawei push for a device token. */
public class PushManager {

    /** There is no Huawei push service on this machine, so no token comes back. */
    public static void requestToken(Context context) {
    }
}
