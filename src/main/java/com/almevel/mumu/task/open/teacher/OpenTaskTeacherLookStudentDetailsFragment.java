/*
 * Shows a teacher one student's finished open-task answer, together with the teacher's comment on
 * it when there is one. The hosting activity passes the student record as the "bean" argument,
 * while taskId and classId are read from the activity's own intent. initView looks up the views,
 * and onViewCreated reads those inputs, creates the voice list and runs bindData and then
 * bindTeacherImage once. The edit button forwards the same record and ids to
 * TeacherOpenTaskCommentActivity, and Mp3PlayerNoSeek.postEvent is sent on every click and when
 * the view is destroyed.
 */
package com.almevel.mumu.task.open.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.task.open.OpenTaskFlexibelLayout;
import com.almevel.mumu.task.open.adapter.VoicePlayerAdapter;
import com.almevel.mumu_view.view.Mp3PlayerNoSeek;
import com.almevel.mumuclass.lib_common.base.BaseFragment;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.entity.OpenTaskFinishedStudentBean;
import com.almevel.mumuclass.lib_common.entity.StudentOpenAnswerBean;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.lenvomdm.LenovoMdm;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;
import com.almevel.mumuclass.lib_common.view.RatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放性任务老师下发任务查看
 */
public class OpenTaskTeacherLookStudentDetailsFragment extends BaseFragment implements View.OnClickListener{

    OpenTaskFlexibelLayout answerLayout;
    TextView submitTimeView;
    EbagGridView voiceList;
    RatingBar commentStar;
    TextView commentText;

    private VoicePlayerAdapter voiceAdapter;
    private OpenTaskFinishedStudentBean studentBean;
    /**
     * Voice clips shown in voiceList, filled in bindData with at most the teacher comment's voice
     * and shared with voiceAdapter, so a removal here shows after notifyDataSetChanged.
     */
    private List<UploadResInfo> resList;
    private String taskId;
    private String classId;
    /**
     * Set after the first onViewCreated so that the arguments are read and the views are bound
     * only once per fragment instance.
     */
    private boolean initialized;
    /**
     * True when the teacher comment has no voice clip, or when the clip has been removed from
     * resList through the delete listener.
     */
    private boolean noCommentVoice;
    private LinearLayout imgLayout;
    private TextView changeBtn;
    private View emptyComment;
    private View commentLayout;
    private List<String> stringList = new ArrayList<>();

    @Override
    protected int setLayoutResouceId() {
        return R.layout.fragment_open_task_teacher_look_student_details;
    }

