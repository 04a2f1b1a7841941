/*
 * Serializable task description built in code. The constructor fixes taskId, describe, resList,
 * packageId and pageInfo, and the book, chapter and subject ids and names are added afterwards
 * through setters. Only taskId can be read back.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class TaskDetailModel implements Serializable {

    private String bookId;
    private String bookName;
    private String chapterId;
    private String chapterName;
    private String subjectId;
    private String subjectName;
    private String taskId;
    private String describe;
    private String resList;
    private String packageId;
    /**
     * Stored as the reference passed to the constructor, which accepts null without a check.
     */
    private ExercisesPageInfo pageInfo;

    /**
     * Book, chapter and subject fields stay null until their matching setters are called.
     */
    public TaskDetailModel(String taskId, String describe, String resList, String packageId, ExercisesPageInfo pageInfo) {
        this.taskId = taskId;
        this.describe = describe;
        this.resList = resList;
        this.packageId = packageId;
        this.pageInfo = pageInfo;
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

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getTaskId() {
        return taskId;
    }

}
