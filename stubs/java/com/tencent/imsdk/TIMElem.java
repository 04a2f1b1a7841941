/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

/** One part of a message (text, image, custom data ...). */
public abstract class TIMElem {
    public abstract TIMElemType getType();

    /** Called when the message is sent; returns why the part cannot be sent, or null. */
    String prepareForSend() {
        return null;
    }

    /** A local file a part refers to must exist when it is sent. */
    static String checkFile(String path) {
        if (path == null || path.isEmpty() || !new java.io.File(path).isFile()) {
            return "file not found: " + path;
        }
        return null;
    }
}
