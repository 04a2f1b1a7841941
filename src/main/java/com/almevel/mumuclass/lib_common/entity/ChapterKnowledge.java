/*
 * Describes one chapter: its average rate kept as a string, plus class, subject and chapter ids
 * and a checked flag.
 */
package com.almevel.mumuclass.lib_common.entity;

public class ChapterKnowledge {
    private String avgRate;
    private String chapterName;
    private String classId;
    private String subjectId;
    private String chapterId;
    private boolean isChecked;

    /**
     * This is the only constructor, so every instance starts with avgRate and chapterName. The ids
     * stay null and isChecked stays false until their setters run. avgRate is stored as given,
     * with no parsing into a number.
     */
    public ChapterKnowledge(String avgRate, String chapterName) {
        this.avgRate = avgRate;
        this.chapterName = chapterName;
    }

    public String getAvgRate() {
        return avgRate;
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

    public String getSubjectId() {
        return subjectId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAvgRate(String avgRate) {
        this.avgRate = avgRate;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
