/*
 * A LitePal-persisted record of one file. It holds where the file lives (directory, names, url,
 * resource id), its type and subject, and transfer state such as length, progress, speed, a
 * finished code and time. Extending DataSupport gives each instance LitePal's save, update and
 * query methods, and LitePal maps the private fields to table columns. Every field has a plain
 * getter and setter with no checks.
 */
package com.almevel.mumuclass.lib_common.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

public class FileInfo extends DataSupport implements Serializable {

    /**
     * Boolean flags stored with the other columns. Their getters keep the is prefix, while their
     * setters drop it.
     */
    private boolean isAddScroe;
    private boolean isCheck;
    private String dirName;
    private String fileName;
    private String fileType;
    private int finishedCode;
    /**
     * Kept as a String, so no date parsing or validation happens here.
     */
    private String finishedTime;
    /**
     * A long, so sizes beyond the int range fit; progress and speed stay int.
     */
    private long length;
    /**
     * No range is enforced on progress; any int value is accepted.
     */
    private int progress;
    private String realName;
    private String resId;
    private int speed;
    private String subjectName;
    private String url;

    public boolean isAddScroe() {
        return isAddScroe;
    }

    public void setAddScroe(boolean addScroe) {
        this.isAddScroe = addScroe;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        this.isCheck = check;
    }

    public String getDirName() {
        return dirName;
    }

    public void setDirName(String dirName) {
        this.dirName = dirName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getFinishedCode() {
        return finishedCode;
    }

    public void setFinishedCode(int finishedCode) {
        this.finishedCode = finishedCode;
    }

    public String getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(String finishedTime) {
        this.finishedTime = finishedTime;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
