/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMUserConfig;

/** A user config with group settings; it carries over the listeners of the config it wraps. */
public class TIMUserConfigGroupExt extends TIMUserConfig {
    private boolean groupStorage;

    public TIMUserConfigGroupExt(TIMUserConfig config) {
        super(config);
    }

    /** Whether group profiles are kept locally; here they always live in this process. */
    public TIMUserConfigGroupExt enableGroupStorage(boolean enable) {
        this.groupStorage = enable;
        return this;
    }

    public boolean isGroupStorageEnabled() {
        return groupStorage;
    }
}
