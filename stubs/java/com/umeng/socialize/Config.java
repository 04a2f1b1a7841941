/* Stand-in for Umeng social share (com.umeng.socialize / com.umeng.weixin, not served on Maven Central): a plain
 * share board; a share hands the text to the platform's app on this device if installed and reports the outcome
 * through the caller's listener, without any network. */
package com.umeng.socialize;

/** Switches of the share module. */
public class Config {
    /** Log what the share module does. */
    public static boolean DEBUG = false;
}
