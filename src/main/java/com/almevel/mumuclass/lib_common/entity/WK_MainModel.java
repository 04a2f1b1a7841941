/*
 * Describes one item: its file, type, category, remote URL and name, a saved file, a voice file,
 * and the text items placed on it. The saved-file name and the voice name have no setters of their
 * own. They are derived from their paths, so each name stays matched to its path.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WK_MainModel implements Serializable {

    private String category;
    private String filePath;
    private String fileType;
    private String httpUrl;
    /**
     * Starts empty and has no setter; getMlist returns this same list, so callers add and remove
     * items on it directly.
     */
    private List<TextModel> mlist = new ArrayList<>();
    private String name;
    private String savaFileName;
    private String savaFilePath;
    private String voiceName;
    private String voicePath;

    public WK_MainModel() {
    }

    public WK_MainModel(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public List<TextModel> getMlist() {
        return mlist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSavaFileName() {
        return savaFileName;
    }

    public String getSavaFilePath() {
        return savaFilePath;
    }

    public void setSavaFilePath(String savaFilePath) {
        this.savaFilePath = savaFilePath;
        // Only the last path segment is kept, so "/a/b/page1.png" gives "page1.png"; a null path
        // clears both fields.
        this.savaFileName = savaFilePath == null ? null : new File(savaFilePath).getName();
    }

    public String getVoiceName() {
        return voiceName;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
        // The same rule as for the saved file: "/x/v.mp3" gives "v.mp3", and null clears both
        // fields.
        this.voiceName = voicePath == null ? null : new File(voicePath).getName();
    }

}
