/*
 * Inflates one content layout into this frame and exposes setters that each fill one section
 * (text, video, pictures, resource grid, voice grid) and show it, or hide it when the input is
 * null or empty. Views are bound once during construction, so the setters can be called in any
 * order afterwards. The resource and voice setters keep their adapter while the caller passes the
 * same list instance again, and build a new adapter for a different instance. Grid column counts
 * are recomputed on every call: one column on phones, and on pads two in portrait or three in
 * landscape, read from the current configuration.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumu.task.R;
import com.almevel.mumu.task.open.adapter.ResListAdapter;
import com.almevel.mumu.task.open.adapter.VoiceListAdapter;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.OpenTaskResUrlBean;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.BitmapUtils;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.EbagGridView;
import com.almevel.mumuclass.lib_common.view.LinkTextView;
import com.almevel.mumuclass.lib_common.view.NineGridMax3Layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OpenTaskContentLayout extends FrameLayout {

    /**
     * Kept so the video click handler can start fullscreen playback with it.
     */
    Context context;
    private View inflatedView;

    LinearLayout rootLayout;//整个根布局部
    TextView contentTv;

    EbagGridView audioGrid;
    NineGridMax3Layout picLayout;
    FrameLayout videoLayout;
    ImageView videoPlayImg, videoImg;
    EbagGridView resList;

    /**
     * Each flag records whether the most recent call to the matching setter received data.
     */
    private boolean hasContent;
    private boolean hasVoice;
    private boolean hasPic;
    private boolean hasVideo;
    private boolean hasRes;

    /**
     * Adapters and the list instances they were built from, compared by reference to decide
     * between rebuilding and notifying.
     */
    private VoiceListAdapter voiceAdapter;
    private ResListAdapter resAdapter;
    private List<DataBean> resBeans;
    private List<UploadResInfo> voiceList;
    private List<UploadResInfo> pendingPics = new ArrayList<>();
    private List<UploadResInfo> pendingVoices = new ArrayList<>();
    private List<Object> pendingItems = new ArrayList<>();


    public OpenTaskContentLayout(Context context) {
        super(context);
        this.context = context;
        initLayout(null, 0);
    }

    public OpenTaskContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout(attrs, 0);
    }

    public OpenTaskContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayout(attrs, defStyleAttr);
    }

    private void bindViews() {
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        contentTv = (LinkTextView) findViewById(R.id.stu_open_task_content_tv);
        audioGrid = (EbagGridView) findViewById(R.id.stu_open_task_audio_gridview);
        picLayout = (NineGridMax3Layout) findViewById(R.id.stu_open_task_pic_layout);
        videoLayout = (FrameLayout) findViewById(R.id.stu_open_task_video_layout);
        videoImg = (ImageView) findViewById(R.id.stu_open_task_video_img);
        videoPlayImg = (ImageView) findViewById(R.id.stu_open_task_video_play_img);
        resList = (EbagGridView) findViewById(R.id.stu_open_task_res_listView);

        // On pads the thumbnail is sized from the screen width with a 5:3 ratio; for a width of
        // 1280 px this gives 1280*3/5 = 768 by 768*3/5 = 460 px, because the integer division
        // drops the .8.
        if (StringUtils.isPad(getContext())) {
            int width = DisplayUtil.getScreenWidth(getContext()) * 3 / 5;
            int heigth = width * 3 / 5;
            videoImg.setLayoutParams(new FrameLayout.LayoutParams(width, heigth));
        }
    }

    private void initLayout(AttributeSet attrs, int defStyleAttr) {
        // Passing this as the root attaches the inflated views as children, which must happen
        // before bindViews can find them by id.
        inflatedView = View.inflate(getContext(), R.layout.layout_open_task_content, this);
        bindViews();
    }

    /**
     * 打开资源浏览
     */
    private void openResPreview(DataBean bean) {

        // The preview gets a one-item list, so position 0 always points at the clicked bean.
        List<DataBean> list = new ArrayList<>();
        list.add(bean);
        ARouter.getInstance()
                .build("/mumu/resPreview")
                .withInt("position", 0)
                .withSerializable("dataBeans", (Serializable) list)
                .withInt("type", 48)
                .navigation();
    }

    /**
     * 加载视频截图
     */
    private void loadVideoThumbnail(String filePath) {
        // Local subclass that overrides the bitmap callback so the generated thumbnail goes into
        // videoImg; a null bitmap leaves the current image in place.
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
        // The view's context is cast to Activity, so a layout created with any other context fails
        // here with a ClassCastException.
        createVideoThumbnail.createVideoThumbnail((Activity) getContext(), filePath);

    }

    //设置资源表格列数
    private void setResGridNum(Configuration config) {
        // Only reached on pads; phones set one column directly in the setters.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            resList.setNumColumns(2);
        } else {
            resList.setNumColumns(3);
        }
    }

    //设置录音gridview的列数
    private void setVoiceGridNum(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            audioGrid.setNumColumns(2);
        } else {
            audioGrid.setNumColumns(3);
        }
    }

    public void setContent(String content) {
        // Null and the empty string both hide the view; the text is still set, so any earlier
        // content is replaced.
        hasContent = !TextUtils.isEmpty(content);
        if (hasContent) {
            contentTv.setVisibility(VISIBLE);
        } else {
            contentTv.setVisibility(GONE);
        }

        contentTv.setText(content);
    }

    public void setHasVideo(List<OpenTaskResUrlBean> files) {

        hasVideo = !StringUtils.isEmpty(files);

        if (hasVideo) {
            videoLayout.setVisibility(VISIBLE);
            // Only the first entry's URL is used, both for the thumbnail and for fullscreen
            // playback.
            final String url = files.get(0).getUrl();

            // The listener captures this URL, so every call replaces the previous listener and
            // later taps play the newest video.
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
     * Delegates to setTeacherPic, so both setters share the same visibility flag and picture
     * layout.
     */
    public void setPic(final List<UploadResInfo> filePaths) {
        setTeacherPic(filePaths);
    }

    public void setRes(final List<DataBean> beans) {
        hasRes = !StringUtils.isEmpty(beans);
        if (hasRes) {
            resList.setVisibility(VISIBLE);
            // The adapter and the click listener are rebuilt whenever a different list is given.
            // Passing the same list again only notifies the adapter.
            if (resAdapter == null || resBeans != beans) {
                resBeans = beans;
                resAdapter = new ResListAdapter(beans);
                resList.setAdapter(resAdapter);
                resList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        DataBean bean = beans.get(position);
                        if (beans.size() == 0) {
                            return;
                        }
                        openResPreview(bean);
                    }
                });
            } else {
                resAdapter.notifyDataSetChanged();
            }

            // Running this on every call lets a call made after a rotation pick up the new
            // orientation's column count.
            if (StringUtils.isPad(getContext())) {
                setResGridNum(getResources().getConfiguration());
            } else {
                resList.setNumColumns(1);
            }


        } else {
            resList.setVisibility(GONE);
        }
    }

    public void setTeacherPic(final List<UploadResInfo> filePaths) {

        hasPic = !StringUtils.isEmpty(filePaths);
        if (hasPic) {
            picLayout.setVisibility(VISIBLE);

            // The picture layout receives only the file paths, in the order of the given list.
            ArrayList<String> files = new ArrayList<>();
            for (UploadResInfo filePath : filePaths) {
                files.add(filePath.getFilePath());
            }

            picLayout.setUrlList(files);
        } else {
            picLayout.setVisibility(GONE);
        }
    }

    public void setVoice(List<UploadResInfo> voices) {

        hasVoice = !StringUtils.isEmpty(voices);
        if (hasVoice) {
            audioGrid.setVisibility(VISIBLE);
            // As with resources, the adapter is rebuilt whenever a different list is given.
            // Passing the same list again only notifies it.
            if (voiceAdapter == null || voiceList != voices) {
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
        // Requests a new layout pass so the frame measures again after the voice grid is shown,
        // hidden or refilled.
        requestLayout();
    }

    public void setViewLine(int lineRes) {
    }

}
