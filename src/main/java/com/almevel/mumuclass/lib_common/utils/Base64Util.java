package com.almevel.mumuclass.lib_common.utils;

import android.util.Base64;

/**
 * URL-safe Base64 without padding or line breaks, used to turn file names into upload keys.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
