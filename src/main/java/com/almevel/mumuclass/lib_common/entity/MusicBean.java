/*
 * Name and url of one music item. Both fields have getters and setters with no checks, so either
 * may be null.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class MusicBean implements Serializable {

    private String musicName;
    private String musicUrl;

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

}
