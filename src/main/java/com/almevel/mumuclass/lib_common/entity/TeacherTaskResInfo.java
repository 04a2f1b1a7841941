/*
 * Resource results of a teacher's task: a list of Resources, each pairing a DataBean with a list
 * of TableUserInfo students, plus an int total student count that reads 0 when absent.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class TeacherTaskResInfo implements Serializable {

    private List<Resources> resources;
    private int studentTotalCount;

    public List<Resources> getResources() {
        return resources;
    }

    public int getStudentTotalCount() {
        return studentTotalCount;
    }

    public static class Resources implements Serializable {

        private DataBean resourceInfo;
        private List<TableUserInfo> students;

        public DataBean getResourceInfo() {
            return resourceInfo;
        }

        public List<TableUserInfo> getStudents() {
            return students;
        }

    }

}
