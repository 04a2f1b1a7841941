/*
 * A serializable result that holds two strings, original and url, readable only through getters.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class CardSaveImgResult implements Serializable {

    private String original;
    private String url;

    public String getOriginal() {
        return original;
    }

    public String getUrl() {
        return url;
    }

}
