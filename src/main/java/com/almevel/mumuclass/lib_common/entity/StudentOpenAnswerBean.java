/*
 * Read-only answer to an open task: a text description, picture beans of type
 * OpenTaskStudentDetailsBean.PicturesBean, and video and voice media each held in two forms, as
 * OpenTaskResUrlBean lists and as plain String lists.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;
import java.util.List;

public class StudentOpenAnswerBean implements Serializable {

    private String desc;
    private List<OpenTaskStudentDetailsBean.PicturesBean> pictures;
    private List<OpenTaskResUrlBean> videos;
    /**
     * Kept apart from videos; nothing in this class keeps the two lists in step.
     */
    private List<String> videosList;
    private List<String> voiceList;
    private List<OpenTaskResUrlBean> voices;

    public String getDesc() {
        return desc;
    }

    public List<OpenTaskStudentDetailsBean.PicturesBean> getPictures() {
        return pictures;
    }

    public List<OpenTaskResUrlBean> getVideos() {
        return videos;
    }

    public List<String> getVideosList() {
        return videosList;
    }

    public List<String> getVoiceList() {
        return voiceList;
    }

    public List<OpenTaskResUrlBean> getVoices() {
        return voices;
    }

}
