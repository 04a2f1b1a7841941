/*
 * A plain serializable record of one resource file: its ids, name, path, sizes, type, thumbnail
 * and location. It also holds list state such as progress, state and whether the file is selected.
 * Every field has a getter and setter with no checks, so any value, including null, passes
 * straight through.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class UploadResInfo implements Serializable {

    private String chapterId;
    /**
     * The date is kept as text; no format is enforced.
     */
    private String date;
    private int fileCategory;
    private String fileId;
    private String fileName;
    private String filePath;
    /**
     * fileSize and the later size field are separate strings, set independently; nothing keeps
     * them in step.
     */
    private String fileSize;
    private String fileType;
    /**
     * A numeric id, separate from the string fileId.
     */
    private long id;
    private String location;
    /**
     * No range check is made; any int is stored as given.
     */
    private int progress;
    /**
     * False for a new instance until setSelected is called.
     */
    private boolean isSelected;
    private String size;
    /**
     * An int code whose values are not defined in this class.
     */
    private int state;
    private String suffix;
    private String thumbnails;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getFileCategory() {
        return fileCategory;
    }

    public void setFileCategory(int fileCategory) {
        this.fileCategory = fileCategory;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

}
