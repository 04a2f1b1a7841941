/*
 * A serializable app entry: id, logo, name, package name, type, url and mobile type. The
 * two-argument constructor fills only name and type, leaving the other ints at 0 and the other
 * strings null. The empty constructor leaves every field at its default. Every field except
 * mobileType has a setter.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class ApplicationsBean implements Serializable {

    private int id;
    private String logo;
    /**
     * No setter or constructor sets this field, so it stays 0 unless deserialization fills it.
     */
    private int mobileType;
    private String name;
    private String packageName;
    private int type;
    private String url;

    public ApplicationsBean() {
    }

    public ApplicationsBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getMobileType() {
        return mobileType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
