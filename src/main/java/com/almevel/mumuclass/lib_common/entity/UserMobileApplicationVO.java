package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

/**
 * Describes one app entry: ids, name, type, logo, package name and URL. The only constructor takes
 * the name, which cannot be changed afterwards; appId can be set but not read back, and id can be
 * read but is never set in this class.
 */
public class UserMobileApplicationVO implements Serializable {

    private String appId;
    private String appName;
    private String appType;
    private String id;
    private String logo;
    private String packageName;
    private String url;

    /**
     * There is no no-argument constructor, so callers must give a name; the other fields start
     * null.
     */
    public UserMobileApplicationVO(String appName) {
        this.appName = appName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
