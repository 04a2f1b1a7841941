/*
 * Holds one exercise to save: a question id, a score that can be fractional, a number and an
 * origin string, set together by the four-argument constructor or one at a time through setters.
 */
package com.almevel.mumuclass.lib_common.entity;

public class SaveExercisesBean {

  private String questionId;
  private double score;

  public int getNum() {
    return num;
  }

  public String getOrigin() {
    return origin;
  }

  public SaveExercisesBean(String questionId, double score, int num, String origin) {
    this.questionId = questionId;
    this.score = score;
    this.num = num;
    this.origin = origin;
  }

  /**
   * Leaves score at 0.0, num at 0 and both strings null.
   */
  public SaveExercisesBean() {
  }

  private int  num;

  public void setNum(int num) {
    this.num = num;
  }

  public void setOrigin(String origin) {
    this.origin = origin;
  }

  private String  origin;


  public String getQuestionId() {
    return questionId;
  }

  public double getScore() {
    return score;
  }

  public void setQuestionId(String questionId) {
    this.questionId = questionId;
  }

  public void setScore(double score) {
    this.score = score;
  }
}
