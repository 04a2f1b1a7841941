/*
 * Read-only record of a task id, a package name and a correct rate; all three fields have getters
 * only.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class ErExList implements Serializable {

    /**
     * A double, so the rate can carry a fraction; no range is enforced here.
     */
    private double correctRate;
    private String packageName;
    private String taskId;

    public double getCorrectRate() {
        return correctRate;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTaskId() {
        return taskId;
    }

}
