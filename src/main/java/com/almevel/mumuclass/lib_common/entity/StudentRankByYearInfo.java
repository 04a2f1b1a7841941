/*
 * Holds one student's average rate for a class and subject, and orders these records by that rate.
 * setAvgRate stores the text and also parses it into the int avgRateTwo. compareTo reads only
 * avgRateTwo, so records sort correctly only after setAvgRate has been called on each of them.
 */
package com.almevel.mumuclass.lib_common.entity;

public class StudentRankByYearInfo implements Comparable<StudentRankByYearInfo>{
    private  String classId;
    private  String studenId;
    private  String studentName;
    private  String subjectId;
    private  String avgRate;
    // avgRate without the percent sign, truncated to an int
    private  int avgRateTwo;

    public String getAvgRate() {
        return avgRate;
    }

    public int getAvgRateTwo1() {
        return avgRateTwo;
    }

    public String getClassId() {
        return classId;
    }

    @Override
    public String toString() {
        return "StudentRankByYearInfo{" +
                "avgRate='" + avgRate + '\'' +
                ", classId='" + classId + '\'' +
                ", studenId='" + studenId + '\'' +
                ", studentName='" + studentName + '\'' +
                ", subjectId='" + subjectId + '\'' +
                '}';
    }

    public String getStudenId() {
        return studenId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setAvgRate(String avgRate) {
        this.avgRate = avgRate;
        // The split keeps the text before the first percent sign, and the cast truncates toward
        // zero, so "87.6%" becomes 87. A null value throws NullPointerException and non-numeric
        // text throws NumberFormatException; avgRate is already assigned when that happens.
        avgRateTwo = (int) Float.parseFloat(avgRate.split("\\%")[0]);
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setStudenId(String studenId) {
        this.studenId = studenId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public int compareTo(StudentRankByYearInfo o) {
        int result = 0;
        if(this.avgRateTwo < o.getAvgRateTwo1()){
            result = this.avgRateTwo - o.getAvgRateTwo1();
        }else if(this.avgRateTwo > o.getAvgRateTwo1()){
            result = this.avgRateTwo - o.getAvgRateTwo1();
        }else{
            result = 0;
        }
        return result;
    }
}
