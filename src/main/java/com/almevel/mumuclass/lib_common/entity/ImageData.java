/*
 * Image entry with a url, a separate bigUri, a name, and the two flags isSelect and isCamare. Each
 * field has a getter and setter, except name, which can only be set.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class ImageData implements Serializable {

    private String bigUri;
    private boolean isCamare;
    private String name;
    private boolean isSelect;
    private String url;

    public String getBigUri() {
        return bigUri;
    }

    public void setBigUri(String bigUri) {
        this.bigUri = bigUri;
    }

    public boolean isCamare() {
        return isCamare;
    }

    public void setCamare(boolean camare) {
        this.isCamare = camare;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Only flips this entry's flag; nothing here limits how many entries are selected at once.
     */
    public void setSelect(boolean select) {
        this.isSelect = select;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
