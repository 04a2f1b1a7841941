/* Stand-in for Umeng social share (com.umeng.socialize / com.umeng.weixin, not served on Maven Central): a plain
 * share board; a share hands the text to the platform's app on this device if installed and reports the outcome
 * through the caller's listener, without any network. */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen WeChat returns to after a login or share. No WeChat talks to this stand-in, so it has
 * nothing to take and closes at once.
 */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
