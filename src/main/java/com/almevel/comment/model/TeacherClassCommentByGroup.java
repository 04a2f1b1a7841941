/*
 * Read-only record of comments for one student group. It holds the group name, a comment count
 * kept as text, and per-student entries that reuse TeacherClassCommentByType.StudentComment.
 * Without setters, the fields can only be filled by deserialization.
 */
package com.almevel.comment.model;

import java.io.Serializable;
import java.util.List;

public class TeacherClassCommentByGroup implements Serializable {

    private String commentNum;
    private String groupName;
    private List<TeacherClassCommentByType.StudentComment> students;

    public String getCommentNum() {
        return commentNum;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<TeacherClassCommentByType.StudentComment> getStudents() {
        return students;
    }

}
