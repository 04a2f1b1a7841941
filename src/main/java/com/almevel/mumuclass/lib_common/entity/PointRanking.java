/*
 * Holds one ranking row: person, school and area names, currPoint and rowNum. Both numbers are
 * ints and stay 0 when the filled data omits them.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class PointRanking implements Serializable {

    private String areaName;
    private int currPoint;
    private String personName;
    private int rowNum;
    private String schoolName;

    public String getAreaName() {
        return areaName;
    }

    public int getCurrPoint() {
        return currPoint;
    }

    public String getPersonName() {
        return personName;
    }

    public int getRowNum() {
        return rowNum;
    }

    public String getSchoolName() {
        return schoolName;
    }

}
