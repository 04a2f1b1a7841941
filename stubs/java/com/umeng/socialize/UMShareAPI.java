/* Stand-in for Umeng social share (com.umeng.socialize / com.umeng.weixin, not served on Maven Central): a plain
 * share board; a share hands the text to the platform's app on this device if installed and reports the outcome
 * through the caller's listener, without any network. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.DeviceConfig;

/** The share module's entry. */
public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    /** The module, started with the application context of context. */
    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        if (context != null && DeviceConfig.context == null) {
            DeviceConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    /**
     * Activity results forwarded by the host. Shares report their outcome when they are handed to
     * the target app (see ShareAction.share), so nothing waits for a result here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
