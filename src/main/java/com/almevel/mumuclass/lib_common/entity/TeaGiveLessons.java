/*
 * Teaching entry made of phase and study-phase codes with names, a subject id and name, and a list
 * of TeachingMaterialBean books. getSubjectBeanByTeaGiveLessons reduces a list of these entries to
 * one per subjectId, keeping the first occurrence together with its teaching materials.
 * TeachingMaterialBean is a read-only record of one book: id, name, edition, major and whole-book
 * markers, study period and year, all as strings.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeaGiveLessons implements Serializable {

    private String phaseCode;
    private String phaseCodeName;
    private String studyPhase;
    private String studyPhaseName;
    private String subjectId;
    private String subjectName;
    private List<TeachingMaterialBean> teachingMaterial;

    public String getPhaseCode() {
        return phaseCode;
    }

    public void setPhaseCode(String phaseCode) {
        this.phaseCode = phaseCode;
    }

    public String getPhaseCodeName() {
        return phaseCodeName;
    }

    public void setPhaseCodeName(String phaseCodeName) {
        this.phaseCodeName = phaseCodeName;
    }

    public String getStudyPhase() {
        return studyPhase;
    }

    public void setStudyPhase(String studyPhase) {
        this.studyPhase = studyPhase;
    }

    public String getStudyPhaseName() {
        return studyPhaseName;
    }

    public void setStudyPhaseName(String studyPhaseName) {
        this.studyPhaseName = studyPhaseName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public List<TeachingMaterialBean> getTeachingMaterial() {
        return teachingMaterial;
    }

    /**
     * One entry per subject: later entries with a subjectId already seen are dropped, order kept.
     */
    public static List<TeaGiveLessons> getSubjectBeanByTeaGiveLessons(List<TeaGiveLessons> lessons) {
        // A new list is returned even for null input, so callers can iterate without a null check.
        List<TeaGiveLessons> subjects = new ArrayList<>();
        if (lessons == null) {
            return subjects;
        }
        // contains compares with equals and scans the kept ids on each check, so the pass costs
        // O(n²) for n lessons.
        List<String> seen = new ArrayList<>();
        for (TeaGiveLessons lesson : lessons) {
            // Null lessons are skipped. A null subjectId counts as an ordinary value: the first
            // such lesson is kept and later ones are dropped. Example: subject ids A, B, A, C give
            // the lessons for A, B and C, and the second A is dropped even if its teachingMaterial
            // differs.
            if (lesson == null || seen.contains(lesson.getSubjectId())) {
                continue;
            }
            seen.add(lesson.getSubjectId());
            // Adds the input object itself, not a copy, so changes made through the result also
            // show in the input list.
            subjects.add(lesson);
        }
        return subjects;
    }

    public static class TeachingMaterialBean implements Serializable {

        private String bookId;
        private String bookName;
        private String editionName;
        /**
         * isMajor and isWholeBook are held as Strings, so callers compare text rather than test a
         * boolean.
         */
        private String isMajor;
        private String isWholeBook;
        private String studyPeriod;
        private String studyYear;

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getEditionName() {
            return editionName;
        }

        public String getIsMajor() {
            return isMajor;
        }

        public String getIsWholeBook() {
            return isWholeBook;
        }

        public String getStudyPeriod() {
            return studyPeriod;
        }

        public String getStudyYear() {
            return studyYear;
        }

    }

}
