/*
 * Read-only pair of an image path and an image url; both have getters only, and nothing links one
 * to the other.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class ImageMainBean implements Serializable {

    private String activityImgPath;
    private String activityImgUrl;

    public String getActivityImgPath() {
        return activityImgPath;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

}
