/*
 * Describes one lesson record: book, chapter, class, subject and teacher ids and names; counts of
 * questions, resources and tasks; and several time strings. Everything is a plain string returned
 * as stored. The one exception is getHisoryId, which merges the two id fields hisoryId and
 * histroyId.
 */
package com.almevel.mumuclass.lib_common.entity;

import android.text.TextUtils;

public class ClassRecordBean {

	private String bookId;
	private String bookName;
	private String chapterId;
	private String chapterName;
	private String classId;
	private String className;
	private String createTime;
	private String historyName;
	private String histroyId;
	private String lessonName;
	/**
	 * The three counts are strings, so summing or comparing them needs parsing by the caller.
	 */
	private String questionCount;
	private String resCount;
	/**
	 * startToEndTime, createTime and startDate are kept as given; no format is checked or
	 * converted here.
	 */
	private String startToEndTime;
	private String subjectId;
	private String subjectName;
	private String taskCount;
	private String teacherId;
	private String startDate;
	/**
	 * Written by setHisoryId and read through getHisoryId, where it wins over histroyId whenever
	 * it is non-empty.
	 */
	private String hisoryId;

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getCreateTime() {
		return createTime;
	}

	/**
	 * Returns hisoryId when it is non-empty, otherwise histroyId, which may itself be null. For
	 * example, hisoryId null and histroyId "7" gives "7", and hisoryId "" with histroyId "7" also
	 * gives "7".
	 */
	public String getHisoryId() {
		return TextUtils.isEmpty(hisoryId)?histroyId:hisoryId;
	}

	public String getHistoryName() {
		return historyName;
	}

	/**
	 * Returns only the stored histroyId, without the fallback that getHisoryId applies.
	 */
	public String getHistroyId() {
		return histroyId;
	}

	public String getLessonName() {
		return lessonName;
	}

	public String getQuestionCount() {
		return questionCount;
	}

	public String getResCount() {
		return resCount;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getStartToEndTime() {
		return startToEndTime;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getTaskCount() {
		return taskCount;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setHisoryId(String hisoryId) {
		this.hisoryId = hisoryId;
	}

	public void setHistoryName(String historyName) {
		this.historyName = historyName;
	}

	public void setHistroyId(String histroyId) {
		this.histroyId = histroyId;
	}

	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}

	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
	}

	public void setResCount(String resCount) {
		this.resCount = resCount;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setStartToEndTime(String startToEndTime) {
		this.startToEndTime = startToEndTime;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setTaskCount(String taskCount) {
		this.taskCount = taskCount;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
}
