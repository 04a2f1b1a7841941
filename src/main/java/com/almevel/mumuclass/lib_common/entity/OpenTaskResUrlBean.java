/*
 * Read-only pair of a URL and a voice time string; no code in this class assigns either field.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class OpenTaskResUrlBean implements Serializable {

    private String url;
    private String voiceTime;

    public String getUrl() {
        return url;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

}
