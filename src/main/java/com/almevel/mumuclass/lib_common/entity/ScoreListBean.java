/*
 * Wraps a list of ScoreBean rows behind one read-only getter; with no setter, the list stays null
 * unless filled reflectively.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class ScoreListBean implements Serializable {

    private List<ScoreBean> rows;

    public List<ScoreBean> getRows() {
        return rows;
    }

}
