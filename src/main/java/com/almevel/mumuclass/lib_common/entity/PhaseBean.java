/*
 * Holds a phase code and its display name as read-only strings, with no link between the two
 * checked here.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class PhaseBean implements Serializable {

    private String phaseCode;
    private String phaseName;

    public String getPhaseCode() {
        return phaseCode;
    }

    public String getPhaseName() {
        return phaseName;
    }

}
