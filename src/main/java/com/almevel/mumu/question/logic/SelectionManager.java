/*
 * Holds, in one shared instance, the state of a selection flow: lesson, selected lesson, subject,
 * chapter, point, dir, keyword, the done and loaded flags, and the filter choices. It also keeps
 * the activities registered during the flow, so that finishAll can close them together. Fields
 * start as empty objects, but reset sets most of them to null. Of the getters, only
 * getFilterSelected rebuilds its value on demand.
 */
package com.almevel.mumu.question.logic;

import android.app.Activity;

import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.TeaGiveLessons;

import java.util.ArrayList;
import java.util.List;

public class SelectionManager {
    /**
     * Activities are added by addActivity, finished and removed by finishAll, and removed without
     * being finished by reset(true).
     */
    private List<Activity> activities=new ArrayList<>();
    private DirOrPointBean chapterBean = new DirOrPointBean();

    private String keyword;

    public void setFilterSelected(QuestionFilterSelected filterSelected) {
        this.filterSelected = filterSelected;
    }

    private DirOrPointBean pointBean = new DirOrPointBean();
    private GiveLessonsSubjectBean subjectBean = new GiveLessonsSubjectBean();

    public void setChapterBean(DirOrPointBean chapterBean) {
        this.chapterBean = chapterBean;
    }

    public void setSubjectBean(GiveLessonsSubjectBean subjectBean) {
        this.subjectBean = subjectBean;
    }

    public void setSelectedLesson(TeaGiveLessons selectedLesson) {
        this.selectedLesson = selectedLesson;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public TeaGiveLessons getSelectedLesson() {
        return selectedLesson;
    }

    private TeaGiveLessons selectedLesson = new TeaGiveLessons();

    public void setDirBean(DirOrPointBean dirBean) {
        this.dirBean = dirBean;
    }

    public void setLesson(TeaGiveLessons lesson) {
        this.lesson = lesson;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public DirOrPointBean getChapterBean() {
        return chapterBean;
    }

    public void setPointBean(DirOrPointBean pointBean) {
        this.pointBean = pointBean;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public DirOrPointBean getDirBean() {
        return dirBean;
    }

    private DirOrPointBean dirBean=new DirOrPointBean();

    public boolean isLoaded() {
        return loaded;
    }

    private TeaGiveLessons lesson = new TeaGiveLessons();
    private boolean done = false;
    private boolean loaded=false;

    /**
     * A new QuestionFilterSelected is created when the field is null, as it is after reset.
     * Callers therefore always receive a non-null object, in its reset state.
     */
    public QuestionFilterSelected getFilterSelected() {
        if(filterSelected==null){
            filterSelected =new QuestionFilterSelected();
        }
        return filterSelected;
    }

    private QuestionFilterSelected filterSelected=new QuestionFilterSelected();

    public boolean isDone() {
        return done;
    }

    public void addActivity(Activity activity){
        activities.add(activity);
    }

    public TeaGiveLessons getLesson() {
        return lesson;
    }

    public DirOrPointBean getPointBean() {
        return pointBean;
    }

    public GiveLessonsSubjectBean getSubjectBean() {
        return subjectBean;
    }

    /**
     * Any activity already finishing is skipped. The list is then cleared so the manager holds no
     * references to the closed activities.
     */
    public void finishAll(){
        for(Activity activity:activities){
            if(!activity.isFinishing()){
                activity.finish();
            }
        }
        activities.clear();
    }

    private SelectionManager(){

    }

    private static class SelectionManagerHolder{
        private static final SelectionManager instance=new SelectionManager();
    }

    public static SelectionManager getInstance(){
        return SelectionManagerHolder.instance;
    }

    /**
     * The object fields are set to null rather than to empty objects. Until their setters run
     * again, every getter except getFilterSelected returns null. The keyword becomes "" and both
     * flags become false.
     */
    private void clearState(){
        pointBean=null;
        subjectBean=null;
        lesson=null;
        done=false;
        filterSelected=null;
        loaded=false;
        keyword="";
        selectedLesson=null;
        chapterBean=null;
        dirBean=null;

    }

    /**
     * Passing true drops the registered activities without finishing them. Passing false keeps
     * them, so a later finishAll can still close them.
     */
    public void reset(boolean clearActivities){
        if(clearActivities){
            activities.clear();
        }
        clearState();
    }
}
