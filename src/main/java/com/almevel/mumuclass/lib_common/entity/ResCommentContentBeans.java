/*
 * Holds a comment list and myComment, a separate ResCommentContentBean. Nothing here ties the two
 * together or removes myComment from the list.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class ResCommentContentBeans implements Serializable {

    private List<ResCommentContentBean> commentList;
    private ResCommentContentBean myComment;

    public List<ResCommentContentBean> getCommentList() {
        return commentList;
    }

    public ResCommentContentBean getMyComment() {
        return myComment;
    }

}
