/*
 * Wraps a list of MsgBoxDetailBean messages under content, exposed only through a getter.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class MsgBoxPDetailBean implements Serializable {

    private List<MsgBoxDetailBean> content;

    public List<MsgBoxDetailBean> getContent() {
        return content;
    }

}
