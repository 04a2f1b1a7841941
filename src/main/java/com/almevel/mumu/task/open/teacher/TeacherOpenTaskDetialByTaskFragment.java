/*
 * Draws the task-content tab by copying the static taskDetail's description, teacher voice, video,
 * pictures and resources into an OpenTaskFlexibelLayout. It returns early while no detail exists,
 * and both initView and the activity call refreshContent.
 */
package com.almevel.mumu.task.open.teacher;

import android.text.TextUtils;
import android.view.View;

import com.almevel.template.R;
import com.almevel.mumu.task.open.OpenTaskFlexibelLayout;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

/**
 * 老师－自由式任务详情－任务详情
 */
public class TeacherOpenTaskDetialByTaskFragment extends BaseFragment {

    OpenTaskFlexibelLayout layout;


    public void refreshContent(){
        if(TeacherOpenTaskDetailActivity.taskDetail==null) return;

        // An empty description is shown as "" and the divider line is hidden below it.
        if(!TextUtils.isEmpty(TeacherOpenTaskDetailActivity.taskDetail.getDesc()))
            layout.setContent(TeacherOpenTaskDetailActivity.taskDetail.getDesc());
        else
            layout.setContent("");

        //如果没有任务描述的时候 分隔线不显示
        if(TextUtils.isEmpty(TeacherOpenTaskDetailActivity.taskDetail.getDesc())){
            layout.setViewLine(View.GONE);
        }

        //老师语音
        if (TeacherOpenTaskDetailActivity.taskDetail.getVoices() != null && TeacherOpenTaskDetailActivity.taskDetail.getVoices().size() > 0) {
            layout.setVoice(StringUtils.getUploadResInfoByString(TeacherOpenTaskDetailActivity.taskDetail.getVoiceList()));
        }
        //视频
        layout.setHasVideo(StringUtils.getUploadResInfoByString(TeacherOpenTaskDetailActivity.taskDetail.getVideosList()));
        layout.setTeacherPic(StringUtils.getUploadResInfoByImgUrlBean(TeacherOpenTaskDetailActivity.taskDetail.getPictures()));
        layout.setRes(TeacherOpenTaskDetailActivity.taskDetail.getResources());
        // The layout is made visible only after all parts have been filled.
        layout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initView() {
        super.initView();
        layout = (OpenTaskFlexibelLayout) findView(R.id.tea_open_task_res_layout);
        refreshContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_task_detial_task_open_task;
    }



}
