/*
 * Comments collected under one comment type. It holds the type's name, image and count, together
 * with the students who received that comment. The nested StudentComment is also used by
 * TeacherClassCommentByGroup, so changing it affects both views. Every value is a read-only
 * string.
 */
package com.almevel.comment.model;

import java.io.Serializable;
import java.util.List;

public class TeacherClassCommentByType implements Serializable {

    private String commentImage;
    private String commentName;
    private String commentNum;
    private List<StudentComment> students;

    public String getCommentImage() {
        return commentImage;
    }

    public String getCommentName() {
        return commentName;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public List<StudentComment> getStudents() {
        return students;
    }

    /**
     * Being static, it can be built without an outer instance, as a deserializer needs, and being
     * Serializable it lets the whole tree serialize.
     */
    public static class StudentComment implements Serializable {

        private String commentNum;
        private String studentName;
        private String userHead;

        public String getCommentNum() {
            return commentNum;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getUserHead() {
            return userHead;
        }

    }

}
