/*
 * A serializable record for one list item that may be a resource file, a pack of questions, or
 * both. A file has a location, size and type; a pack has a question list, count and total score.
 * It also carries display flags such as checked, title shown and score added. Some fields can only
 * be read, others also set. setPackId writes both packId and uid. The lists in locationUrl,
 * questions and resumes are stored as given, not copied, so later changes a caller makes to a list
 * also show here.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class DataBean implements Serializable {

    private boolean isAddScroe;
    private String category;
    private String categoryName;
    private boolean isChecked;
    private String commentTime;
    private String createTime;
    private String creator;
    private String creatorHead;
    private String creatorName;
    private boolean isDowned;
    private String faId;
    private int favoriteTime;
    private boolean isFile;
    private String fileLocation;
    private String fileName;
    private String fileSize;
    private String fileType;
    private String id;
    /**
     * A String, unlike the boolean is-fields, so callers compare its text rather than testing it
     * as true or false.
     */
    private String isFavorite;
    private String itemTime;
    private int likeTime;
    /**
     * setLocationUrl stores the caller's own list object here.
     */
    private List<String> locationUrl;
    private String name;
    private String packId;
    private String packName;
    private float qualityLevel;
    private int questionCount;
    private List<ResQuestionListBean> questions;
    private List<ResumesBean> resumes;
    private String sharedId;
    private boolean isShowTitle;
    private String status;
    private String subId;
    private String top;
    private float totalScore;
    private String uid;
    private String uploadTime;

    public boolean isAddScroe() {
        return isAddScroe;
    }

    public void setAddScroe(boolean addScroe) {
        this.isAddScroe = addScroe;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getCreateTime() {
        return createTime;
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

    public boolean isDowned() {
        return isDowned;
    }

    public String getFaId() {
        return faId;
    }

    public int getFavoriteTime() {
        return favoriteTime;
    }

    public boolean isFile() {
        return isFile;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public String getFileName() {
        return fileName;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public String getItemTime() {
        return itemTime;
    }

    public int getLikeTime() {
        return likeTime;
    }

    public List<String> getLocationUrl() {
        return locationUrl;
    }

    public void setLocationUrl(List<String> locationUrl) {
        this.locationUrl = locationUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackId() {
        return packId;
    }

    /**
     * Call order matters. setUid("a") followed by setPackId("p") leaves getUid() returning "p",
     * while setPackId("p") followed by setUid("a") leaves it "a".
     */
    public void setPackId(String packId) {
        this.packId = packId;
        // A pack's uid is its pack id: the task screens read it through getUid().
        this.uid = packId;
    }

    public String getPackName() {
        return packName;
    }

    public float getQualityLevel() {
        return qualityLevel;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public List<ResQuestionListBean> getQuestions() {
        return questions;
    }

    /**
     * Replaces the list without touching questionCount. The two are set separately, so
     * getQuestionCount can differ from the list's size.
     */
    public void setQuestions(List<ResQuestionListBean> questions) {
        this.questions = questions;
    }

    public List<ResumesBean> getResumes() {
        return resumes;
    }

    public void setResumes(List<ResumesBean> resumes) {
        this.resumes = resumes;
    }

    public String getSharedId() {
        return sharedId;
    }

    public void setSharedId(String sharedId) {
        this.sharedId = sharedId;
    }

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.isShowTitle = showTitle;
    }

    public String getStatus() {
        return status;
    }

    public String getSubId() {
        return subId;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public float getTotalScore() {
        return totalScore;
    }

    /**
     * Stored as given. It is not computed from the questions list.
     */
    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Overwrites only uid and leaves packId as it was, so getUid and getPackId can differ after
     * this call.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUploadTime() {
        return uploadTime;
    }

}
