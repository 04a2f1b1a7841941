/*
 * Read-only task details: book, chapter and subject ids with names, a description, a resource list
 * as one String, a package id with its QuestionPackage, and the task id. No field has a setter, so
 * values arrive only through reflective mapping or deserialization, and absent ones stay null.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class TaskInfo implements Serializable {

    private String bookId;
    private String bookName;
    private String chapterId;
    private String chapterName;
    private String describe;
    private String packageId;
    private QuestionPackage questionPackage;
    /**
     * A single String, not a list; any splitting into items is left to callers.
     */
    private String resList;
    private String subjectId;
    private String subjectName;
    private String taskId;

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

    public String getDescribe() {
        return describe;
    }

    public String getPackageId() {
        return packageId;
    }

    public QuestionPackage getQuestionPackage() {
        return questionPackage;
    }

    public String getResList() {
        return resList;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getTaskId() {
        return taskId;
    }

}