    /**
     * Fills the answer section (submit time, text, voice, video, pictures) and the comment section
     * from studentBean, and does nothing when no bean was passed. It needs the views from initView
     * and a non-null resList, because the comment voice is appended to resList before the adapter
     * is built over it.
     */
    private void bindData() {

        if (studentBean != null) {
            String submitTimeFormat = getContext().getResources().getString(R.string.open_task_student_submit_time_text);
            submitTimeView.setText(String.format(submitTimeFormat, studentBean.getSubmitTime()));
            StudentOpenAnswerBean bean = studentBean.getStudentOpenAnswer();
            // An empty description is shown as an empty string and the divider line is hidden, so
            // no separator sits above an empty text block.
            answerLayout.setTeacherContent(TextUtils.isEmpty(bean.getDesc()) ? "" : bean.getDesc());
            if (TextUtils.isEmpty(bean.getDesc())) {
                answerLayout.setViewLine(View.GONE);
            }
            // Voices are set only when the answer has at least one; videos and pictures are handed
            // to their converters whatever the bean holds.
            if(bean.getVoices() != null && bean.getVoices().size() > 0){

                answerLayout.setVoice(StringUtils.getUploadResInfoByString(bean.getVoiceList()));
            }
            answerLayout.setHasVideo(StringUtils.getUploadResInfoByString(bean.getVideosList()));
            answerLayout.setTeacherPic(StringUtils.getUploadResInfoByImgUrlBean(bean.getPictures()));
            // With a comment, the edit button and the star bar are shown and the empty-comment
            // placeholder is hidden.
            if (studentBean.getTeacherComment() != null) {//老师是否点评任务
                changeBtn.setVisibility(View.VISIBLE);
                emptyComment.setVisibility(View.GONE);
                commentStar.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(studentBean.getTeacherComment().getScore())){
                    // The score string is parsed as an integer star count, so "4" becomes
                    // setStar(4); an empty score leaves the bar as it is.
                    commentStar.setStar(Integer.parseInt(studentBean.getTeacherComment().getScore()));
                }
                if(!TextUtils.isEmpty(studentBean.getTeacherComment().getDesc())){//判断是是否有文字
                    commentText.setText(studentBean.getTeacherComment().getDesc());
                }else{
                    commentText.setVisibility(View.GONE);//动态隐藏
                    if(TextUtils.isEmpty(studentBean.getTeacherComment().getImageUrl()) && TextUtils.isEmpty(studentBean.getTeacherComment().getVoice())){//判断是否有图片和音频
                        commentText.setText("暂无点评");
                    }
                }

                // A comment voice becomes one UploadResInfo carrying the clip path and its
                // recorded time, so the shared VoicePlayerAdapter can list and play it.
                if(!TextUtils.isEmpty(studentBean.getTeacherComment().getVoice())) {//是否有音频
                    UploadResInfo uploadResInfo = new UploadResInfo();
                    uploadResInfo.setFilePath(studentBean.getTeacherComment().getVoice());
                    uploadResInfo.setDate(studentBean.getTeacherComment().getVoiceTime());
                    resList.add(uploadResInfo);
                    noCommentVoice = false;
                }else{
                    noCommentVoice = true;
                }

            }else{
                // Without a comment, the edit button and the comment layout are hidden and the
                // placeholder is shown; resList stays empty, so the voice grid gets an empty
                // adapter.
                changeBtn.setVisibility(View.GONE);
                emptyComment.setVisibility(View.VISIBLE);
                commentLayout.setVisibility(View.GONE);
                //这里老师的点评数据并没有返回过来
            }
            voiceAdapter = new VoicePlayerAdapter(getContext(), resList);
            // Deletion is turned off for this read-only view; if a row is removed, the listener
            // keeps resList, the adapter and noCommentVoice in step.
            voiceAdapter.setShowDelete(false);
            voiceAdapter.setDeleteListener(new VoicePlayerAdapter.OnVoiceDeleteListener() {
                @Override
                public void onDelete(int position) {
                    noCommentVoice = true;
                    resList.remove(position);
                    voiceAdapter.notifyDataSetChanged();
                }
            });
            voiceList.setAdapter(voiceAdapter);
        }
    }

    /**
     * Rebuilds imgLayout with at most one full-width image for the comment picture; when there is
     * no comment or no image URL, the layout is left empty.
     */
    private void bindTeacherImage(){
        imgLayout.removeAllViews();
        if(studentBean != null && studentBean.getTeacherComment() != null && !TextUtils.isEmpty(studentBean.getTeacherComment().getImageUrl())) {
            ImageView imageView = new ImageView(getActivity());//动态生成图片
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imgLayout.addView(imageView);
            ImageLoader.load(getActivity(), imageView, studentBean.getTeacherComment().getImageUrl());
            // Tapping the image opens PhotosDialog on a one-item list, starting at index 0.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<ImageData> pictureList = new ArrayList<>();
                    ImageData imageData = new ImageData();
                    imageData.setUrl(studentBean.getTeacherComment().getImageUrl());
                    pictureList.add(imageData);
                    new PhotosDialog(getActivity(), false, false, pictureList).showPhotos(0);
                }
            });

        }

    }

    @Override
    protected void initView() {
        super.initView();
        emptyComment = findView(R.id.empty_comment);
        commentLayout = findView(R.id.comment_layout);
        changeBtn = (TextView) findView(R.id.change_btn);
        changeBtn.setOnClickListener(this);
        imgLayout = (LinearLayout) findView(R.id.img_layout);
        submitTimeView = (TextView) findView(R.id.student_open_task_submit_time_tv);
        answerLayout = (OpenTaskFlexibelLayout) findView(R.id.student_open_task_answer_layout);
        commentStar = (RatingBar)findView(R.id.home_work_comment_star);
        commentText = (TextView)findView(R.id.memo_text);
        voiceList = (EbagGridView) findView(R.id.open_task_voice_list);
    }

    @Override
    public void onClick(View v) {
        Mp3PlayerNoSeek.postEvent(getContext());
        if (v.getId() == R.id.change_btn) {
            // The comment editor receives the same record and ids this fragment was given, so it
            // works on this student's comment.
            Intent intent = new Intent(getActivity(), TeacherOpenTaskCommentActivity.class);
            intent.putExtra("bean", studentBean);
            intent.putExtra("taskId", taskId);
            intent.putExtra("classId", classId);
            startActivity(intent);

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Mp3PlayerNoSeek.postEvent(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Camera access is enabled through the device-management helper each time the fragment
        // resumes.
        LenovoMdm.getLenovoMdm().setCameraEnable(true, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs the one-time setup, creating resList before bindData because bindData adds to it;
        // taskId and classId come from the hosting activity's intent rather than the arguments, so
        // the launching activity must carry them.
        if (!initialized) {
            studentBean = (OpenTaskFinishedStudentBean) getArguments().getSerializable("bean");
            taskId = getActivity().getIntent().getStringExtra("taskId");
            classId = getActivity().getIntent().getStringExtra("classId");
            resList = new ArrayList<>();
            bindData();
            bindTeacherImage();
            initialized = true;
            super.onViewCreated(view, savedInstanceState);
        }
    }
}
