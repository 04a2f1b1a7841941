/* Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk, which ships native libraries and needs Tencent's cloud):
 * conversations, messages, groups and profiles are kept in this process's memory. */
package com.tencent.imsdk;

import java.io.File;
import java.util.UUID;

/** File part of a message: a local file and the name shown for it. */
public class TIMFileElem extends TIMElem {
    private String path = "";
    private String fileName = "";
    private String uuid = "";

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    /** The name set, else the file's own name. */
    public String getFileName() {
        return fileName.isEmpty() ? new File(path).getName() : fileName;
    }

    public long getFileSize() {
        return new File(path).length();
    }

    public String getUuid() {
        return uuid;
    }

    /** Copies the file to path ("download"). */
    public void getToFile(String path, TIMCallBack cb) {
        TIMManager.copyFile(this.path, path, cb);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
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
