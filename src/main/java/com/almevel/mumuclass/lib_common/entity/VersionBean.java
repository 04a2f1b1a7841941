/*
 * Read-only version information: a download URL, two version numbers and a remark. There are no
 * setters and no comparison logic, so callers compare versionNo and versionMixno themselves.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class VersionBean implements Serializable {

    private String downloadUrl;
    /**
     * A plain int; it is 0 when not filled.
     */
    private int versionMixno;
    private int versionNo;
    private String versionRemark;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getVersionMixno() {
        return versionMixno;
    }

    public int getVersionNo() {
        return versionNo;
    }

    public String getVersionRemark() {
        return versionRemark;
    }

}
