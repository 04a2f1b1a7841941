/*
 * Records one comment that was given: its id, name, score, type, image, teacher name and creation
 * time. All are strings returned exactly as stored. No parsing happens, so createTime keeps
 * whatever format it was set with, and commentScore needs conversion before any arithmetic.
 */
package com.almevel.mumuclass.lib_common.entity;

public class ClassCommentRecordBean {
	private String commentId;
	private String commentName;
	private String commentScore;
	/**
	 * commentType is a free string; no set of allowed values is checked here.
	 */
	private String commentType;
	private String commentImage;
	private String teacherName;
	private String createTime;

	public String getCommentId() {
		return commentId;
	}

	public String getCommentImage() {
		return commentImage;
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

	public String getCreateTime() {
		return createTime;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setCommentImage(String commentImage) {
		this.commentImage = commentImage;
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

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
}
