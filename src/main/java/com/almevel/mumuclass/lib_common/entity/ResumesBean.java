/*
 * Pairs a question type string with a list of boxed Float scores. A null entry in the list throws
 * NullPointerException when unboxed.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class ResumesBean implements Serializable {

    private String questionType;
    private List<Float> score;

    public String getQuestionType() {
        return questionType;
    }

    public List<Float> getScore() {
        return score;
    }

}
