/*
 * Keeps one process-wide set of wrong-question filter choices and a working list of questions,
 * reached through getInstance. Callers set the study date, lost rate, source and question type
 * through setters and read them back later. Chapter and point selections are kept as lists that
 * reject a second entry with the same id. Questions are added, looked up and removed against one
 * shared list. reset clears the four filters and empties all five lists but leaves the loaded flag
 * as it was. Getters hand out the lists themselves, so a caller that changes a returned list
 * changes the manager's state.
 */
package com.almevel.mumu_view.wrong;

import com.almevel.mumu_view.wrong.modle.WrongLostRate;
import com.almevel.mumu_view.wrong.modle.WrongQuestionChapter;
import com.almevel.mumu_view.wrong.modle.WrongQuestionPoint;
import com.almevel.mumu_view.wrong.modle.WrongQuestionType;
import com.almevel.mumu_view.wrong.modle.WrongSource;
import com.almevel.mumu_view.wrong.modle.WrongStudyDate;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WrongQuestionManager {

    /**
     * Changed only by setLoaded and not touched by reset, so it survives a reset.
     */
    private boolean loaded;

    private WrongStudyDate studyDate;

    private WrongLostRate lostRate;

    private WrongSource source;

    private WrongQuestionType questionType;

    private List<ResQuestionListBean> questions = new ArrayList<>();

    /**
     * No method here adds to this list; it is filled through the list returned by getAllChapters
     * and emptied by reset.
     */
    private List<WrongQuestionChapter.WrongBook.WrongChapter> allChapters = new ArrayList<>();
    private List<WrongQuestionChapter.WrongBook.WrongChapter> selectedChapters = new ArrayList<>();

    /**
     * Like allChapters, this is filled only through the list returned by getAllPoints.
     */
    private List<WrongQuestionPoint> allPoints = new ArrayList<>();
    private List<WrongQuestionPoint> selectedPoints = new ArrayList<>();

    /**
     * The nested Holder class is initialised on the first call, and the JVM runs class
     * initialisation once, so every call returns the same instance.
     */
    public static WrongQuestionManager getInstance() {
        return WrongQuestionManager.Holder.instance;
    }


    private static class Holder {
        private static final WrongQuestionManager instance = new WrongQuestionManager();
    }

    public void setLostRate(WrongLostRate lostRate) {
        this.lostRate = lostRate;
    }


    public void setQuestionType(WrongQuestionType questionType) {
        this.questionType = questionType;
    }

    public void setSource(WrongSource source) {
        this.source = source;
    }

    public void setStudyDate(WrongStudyDate studyDate) {
        this.studyDate = studyDate;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Matches by getId and stops at the first hit; when StringUtils.isEmpty reports the list empty
     * it returns false without looping.
     */
    public boolean containsQuestion(ResQuestionListBean q) {
        if (!StringUtils.isEmpty(questions)) {
            boolean exists = false;
            for (ResQuestionListBean b : questions) {
                if (b.getId().equals(q.getId())) {
                    exists = true;
                    break;
                }
            }
            return exists;
        }
        return false;
    }

    /**
     * Adds the chapter only if no entry has an equal chapterId, so adding two objects with
     * chapterId "c1" keeps just the first one, in insertion order.
     */
    public void addSelectedChapter(WrongQuestionChapter.WrongBook.WrongChapter c) {

        if (selectedChapters == null)
            selectedChapters = new ArrayList<>();

        boolean exists = false;
        for (WrongQuestionChapter.WrongBook.WrongChapter b : selectedChapters) {
            if (b.getChapterId().equals(c.getChapterId())) {
                exists = true;
                break;
            }
        }
        if (!exists)
            selectedChapters.add(c);
    }

    /**
     * Same rule as addSelectedChapter, keyed on pointId: a second point with an existing id is
     * ignored.
     */
    public void addSelectedPoint(WrongQuestionPoint c) {

        if (selectedPoints == null)
            selectedPoints = new ArrayList<>();

        boolean exists = false;
        for (WrongQuestionPoint b : selectedPoints) {
            if (b.getPointId().equals(c.getPointId())) {
                exists = true;
                break;
            }
        }
        if (!exists)
            selectedPoints.add(c);
    }

    /**
     * Appends without a duplicate check; containsQuestion is the separate check. When the list is
     * reported empty it is replaced by a new one, so an empty list got earlier from getQuestions
     * no longer tracks later adds.
     */
    public void addQuestion(ResQuestionListBean q) {
        if (StringUtils.isEmpty(questions))
            questions = new ArrayList<>();
        questions.add(q);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public WrongStudyDate getStudyDate() {
        return studyDate;
    }

    /**
     * Matches by getQuestionId and removes only the first match. It returns right after remove, so
     * the for-each loop never continues over the changed list. It returns false when nothing
     * matches or the list is empty.
     */
    public boolean removeQuestion(ResQuestionListBean q) {
        if (!StringUtils.isEmpty(questions)) {
            for (ResQuestionListBean b : questions) {
                if (b.getQuestionId().equals(q.getQuestionId())) {
                    questions.remove(b);
                    return true;
                }
            }
        }
        return false;
    }

    public WrongQuestionType getQuestionType() {
        return questionType;
    }

    public WrongLostRate getLostRate() {
        return lostRate;
    }

    public WrongSource getSource() {
        return source;
    }

    /**
     * The lists are cleared in place rather than replaced, so references handed out earlier see
     * them emptied.
     */
    public void reset() {
        studyDate = null;
        questionType = null;
        lostRate = null;
        source = null;
        questions.clear();

        allChapters.clear();
        selectedChapters.clear();

        allPoints.clear();
        selectedPoints.clear();
    }

    /**
     * Counts through StringUtils.getListSize instead of calling size() directly.
     */
    public int getQuestionCount() {
        return StringUtils.getListSize(questions);
    }

    public List<ResQuestionListBean> getQuestions() {
        return questions;
    }


    public List<WrongQuestionChapter.WrongBook.WrongChapter> getAllChapters() {
        return allChapters;
    }

    /**
     * Removes by index the first entry whose chapterId equals the argument's, then stops. Because
     * addSelectedChapter keeps ids unique, at most one entry can match. A chapter that is not
     * present leaves the list unchanged.
     */
    public void removeSelectedChapter(WrongQuestionChapter.WrongBook.WrongChapter c) {
        for (int i = 0; i < StringUtils.getListSize(selectedChapters); i++) {
            if (c.getChapterId().equals(selectedChapters.get(i).getChapterId())) {
                selectedChapters.remove(i);
                break;
            }
        }
    }

    /**
     * Same as removeSelectedChapter but matched on pointId.
     */
    public void removeSelectedPoint(WrongQuestionPoint c) {
        for (int i = 0; i < StringUtils.getListSize(selectedPoints); i++) {
            if (c.getPointId().equals(selectedPoints.get(i).getPointId())) {
                selectedPoints.remove(i);
                break;
            }
        }
    }

    public List<WrongQuestionChapter.WrongBook.WrongChapter> getSelectedChapters() {
        return selectedChapters;
    }

    public List<WrongQuestionPoint> getAllPoints() {
        return allPoints;
    }

    public List<WrongQuestionPoint> getSelectedPoints() {
        return selectedPoints;
    }
}
