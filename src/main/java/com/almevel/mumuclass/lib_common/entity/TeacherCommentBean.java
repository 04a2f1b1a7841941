/*
 * Teacher's comment: a text description, an image path and URL, a score, and a voice clip with its
 * name and time, all as strings.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class TeacherCommentBean implements Serializable {

    private String desc;
    private String imagePath;
    /**
     * The only field with a setter; imagePath is a separate read-only field, so changing one
     * leaves the other as it was.
     */
    private String imageUrl;
    private String score;
    private String voice;
    private String voiceName;
    private String voiceTime;

    public String getDesc() {
        return desc;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getScore() {
        return score;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

}
