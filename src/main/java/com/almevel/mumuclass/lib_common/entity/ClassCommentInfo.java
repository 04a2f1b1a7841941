/*
 * Groups three score summaries kept as strings (best, need, total) with a list of Comment entries
 * and a list of CommentStudent entries. Comment links a comment id, name and score to one student.
 * CommentStudent carries a student's group and score strings. GroupComment is separate and
 * numeric: it is built through its constructor with a group name and three int totals, and nothing
 * here fills it from the other lists.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.util.List;

public class ClassCommentInfo {

	/**
	 * All three summary scores are strings, so any arithmetic needs parsing by the caller.
	 */
	private String bestScore;
	private String needScore;
	private String totalScore;
	private List<Comment> comments;
	private List<CommentStudent> students;

	public String getBestScore() {
		return bestScore;
	}

	public String getNeedScore() {
		return needScore;
	}

	public String getTotalScore() {
		return totalScore;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public List<CommentStudent> getStudents() {
		return students;
	}

	public void setBestScore(String bestScore) {
		this.bestScore = bestScore;
	}

	public void setNeedScore(String needScore) {
		this.needScore = needScore;
	}

	public void setTotalScore(String totalScore) {
		this.totalScore = totalScore;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public void setStudents(List<CommentStudent> students) {
		this.students = students;
	}

	/**
	 * 评语实体
	 */
	public static class Comment {

		private String commentId;
		private String commentName;
		/**
		 * commentScore is a string and is returned exactly as stored.
		 */
		private String commentScore;
		private String studentHead;
		private String studentId;
		private String studentName;

		public String getCommentId() {
			return commentId;
		}

		public String getCommentName() {
			return commentName;
		}

		public String getCommentScore() {
			return commentScore;
		}

		public String getStudentHead() {
			return studentHead;
		}

		public String getStudentId() {
			return studentId;
		}

		public String getStudentName() {
			return studentName;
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

		public void setStudentHead(String studentHead) {
			this.studentHead = studentHead;
		}

		public void setStudentId(String studentId) {
			this.studentId = studentId;
		}

		/**
		 * This is the only writer of studentName. Its name differs from the field, so
		 * setStudentNames, not setStudentName, is what fills it.
		 */
		public void setStudentNames(String studentName) {
			this.studentName = studentName;
		}
	}

	/**
	 * Each student entry keeps its own bestScore and needScore beside score, all as strings.
	 * Nothing here compares them with the totals held in ClassCommentInfo.
	 */
	public static class CommentStudent {

		private String bestScore;
		private String groupId;
		private String groupName;
		private String needScore;
		private String score;
		private String studentHead;
		private String studentId;
		private String studentName;

		public String getBestScore() {
			return bestScore;
		}

		public String getGroupId() {
			return groupId;
		}

		public String getGroupName() {
			return groupName;
		}

		public String getNeedScore() {
			return needScore;
		}

		public String getScore() {
			return score;
		}

		public String getStudentHead() {
			return studentHead;
		}

		public String getStudentId() {
			return studentId;
		}

		public String getStudentName() {
			return studentName;
		}

		public void setBestScore(String bestScore) {
			this.bestScore = bestScore;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public void setNeedScore(String needScore) {
			this.needScore = needScore;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public void setStudentHead(String studentHead) {
			this.studentHead = studentHead;
		}

		public void setStudentId(String studentId) {
			this.studentId = studentId;
		}

		/**
		 * Same naming as in Comment: setStudentNames writes studentName.
		 */
		public void setStudentNames(String studentName) {
			this.studentName = studentName;
		}

	}

	/**
	 * 组评
	 */
	public static class GroupComment {
		/**
		 * groupName and scoreTotal have package access while scoreBest and scoreBad are private.
		 * Code in this package can therefore change the first two without going through setters.
		 */
		String groupName;
		int scoreTotal = 0;
		private int scoreBest = 0;
		private int scoreBad = 0;

		/**
		 * This is the only constructor, so the zero initializers are always overwritten. For
		 * example, new GroupComment("A", 10, 4, 1) gives total 10, best 4 and bad 1.
		 */
		public GroupComment(String groupName, int scoreTotal, int scoreBest, int scoreBad){
			this.groupName = groupName;
			this.scoreTotal = scoreTotal;
			this.scoreBest = scoreBest;
			this.scoreBad = scoreBad;
		}

		public String getGroupName() {
			return groupName;
		}

		public int getScoreBad() {
			return scoreBad;
		}

		public int getScoreBest() {
			return scoreBest;
		}

		public int getScoreTotal() {
			return scoreTotal;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public void setScoreBad(int scoreBad) {
			this.scoreBad = scoreBad;
		}

		public void setScoreBest(int scoreBest) {
			this.scoreBest = scoreBest;
		}

		public void setScoreTotal(int scoreTotal) {
			this.scoreTotal = scoreTotal;
		}
	}
}
