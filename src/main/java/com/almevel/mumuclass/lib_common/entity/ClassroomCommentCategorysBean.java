/*
 * Pairs one comment phrase with the category it belongs to: ids, names, types, scores, a voice URL
 * and an icon. Every field is a String with no default, so each getter may return null. Items of
 * this type fill the bests and needs lists of ClassroomCommentDetailsBean.
 */
package com.almevel.mumuclass.lib_common.entity;

public class ClassroomCommentCategorysBean {
    /**
     * categoryId : 类别Id
     * categoryName : 类别名
     * categoryScore : 类别分数
     * categoryType : 类别类型
     * commentId : 点评语Id
     * commentName : 点评语
     * commentScore : 点评语分数
     * commentType : 点评语类型
     * commentUrl : 语音地址
     * categoryImage : 类别图标
     */

    private String categoryId;
    private String categoryName;
    /**
     * Category and comment scores are text. Summing them needs parsing and a guard for null or
     * non-numeric values.
     */
    private String categoryScore;
    private String categoryType;
    private String commentId;
    private String commentName;

    /**
     * Kept apart from categoryScore; nothing in this class ties the two scores together.
     */
    private String commentScore;
    private String commentType;
    /**
     * The voice address is stored and returned as given, with no check.
     */
    private String commentUrl;
    /**
     * The icon reference is plain text like the rest; nothing here loads or checks it.
     */
    private String categoryImage;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryScore() {
        return categoryScore;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommentName() {
        return commentName;
    }

    public String getCommentScore() {
        return commentScore;
    }

    public String getCommentType() {
        return commentType;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryScore(String categoryScore) {
        this.categoryScore = categoryScore;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public void setCommentScore(String commentScore) {
        this.commentScore = commentScore;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }
}
