package com.almevel.mumuclass.lib_common.entity;

/**
 * A subject entry of the classroom comment details (ClassroomCommentDetailsBean.subjects).
 * No screen reads its fields yet.
 */
public class ClassroomCommentSubjectsBean {
}
