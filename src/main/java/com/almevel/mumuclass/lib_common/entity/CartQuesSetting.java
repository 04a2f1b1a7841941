/*
 * Holds one question's settings as five plain fields: chapter, point, question and subject ids,
 * plus a list of score strings. There is no logic, validation or defaulting, so every getter
 * returns null until its setter runs.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.util.List;

public class CartQuesSetting {

	private String chooseChapterId;
	private String choosePointId;
	private String questionId;
	/**
	 * Scores are kept as strings, one per list entry; getScore and setScore pass the same list
	 * reference, so edits made through it change this object.
	 */
	private List<String> score;
	private String subjectId;

	public String getChooseChapterId() {
		return chooseChapterId;
	}

	public String getChoosePointId() {
		return choosePointId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public List<String> getScore() {
		return score;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setChooseChapterId(String chooseChapterId) {
		this.chooseChapterId = chooseChapterId;
	}

	public void setChoosePointId(String choosePointId) {
		this.choosePointId = choosePointId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setScore(List<String> score) {
		this.score = score;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
}
