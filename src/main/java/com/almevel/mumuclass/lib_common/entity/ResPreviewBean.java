/*
 * Plain holder for a resource preview: a favorite id, a favorites value kept as text, a like count
 * and a ResCommentContentBean comment, each with a direct getter and setter.
 */
package com.almevel.mumuclass.lib_common.entity;

public class ResPreviewBean {
    private String faId;
    private String favorites;
    private int likeTime;

    public String getFaId() {
        return faId;
    }

    public String getFavorites() {
        return favorites;
    }

    public int getLikeTime() {
        return likeTime;
    }

    public ResCommentContentBean getMyComment() {
        return myComment;
    }

    /**
     * Declared after its getter, which Java allows; it is null until setMyComment is called.
     */
    private ResCommentContentBean myComment;



    public void setFaId(String faId) {
        this.faId = faId;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public void setLikeTime(int likeTime) {
        this.likeTime = likeTime;
    }

    public void setMyComment(ResCommentContentBean myComment) {
        this.myComment = myComment;
    }





}
