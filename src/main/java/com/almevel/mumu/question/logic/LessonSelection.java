/*
 * Holds, in one shared instance, the chapter, knowledge point, lesson and subject that the user
 * picked, so that later code can read them back. Each field is written and read through plain
 * setters and getters with no checks, and it stays null until its setter runs.
 */
package com.almevel.mumu.question.logic;

import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;

public class LessonSelection {
    public static LessonSelection getInstance() {
        return LessonSelectionHolder.instance;
    }

    /**
     * Both chapterBean and pointBean have the DirOrPointBean type. Only the setter that is called
     * decides which role a given bean fills.
     */
    private DirOrPointBean chapterBean;
    private DirOrPointBean pointBean;
    private TeaGiveLessons lesson;
    private GiveLessonsSubjectBean subjectBean;

    public void setChapterBean(DirOrPointBean chapterBean) {
        this.chapterBean = chapterBean;
    }

    public void setSubjectBean(GiveLessonsSubjectBean subjectBean) {
        this.subjectBean = subjectBean;
    }

    public void setLesson(TeaGiveLessons lesson) {
        this.lesson = lesson;
    }

    public DirOrPointBean getChapterBean() {
        return chapterBean;
    }

    public void setPointBean(DirOrPointBean pointBean) {
        this.pointBean = pointBean;
    }

    public DirOrPointBean getPointBean() {
        return pointBean;
    }

    public GiveLessonsSubjectBean getSubjectBean() {
        return subjectBean;
    }

    public TeaGiveLessons getLesson() {
        return lesson;
    }

    /**
     * The single instance is built when this holder class is first loaded, which happens on the
     * first getInstance call.
     */
    private static class LessonSelectionHolder {
        private static final LessonSelection instance = new LessonSelection();
    }
}
