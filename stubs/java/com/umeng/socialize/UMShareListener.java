/* Stand-in for Umeng social share (com.umeng.socialize / com.umeng.weixin, not served on Maven Central): a plain
 * share board; a share hands the text to the platform's app on this device if installed and reports the outcome
 * through the caller's listener, without any network. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Outcome of one share. */
public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
