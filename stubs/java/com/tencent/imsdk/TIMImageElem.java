/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Image part of a message: a local picture file; after sending it lists its size variants. */
public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level;
    private final List<TIMImage> imageList = new ArrayList<>();

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    /** Compression level asked for (0 = original). Kept only; the file is stored as it is. */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /** Empty until the message has been sent. */
    public List<TIMImage> getImageList() {
        return imageList;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    @Override
    String prepareForSend() {
        String error = checkFile(path);
        if (error != null) {
            return error;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String uuid = UUID.randomUUID().toString();
        imageList.clear();
        for (TIMImageType type : TIMImageType.values()) {
            imageList.add(new TIMImage(type, uuid, path, Math.max(0, options.outWidth), Math.max(0, options.outHeight)));
        }
        return null;
    }
}
