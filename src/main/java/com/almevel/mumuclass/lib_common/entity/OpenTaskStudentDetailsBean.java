/*
 * Holds the details of one open task: its title, description, answer type, publish and end times,
 * pictures, resources, video and voice lists, a student answer object and a teacher comment
 * object. Every value is read through a getter. taskId is the only field with a setter, so it is
 * the one value a caller can replace after the object is filled. Flags such as isStudentDo and
 * studentStatus are held as strings, not booleans or numbers.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class OpenTaskStudentDetailsBean implements Serializable {

    private String answerType;
    private String desc;
    private String endTime;
    private String isStudentDo;
    private List<PicturesBean> pictures;
    private String publishTime;
    private List<DataBean> resources;
    private StudentOpenAnswerBean studentOpenAnswer;
    private String studentStatus;
    private String taskId;
    private TeacherCommentBean teacherComment;
    private String title;
    /**
     * videos and voices share OpenTaskResUrlBean, so each entry carries a URL plus a voice time
     * string.
     */
    private List<OpenTaskResUrlBean> videos;
    private List<OpenTaskResUrlBean> voices;

    public String getAnswerType() {
        return answerType;
    }

    public String getDesc() {
        return desc;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIsStudentDo() {
        return isStudentDo;
    }

    public List<PicturesBean> getPictures() {
        return pictures;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public List<DataBean> getResources() {
        return resources;
    }

    public StudentOpenAnswerBean getStudentOpenAnswer() {
        return studentOpenAnswer;
    }

    public String getStudentStatus() {
        return studentStatus;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public TeacherCommentBean getTeacherComment() {
        return teacherComment;
    }

    public String getTitle() {
        return title;
    }

    public List<OpenTaskResUrlBean> getVideos() {
        return videos;
    }

    public List<OpenTaskResUrlBean> getVoices() {
        return voices;
    }

    /**
     * Picture entry, also used by OpenTaskTeacherDetailsBean. Height and width are strings, so any
     * size arithmetic needs a parse first, and that parse fails on null or non-numeric text.
     */
    public static class PicturesBean implements Serializable {

        private String height;
        private String url;
        private String width;

        public String getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public String getWidth() {
            return width;
        }

    }

}
