/* Stand-in for Umeng social share (com.umeng.socialize / com.umeng.weixin, not served on Maven Central): a plain
 * share board; a share hands the text to the platform's app on this device if installed and reports the outcome
 * through the caller's listener, without any network. */
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

/** How the share board behaves; here: who is told when it closes. */
public class ShareBoardConfig {
    private PopupWindow.OnDismissListener onDismissListener;

    public ShareBoardConfig setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    public PopupWindow.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }
}
