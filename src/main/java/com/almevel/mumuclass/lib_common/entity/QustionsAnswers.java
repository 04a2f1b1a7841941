/*
 * Holds one question's answer state: choice answers, blank texts, match answers, subjective answer
 * paths, position, time used, and subQuestionAnswers of the same type for nested questions.
 * blanksIsEmpty and hasBlankNoDoing read only blankAnswers. A half-filled set of blanks makes the
 * first false and the second true.
 */
package com.almevel.mumuclass.lib_common.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QustionsAnswers implements Serializable {

    public static final int TYPE_IMG = 1;
    public static final int TYPE_VOICE = 2;

    /**
     * null means no blanks recorded. Both checks below treat that, and an empty array, as nothing
     * entered.
     */
    private String[] blankAnswers;
    private String choiceAnswer;
    private String chooseAnswer;
    private String filterType;
    private List<String> matchAnswers;
    private int position;
    private String questionId;
    /**
     * Starts as an empty list, not null, so the getter hands back a list a caller can add to.
     * setSubQuestionAnswers may still replace it with null.
     */
    private List<QustionsAnswers> subQuestionAnswers = new ArrayList<>();
    private int subjectAnswerType;
    /**
     * Same as subQuestionAnswers: empty by default, and the getter returns the live list, so
     * adding to it changes this object.
     */
    private List<String> subjectiveAnswerPath = new ArrayList<>();
    /**
     * Primitive int, 0 until set. The setter stores any value, including a negative one.
     */
    private int usedTime;

    public String[] getBlankAnswers() {
        return blankAnswers;
    }

    public void setBlankAnswers(String[] blankAnswers) {
        this.blankAnswers = blankAnswers;
    }

    public String getChoiceAnswer() {
        return choiceAnswer;
    }

    public void setChoiceAnswer(String choiceAnswer) {
        this.choiceAnswer = choiceAnswer;
    }

    public String getChooseAnswer() {
        return chooseAnswer;
    }

    public void setChooseAnswer(String chooseAnswer) {
        this.chooseAnswer = chooseAnswer;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public List<String> getMatchAnswers() {
        return matchAnswers;
    }

    public void setMatchAnswers(List<String> matchAnswers) {
        this.matchAnswers = matchAnswers;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public List<QustionsAnswers> getSubQuestionAnswers() {
        return subQuestionAnswers;
    }

    public void setSubQuestionAnswers(List<QustionsAnswers> subQuestionAnswers) {
        this.subQuestionAnswers = subQuestionAnswers;
    }

    public void setSubjectAnswerType(int subjectAnswerType) {
        this.subjectAnswerType = subjectAnswerType;
    }

    public List<String> getSubjectiveAnswerPath() {
        return subjectiveAnswerPath;
    }

    public void setSubjectiveAnswerPath(List<String> subjectiveAnswerPath) {
        this.subjectiveAnswerPath = subjectiveAnswerPath;
    }

    public int getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(int usedTime) {
        this.usedTime = usedTime;
    }

    /**
     * True when no blank has text (or there are no blanks).
     */
    public boolean blanksIsEmpty() {
        if (blankAnswers == null) {
            return true;
        }
        // TextUtils.isEmpty counts null and "" as empty but a single space as text. So {"", null}
        // gives true, while {" "} gives false.
        for (String s : blankAnswers) {
            if (!TextUtils.isEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when some blank is still without text (or there are no blanks).
     */
    public boolean hasBlankNoDoing() {
        // An empty array returns true here, as in blanksIsEmpty. So an answer with no blanks
        // counts as both empty and unfinished.
        if (blankAnswers == null || blankAnswers.length == 0) {
            return true;
        }
        for (String s : blankAnswers) {
            // The first blank without text ends the scan. For {"x", ""}, this returns true while
            // blanksIsEmpty returns false, marking a partly filled answer.
            if (TextUtils.isEmpty(s)) {
                return true;
            }
        }
        return false;
    }

}
