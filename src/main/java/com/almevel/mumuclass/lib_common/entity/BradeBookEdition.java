/*
 * A serializable pair of edition id and name with getters only. Nothing here sets them.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class BradeBookEdition implements Serializable {

    private String editionId;
    private String editionName;

    public String getEditionId() {
        return editionId;
    }

    public String getEditionName() {
        return editionName;
    }

}
