/*
 * Serializable data holder for one resource item: its file (location, size as both an int and a
 * text form, type code and name, thumbnail, URLs), its creator, category, upload time and status,
 * and counters for views, likes, dislikes, favorites and comments. It has no logic of its own.
 * Each field has a plain getter and setter that read or write it directly, with no checks,
 * defaults or copying, so values leave exactly as they were set. Because it implements
 * Serializable, whole instances can be passed through Java serialization.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the serialization id is computed from the class's shape;
 * adding, removing or retyping a field makes previously serialized instances fail to deserialize
 * with InvalidClassException.
 */
public class ResModel implements Serializable {
    private String fileLocation;
    private String subId;
    private String name;
    private String sharedId;
    private String category;
    /**
     * Stays 0 when never set, as do the other int fields, so a caller cannot tell an unset value
     * from a real 0.
     */
    private int innovateLevel;
    private int questionCount;
    /**
     * A single String kept apart from the locationUrl list; no method here derives one from the
     * other, so callers must set both if both are read.
     */
    private String urls;
    private int dislikeTime;
    private String status;
    private int favoriteTime;
    private String faId;
    private int viewTime;
    /**
     * Stored independently of fileSizeString; setting one never updates the other, and as an int
     * it cannot exceed Integer.MAX_VALUE.
     */
    private int fileSize;
    private String creatorName;
    private String uid;
    /**
     * Held as a String rather than a boolean, so callers compare its text; it is null until set.
     */
    private String isFavorite;
    /**
     * For Java serialization to succeed, the list assigned here must itself be serializable
     * (ArrayList is); any other List implementation causes NotSerializableException when the
     * object is written.
     */
    private List<String> locationUrl;
    private String creator;
    private String categoryName;
    private String fileSizeString;
    private String fileType;
    private int commentTime;
    private String id;
    private String thumbnail;
    /**
     * Kept as the raw String given; nothing here parses or validates it as a date.
     */
    private String uploadTime;
    private int qualityLevel;
    private String creatorHead;
    private String fileTypeName;
    private int likeTime;

    public String getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCommentTime() {
        return commentTime;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorHead() {
        return creatorHead;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public int getDislikeTime() {
        return dislikeTime;
    }

    public String getFaId() {
        return faId;
    }

    public int getFavoriteTime() {
        return favoriteTime;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileSizeString() {
        return fileSizeString;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileTypeName() {
        return fileTypeName;
    }

    public String getId() {
        return id;
    }

    public int getInnovateLevel() {
        return innovateLevel;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public int getLikeTime() {
        return likeTime;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object's state; it
     * is null when never set.
     */
    public List<String> getLocationUrl() {
        return locationUrl;
    }

    public String getName() {
        return name;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public String getSharedId() {
        return sharedId;
    }

    public String getStatus() {
        return status;
    }

    public String getSubId() {
        return subId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUid() {
        return uid;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getUrls() {
        return urls;
    }

    public int getViewTime() {
        return viewTime;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCommentTime(int commentTime) {
        this.commentTime = commentTime;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorHead(String creatorHead) {
        this.creatorHead = creatorHead;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setDislikeTime(int dislikeTime) {
        this.dislikeTime = dislikeTime;
    }

    public void setFaId(String faId) {
        this.faId = faId;
    }

    public void setFavoriteTime(int favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileSizeString(String fileSizeString) {
        this.fileSizeString = fileSizeString;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileTypeName(String fileTypeName) {
        this.fileTypeName = fileTypeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInnovateLevel(int innovateLevel) {
        this.innovateLevel = innovateLevel;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setLikeTime(int likeTime) {
        this.likeTime = likeTime;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getLocationUrl.
     */
    public void setLocationUrl(List<String> locationUrl) {
        this.locationUrl = locationUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setSharedId(String sharedId) {
        this.sharedId = sharedId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public void setViewTime(int viewTime) {
        this.viewTime = viewTime;
    }

}
