/*
 * Holds one answer-card entry with its scores, type filter and answers, and converts fill-in
 * answers between two shapes. blanksAnswers keeps a list of accepted answers per blank, and answer
 * keeps one joined string per blank. local2PostAnswer builds answer from blanksAnswers, and
 * post2localAnswer does the reverse; each replaces its target list wholesale. The setters do not
 * keep the two lists in step, so the matching conversion must be called after either side is
 * edited.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExerciseCardInfo implements Serializable {

    /**
     * Both conversions use it. split treats it as a regex, which works because ';' has no special
     * meaning in one.
     */
    private static final String BLANK_SEPARATOR = ";";

    /**
     * Starts as an empty list rather than null, like pathAnswers, so it can be read before any
     * answer is set.
     */
    private List<String> answer = new ArrayList<>();
    private int blankCount;
    private List<ArrayList<String>> blanksAnswers;
    private String filterType;
    private String filterTypeName;
    private float halfScore;
    private int option;
    private List<String> pathAnswers = new ArrayList<>();
    private float score;
    private String subjectiveAnswer;

    public List<String> getAnswer() {
        return answer;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    public int getBlankCount() {
        return blankCount;
    }

    public void setBlankCount(int blankCount) {
        this.blankCount = blankCount;
    }

    public List<ArrayList<String>> getBlanksAnswers() {
        return blanksAnswers;
    }

    public void setBlanksAnswers(List<ArrayList<String>> blanksAnswers) {
        this.blanksAnswers = blanksAnswers;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getFilterTypeName() {
        return filterTypeName;
    }

    public void setFilterTypeName(String filterTypeName) {
        this.filterTypeName = filterTypeName;
    }

    public float getHalfScore() {
        return halfScore;
    }

    public void setHalfScore(float halfScore) {
        this.halfScore = halfScore;
    }

    public int getOption() {
        return option;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public List<String> getPathAnswers() {
        return pathAnswers;
    }

    public void setPathAnswers(List<String> pathAnswers) {
        this.pathAnswers = pathAnswers;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getSubjectiveAnswer() {
        return subjectiveAnswer;
    }

    public void setSubjectiveAnswer(String subjectiveAnswer) {
        this.subjectiveAnswer = subjectiveAnswer;
    }

    /**
     * Fill-in cards (QT003) keep each blank's accepted answers as a list in blanksAnswers; the
     * server takes one string per blank in answer, the accepted answers joined with ";".
     */
    public void local2PostAnswer() {
        // A fresh list replaces answer at the end, so the old list is never modified in place.
        List<String> post = new ArrayList<>();
        if (blanksAnswers != null) {
            for (ArrayList<String> blank : blanksAnswers) {
                StringBuilder sb = new StringBuilder();
                if (blank != null) {
                    for (String s : blank) {
                        // Null, empty and whitespace-only entries are dropped, and the rest are
                        // trimmed, so {" a ", "", "b"} posts as "a;b".
                        if (s == null || s.trim().isEmpty()) {
                            continue;
                        }
                        // The separator goes only between kept entries, never at the start or end.
                        if (sb.length() > 0) {
                            sb.append(BLANK_SEPARATOR);
                        }
                        sb.append(s.trim());
                    }
                }
                // Every blank yields one entry, even when it is empty or null, so answer keeps the
                // same count and order as blanksAnswers. A null blank posts as "".
                post.add(sb.toString());
            }
        }
        // When blanksAnswers is null the loop is skipped, so answer becomes an empty list.
        answer = post;
    }

    /**
     * The reverse of local2PostAnswer: splits each posted blank answer back into its accepted
     * answers, one edit box each.
     */
    public void post2localAnswer() {
        List<ArrayList<String>> local = new ArrayList<>();
        if (answer != null) {
            for (String s : answer) {
                ArrayList<String> blank = new ArrayList<>();
                if (s != null && !s.isEmpty()) {
                    // String.split drops trailing empty strings, so "a;b;" gives [a, b], while
                    // ";a" keeps a leading "".
                    for (String part : s.split(BLANK_SEPARATOR)) {
                        blank.add(part);
                    }
                }
                // A blank with no parts still gets one empty entry, so each blank shows at least
                // one edit box.
                if (blank.isEmpty()) {
                    blank.add("");
                }
                local.add(blank);
            }
        }
        blanksAnswers = local;
        // blankCount only grows here. With 3 posted answers and blankCount 2 it becomes 3; with
        // blankCount 5 it stays 5.
        if (blankCount < local.size()) {
            blankCount = local.size();
        }
    }

}
