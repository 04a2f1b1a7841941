/*
 * A request payload: a name, memo, folder id, cover, background music and a list of file and voice
 * name pairs. dataList is public and starts empty, so callers append Data entries to it directly.
 * The other fields go through plain setters with no checks.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WK_RequestModel implements Serializable {

    /**
     * Created empty and public, so it is not null at first and can be added to without a setter.
     */
    public List<Data> dataList = new ArrayList<>();

    private String backMusicName;
    private String backMusicUrl;
    /**
     * coverName can be set but has no getter; coverPath has both.
     */
    private String coverName;
    private String coverPath;
    private String dirId;
    private String memo;
    private String name;

    public String getBackMusicName() {
        return backMusicName;
    }

    public void setBackMusicName(String backMusicName) {
        this.backMusicName = backMusicName;
    }

    public String getBackMusicUrl() {
        return backMusicUrl;
    }

    public void setBackMusicUrl(String backMusicUrl) {
        this.backMusicUrl = backMusicUrl;
    }

    public void setCoverName(String coverName) {
        this.coverName = coverName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Pairs one file name with one voice name; both are fixed at construction and have no
     * accessors here.
     */
    public static class Data implements Serializable {

        private String fileName;
        private String voiceName;

        public Data(String fileName, String voiceName) {
            this.fileName = fileName;
            this.voiceName = voiceName;
        }

    }

}
