/*
 * Pairs a URL with a voice time string, both set only by the constructor; the class has no getters
 * or setters.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class OpenTaskResMapBean implements Serializable {

    private String url;
    private String voiceTime;

    public OpenTaskResMapBean(String url, String voiceTime) {
        this.url = url;
        this.voiceTime = voiceTime;
    }

}
