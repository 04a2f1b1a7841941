/* Stand-in for Umeng social share (com.umeng.socialize / com.umeng.weixin, not served on Maven Central): a plain
 * share board; a share hands the text to the platform's app on this device if installed and reports the outcome
 * through the caller's listener, without any network. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/** The app keys of the share targets (kept; no platform is contacted). */
public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String[]> KEYS = new HashMap<>();

    public static synchronized void setWeixin(String appId, String appSecret) {
        KEYS.put(SHARE_MEDIA.WEIXIN, new String[]{appId, appSecret});
        KEYS.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[]{appId, appSecret});
    }

    /** Weibo is not a share target of this stand-in; its keys are accepted and not used. */
    public static synchronized void setSinaWeibo(String appKey, String appSecret) {
    }

    public static synchronized void setQQZone(String appId, String appKey) {
        KEYS.put(SHARE_MEDIA.QQ, new String[]{appId, appKey});
        KEYS.put(SHARE_MEDIA.QZONE, new String[]{appId, appKey});
    }

    /** Whether a non-empty app id was set for a target. */
    public static synchronized boolean isConfigured(SHARE_MEDIA platform) {
        String[] keys = KEYS.get(platform);
        return keys != null && keys[0] != null && !keys[0].isEmpty();
    }
}
