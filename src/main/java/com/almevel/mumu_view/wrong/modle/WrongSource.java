/*
 * A serializable pair of source strings with getters only. No code here sets them, so they start
 * as null.
 */
package com.almevel.mumu_view.wrong.modle;

import java.io.Serializable;

public class WrongSource implements Serializable {

    private String source;
    private String sourceName;

    public String getSource() {
        return source;
    }

    public String getSourceName() {
        return sourceName;
    }

}
