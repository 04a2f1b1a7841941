/*
 * Inflates a flexible task layout and fills its sections through setters: student or teacher text,
 * one video, teacher pictures, a resource grid and a voice grid, each hidden when its input is
 * null or empty. The text setters share the hasContent flag, so whichever was called last decides
 * its value. Pictures choose a layout by count, and tapping a picture opens a PhotosDialog at that
 * picture. Resource, voice and picture adapters are kept while the same list instance is passed
 * again and rebuilt for a new one. Resource and voice grids always use one column, whatever the
 * device or orientation.
 */
package com.almevel.mumu.task.open;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumu.task.R;
import com.almevel.mumu.task.open.adapter.ImageGridAdapter;
import com.almevel.mumu.task.open.adapter.ResListAdapter;
import com.almevel.mumu.task.open.adapter.VoiceListAdapter;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.BitmapUtils;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.almevel.mumuclass.lib_common.view.LinkTextView;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OpenTaskFlexibelLayout extends FrameLayout {

    /**
     * Kept for the video player, the image loader and the photo dialogs, which cast it to
     * Activity.
     */
    Context context;
    private View inflatedView;

    FrameLayout rootLayout;//整个根布局部
    TextView contentTv, teacherContentTv;

    EbagGridView audioGrid, teacherPicGrid;
    FrameLayout videoLayout;
    /**
     * onePicImg is shown in place of the picture grid when exactly one picture is given.
     */
    ImageView videoPlayImg, videoImg, onePicImg;
    EbagGridView resList;

    private boolean hasContent;
    private boolean hasVoice;
    private boolean hasTeacherPic;
    private boolean hasVideo;
    private boolean hasRes;

    /**
     * Adapters below are paired with the list instances they were built from, and reference
     * comparison decides between rebuilding and notifying.
     */
    private List<UploadResInfo> pendingPics = new ArrayList<>();
    private List<UploadResInfo> pendingVoices = new ArrayList<>();
    private List<Object> pendingItems = new ArrayList<>();

    private VoiceListAdapter voiceAdapter;
    private ResListAdapter resAdapter;
    private ImageGridAdapter photoAdapter;

    private List<DataBean> resBeans;
    private List<UploadResInfo> photoPics;
    private List<UploadResInfo> voiceList;

    public OpenTaskFlexibelLayout(Context context) {
        super(context);
        this.context = context;
        initLayout(null, 0);
    }

    public OpenTaskFlexibelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout(attrs, 0);
    }

    public OpenTaskFlexibelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout(attrs, defStyleAttr);
    }

    private void bindViews() {
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        contentTv = (LinkTextView) findViewById(R.id.stu_open_task_content_tv);
        teacherContentTv = (TextView) findViewById(R.id.teacher_open_task_content_tv);
        audioGrid = (EbagGridView) findViewById(R.id.stu_open_task_audio_gridview);
        teacherPicGrid = (EbagGridView) findViewById(R.id.tea_open_task_pic_gridview);
        videoLayout = (FrameLayout) findViewById(R.id.stu_open_task_video_layout);
        videoImg = (ImageView) findViewById(R.id.stu_open_task_video_img);
        videoPlayImg = (ImageView) findViewById(R.id.stu_open_task_video_play_img);
        onePicImg = (ImageView) findViewById(R.id.one_pic_imageview);
        resList = (EbagGridView) findViewById(R.id.stu_open_task_res_listView);
    }

    private void initLayout(AttributeSet attrs, int defStyleAttr) {
        // The layout is attached to this frame, so bindViews, called next, can find its children
        // by id.
        inflatedView = View.inflate(getContext(), R.layout.layout_open_task_question_flexible, this);
        bindViews();
    }

    /**
     * 加载视频截图
     */
    private void loadVideoThumbnail(String filePath) {
        class CreateVideoThumbnail extends BitmapUtils {
            @Override
            protected void getVideoBitmap(Bitmap bitmap) {
                super.getVideoBitmap(bitmap);
                if (bitmap != null) {
                    videoImg.setImageBitmap(bitmap);
                }
            }
        }

        CreateVideoThumbnail createVideoThumbnail = new CreateVideoThumbnail();
        // The view's context must be an Activity for this cast to succeed.
        createVideoThumbnail.createVideoThumbnail((Activity) getContext(), filePath);

    }

    //设置资源表格列数
    private void setResGridNum(Configuration config) {
        // Both branches set one column, so a pad shows the same single-column resource grid as a
        // phone.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            resList.setNumColumns(1);
        } else {
            resList.setNumColumns(1);
        }
    }

    //设置录音gridview的列数
    private void setVoiceGridNum(Configuration config) {
        // As with resources, both orientations give a single voice column.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            audioGrid.setNumColumns(1);
        } else {
            audioGrid.setNumColumns(1);
        }
    }

    public void setContent(String content) {
        // Writes the same flag as setTeacherContent, so the later of the two calls wins.
        hasContent = !TextUtils.isEmpty(content);
        if (hasContent) {
            contentTv.setVisibility(VISIBLE);
        } else {
            contentTv.setVisibility(GONE);
        }

        contentTv.setText(content);
    }

    public void setHasVideo(List<UploadResInfo> files) {

        hasVideo = !StringUtils.isEmpty(files);

        if (hasVideo) {
            videoLayout.setVisibility(VISIBLE);
            // Unlike the content layout, the video address here is the file path of the first
            // entry, and any further entries are ignored.
            final String url = files.get(0).getFilePath();
            // The listener captures this path, so each call replaces the earlier one and a tap
            // plays the latest video.
            videoPlayImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    JZVideoPlayerStandard.startFullscreen(context, JZVideoPlayerStandard.class, url, "");
                }
            });

            loadVideoThumbnail(url);
        } else {
            videoLayout.setVisibility(GONE);
        }
    }

    /**
     * Delegates to setTeacherPic, which picks the picture layout by count.
     */
    public void setPic(final List<UploadResInfo> filePaths) {
        setTeacherPic(filePaths);
    }

    public void setRes(final List<DataBean> beans) {
        hasRes = !StringUtils.isEmpty(beans);
        if (hasRes) {
            resList.setVisibility(VISIBLE);
            // The adapter and the listener are created when a new non-empty list is given. Calls
            // with the same list only notify the existing adapter.
            if (resAdapter == null || beans != resBeans) {
                resBeans = beans;
                resAdapter = new ResListAdapter(beans);
                resList.setAdapter(resAdapter);
                resList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (beans.size() == 0) {
                            return;
                        }
                        // The preview screen receives only the clicked item, so position is 0. The
                        // item is taken from the list the adapter was created with.
                        List<DataBean> list = new ArrayList<>();
                        list.add(beans.get(position));
                        ARouter.getInstance()
                                .build("/mumu/resPreview")
                                .withInt("position", 0)
                                .withSerializable("dataBeans", (Serializable) list)
                                .withInt("type", 32)
                                .navigation();


                    }
                });
            } else {
                resAdapter.notifyDataSetChanged();
            }

            // With setResGridNum always giving one column, every device ends up with a single
            // column here.
            if (StringUtils.isPad(getContext())) {
                setResGridNum(getResources().getConfiguration());
            } else {
                resList.setNumColumns(1);
            }
        } else {
            resList.setVisibility(GONE);
        }
    }

    public void setTeacherContent(String content) {
        hasContent = !TextUtils.isEmpty(content);
        // The student text view is hidden on every call, even when the teacher text is empty, so
        // the student text does not reappear until setContent is called again.
        contentTv.setVisibility(GONE);
        teacherContentTv.setVisibility(VISIBLE);
        if (hasContent) {
            teacherContentTv.setVisibility(VISIBLE);
        } else {
            teacherContentTv.setVisibility(GONE);
        }

        teacherContentTv.setText(content);
        // Requests a new layout pass because the visible text view may have changed.
        requestLayout();
    }

    public void setTeacherPic(final List<UploadResInfo> filePaths) {

        hasTeacherPic = !StringUtils.isEmpty(filePaths);
        if (hasTeacherPic) {
            teacherPicGrid.setVisibility(VISIBLE);

            // The count picks the layout: 2 or 4 pictures give a two-column grid (2×1 or 2×2),
            // exactly 1 uses the single image view, and any other count such as 3 or 5 gives three
            // columns.
            if (filePaths.size() == 2 || filePaths.size() == 4) {
                teacherPicGrid.setNumColumns(2);
                teacherPicGrid.setVisibility(VISIBLE);
                onePicImg.setVisibility(GONE);
            } else if(filePaths.size() == 1) {
                // The grid is hidden for one picture, but the adapter below is still set, so the
                // grid already holds data if a later call shows it.
                teacherPicGrid.setVisibility(GONE);
                onePicImg.setVisibility(VISIBLE);
                ImageLoader.load(context,onePicImg,filePaths.get(0).getFilePath());

                onePicImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog receives the whole list and opens at index 0, which is the
                        // only picture in this case.
                        new PhotosDialog((Activity) context, filePaths).showPhotos(0);
                    }
                });
            }else{
                teacherPicGrid.setNumColumns(3);
                teacherPicGrid.setVisibility(VISIBLE);
                onePicImg.setVisibility(GONE);
            }

            // The adapter is created for each new non-empty list, with wrap layout enabled.
            // Calls with the same list only notify it, and the click listener keeps the list
            // given then.
            if (photoAdapter == null || filePaths != photoPics) {
                photoPics = filePaths;
                photoAdapter = new ImageGridAdapter(getContext(), filePaths);
                photoAdapter.setWrapLayout(true);
                // setWrapLayout(true) is applied before the adapter reaches the grid, so the first
                // rows are built with it in effect.
                teacherPicGrid.setAdapter(photoAdapter);
                teacherPicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // The viewer opens at the clicked picture.
                        new PhotosDialog((Activity) context, filePaths).showPhotos(position);
                    }
                });
            } else {
                photoAdapter.notifyDataSetChanged();
            }


        } else {
            teacherPicGrid.setVisibility(GONE);

        }
    }

    public void setVoice(List<UploadResInfo> voices) {

        hasVoice = !StringUtils.isEmpty(voices);
        if (hasVoice) {
            audioGrid.setVisibility(VISIBLE);
            // A new list instance rebuilds the adapter; the same instance only notifies it, so
            // changes made to that list in place become visible.
            if (voiceAdapter == null || voices != voiceList) {
                voiceList = voices;
                voiceAdapter = new VoiceListAdapter(voices);
                audioGrid.setAdapter(voiceAdapter);
            } else {
                voiceAdapter.notifyDataSetChanged();
            }

            if (StringUtils.isPad(getContext())) {
                setVoiceGridNum(getResources().getConfiguration());
            } else {
                audioGrid.setNumColumns(1);
            }

        } else {
            audioGrid.setVisibility(GONE);
        }
        // Requests a new layout pass so the frame measures again after the voice grid changes.
        requestLayout();
    }

    public void setViewLine(int lineRes) {
    }

}
