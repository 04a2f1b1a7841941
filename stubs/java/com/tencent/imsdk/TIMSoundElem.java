/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

import java.io.File;
import java.util.UUID;

/** Voice part of a message: a local recording file and its length in seconds. */
public class TIMSoundElem extends TIMElem {
    private String path = "";
    private long duration;
    private String uuid = "";

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public long getDataSize() {
        return new File(path).length();
    }

    public String getUuid() {
        return uuid;
    }

    /** Copies the recording to path ("download"). */
    public void getSoundToFile(String path, TIMCallBack cb) {
        TIMManager.copyFile(this.path, path, cb);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    @Override
    String prepareForSend() {
        String error = checkFile(path);
        if (error == null) {
            uuid = UUID.randomUUID().toString();
        }
        return error;
    }
}
