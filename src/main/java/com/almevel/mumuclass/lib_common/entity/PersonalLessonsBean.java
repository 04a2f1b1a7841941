/*
 * Holds one lesson file's id, file name and absolute URL as read-only strings. Nothing here checks
 * or builds the URL.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class PersonalLessonsBean implements Serializable {

    private String absoluteUrl;
    private String fileName;
    private String id;

    public String getAbsoluteUrl() {
        return absoluteUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getId() {
        return id;
    }

}
