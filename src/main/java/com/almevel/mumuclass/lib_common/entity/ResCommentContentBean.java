/*
 * Holds one comment as read back: content, creator, person name, user head, create time, id, two
 * float ratings and an int like count. Every value is read-only through getters.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class ResCommentContentBean implements Serializable {

    private String content;
    private String createTime;
    private String creator;
    private String id;
    /**
     * innovateLevel and qualityLevel are floats. Half-step ratings such as 3.5 are kept, and
     * absent ones read 0.0.
     */
    private float innovateLevel;
    /**
     * Primitive int, so a missing like count reads 0.
     */
    private int likeTime;
    private String personName;
    private float qualityLevel;
    private String userHead;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getId() {
        return id;
    }

    public float getInnovateLevel() {
        return innovateLevel;
    }

    public int getLikeTime() {
        return likeTime;
    }

    public String getPersonName() {
        return personName;
    }

    public float getQualityLevel() {
        return qualityLevel;
    }

    public String getUserHead() {
        return userHead;
    }

}
