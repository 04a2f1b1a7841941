/*
 * Holds the package id and task id returned together after publishing, both as read-only strings.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class PublishSuccessResult implements Serializable {

    private String packageId;
    private String taskId;

    public String getPackageId() {
        return packageId;
    }

    public String getTaskId() {
        return taskId;
    }

}
