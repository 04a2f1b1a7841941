/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

/** Application-defined part of a message: raw data plus a readable description. */
public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private byte[] ext = new byte[0];
    private String desc = "";

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    public byte[] getData() {
        return data;
    }

    public void setExt(byte[] ext) {
        this.ext = ext == null ? new byte[0] : ext;
    }

    public byte[] getExt() {
        return ext;
    }

    public void setDesc(String desc) {
        this.desc = desc == null ? "" : desc;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
