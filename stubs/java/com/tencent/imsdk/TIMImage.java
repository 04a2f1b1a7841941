/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

import android.net.Uri;

import java.io.File;

/** One size variant of a sent image; its url points at the stored file on this machine. */
public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String path;
    private final long size;
    private final long width;
    private final long height;

    TIMImage(TIMImageType type, String uuid, String path, long width, long height) {
        this.type = type;
        this.uuid = uuid;
        this.path = path;
        this.size = new File(path).length();
        this.width = width;
        this.height = height;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return Uri.fromFile(new File(path)).toString();
    }

    public long getSize() {
        return size;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    /** Copies the image to path ("download"). */
    public void getImage(String path, TIMCallBack cb) {
        TIMManager.copyFile(this.path, path, cb);
    }
}
