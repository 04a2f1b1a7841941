/*
 * Builds a transparent dialog of actions for one shared resource: favorite, like, view comments,
 * write a comment, and download or open the file. The constructor picks which rows show and sets
 * their labels from the DataBean and from the stored or newly created FileInfo download record.
 * Each row click dismisses the dialog, then dispatches on the view id. Favorite and like requests
 * go through HttpClient, and on success they update mData, which onClick reads to decide between
 * adding and removing. The download row goes through initDownLoadData, which starts or stops the
 * download service or opens the saved file.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.downfile.DownLoadService;
import com.almevel.mumuclass.lib_common.downfile.DownLoadUtil;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.FileInfo;
import com.almevel.mumuclass.lib_common.entity.ResPreviewBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.WifiUtil;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.HashMap;
import java.util.Map;

/**
 * 资源浏览对话框
 */
public class ResMorePopWindow extends Dialog implements View.OnClickListener {

    /**
     * Used for resources, toasts and requests, and cast to Activity and BaseViewActivity when
     * opening files or navigating.
     */
    Context context;
    /**
     * Decides the toggle direction for favorite and like and is updated after success; when null,
     * favoriting always adds and liking does nothing.
     */
    private ResPreviewBean mData;
    /**
     * Supplies request ids, navigation extras and the initial labels; the comment, like and
     * favorite paths dereference it, so those rows need it non-null.
     */
    private DataBean bean;
    /**
     * 下载信息
     */
    private FileInfo downLoadInfo;


    /**
     * @param mode 为32时隐藏资源内容区域
     */
    public ResMorePopWindow(Context context, ResPreviewBean bean, final DataBean data, int mode) {
        super(context, R.style.Transparent2);

        this.context = context;
        this.mData = bean;
        this.bean = data;

        View contentView = View.inflate(context, R.layout.layout_respreview_pop, null);
        View contentLl = contentView.findViewById(R.id.res_content_ll);
        View downLl = contentView.findViewById(R.id.lin5);

        if (mode == 32) {
            contentLl.setVisibility(View.GONE);
        } else {
            contentLl.setVisibility(View.VISIBLE);
        }

        // Hides the favorite row when the logged-in user's uid equals the resource creator.
        if (data != null && GlobalVariable.getInstance().getUser().getUid().equals(data.getCreator())) {
            LinearLayout lin1 = (LinearLayout) contentView.findViewById(R.id.lin1);
            lin1.setVisibility(View.GONE);
        }

        // File type T010 gets no download row. Any other type reuses the stored download record
        // for this uid or creates a new one tagged with the global subject and book names, which
        // stay empty when no ResourceId is set.
        if (data != null && !data.getFileType().equals("T010")) {
            downLl.setVisibility(View.VISIBLE);
            downLoadInfo = DownLoadUtil.findSQLFileInfo(data.getUid());
            if (downLoadInfo == null) {
                String subjectName = "";
                String bookName = "";
                ResourceId resourceId = GlobalVariable.getInstance().getResourceId();
                if (resourceId != null) {
                    subjectName = resourceId.getSubjectName();
                    bookName = resourceId.getContent();
                }
                downLoadInfo = DownLoadUtil.setNewFileInfo(context, data, subjectName, bookName);
            }
        } else {
            downLl.setVisibility(View.GONE);
        }

        setContentView(contentView);


        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.lin_content);

        TextView res_preview_collection_tv = (TextView) contentView.findViewById(R.id.res_preview_collection_tv);
        TextView res_preview_like_tv = (TextView) contentView.findViewById(R.id.res_preview_like_tv);
        TextView res_preview_evaluate_tv = (TextView) contentView.findViewById(R.id.res_preview_evaluate_tv);
        TextView res_down_load_tv = (TextView) contentView.findViewById(R.id.res_down_load_tv);

        Resources resources = context.getResources();

        if (downLoadInfo != null) {
            res_down_load_tv.setVisibility(View.VISIBLE);
            // finishedCode picks the label. 1 offers pause, 2 offers resume, 3 offers to open the
            // file if it exists in the download directory and to download it otherwise, and 4 and
            // 5 offer download. Any other value keeps the layout's default text.
            switch (downLoadInfo.getFinishedCode()) {
                case 1:
                    res_down_load_tv.setText("暂停下载");
                    Drawable drawable2 = resources.getDrawable(R.drawable.down_load_pause);
                    // setCompoundDrawables draws nothing for a drawable with empty bounds, so the
                    // bounds are set to its minimum size first.
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    res_down_load_tv.setCompoundDrawables(drawable2, null, null, null);
                    break;
                case 2:
                    res_down_load_tv.setText("继续下载");
                    Drawable drawable3 = resources.getDrawable(R.drawable.down_load_local);
                    drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                    res_down_load_tv.setCompoundDrawables(drawable3, null, null, null);
                    break;
                case 3:
                    if (FileUtil.isFileExists(DownLoadService.DOWNLOAD_URL + downLoadInfo.getRealName())) {
                        res_down_load_tv.setText("查看原文件");
                    } else {
                        res_down_load_tv.setText("下载源文件");
                    }
                    break;
                case 4:
                    res_down_load_tv.setText("下载源文件");
                    break;
                case 5:
                    res_down_load_tv.setText("下载源文件");
                    break;
            }

        } else {
            res_down_load_tv.setVisibility(View.GONE);
        }

        // Labels come from the DataBean: favorites "1" and likeTime 1 switch those rows to their
        // cancel wording, and an existing own comment turns the comment row into edit.
        if (bean != null) {
            if ("1".equals(bean.getFavorites())) {
                setTextViewDrawable(res_preview_collection_tv);
            }
            if (bean.getLikeTime() == 1) {
                setTextViewDrawable(res_preview_like_tv);
            }

            if (bean.getMyComment() != null) {
                res_preview_evaluate_tv.setText("修改评价");
            }
        }

        Animation animationShow = AnimationUtils.loadAnimation(context, R.anim.fade_scale);
        animationShow.setInterpolator(new DecelerateInterpolator());

        // A tap on the background outside the rows closes the dialog; each row has its own
        // listener, which receives its own taps.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResMorePopWindow.this.dismiss();
            }
        });

        linearLayout.startAnimation(animationShow);

        contentView.findViewById(R.id.lin1).setOnClickListener(this);
        contentView.findViewById(R.id.lin2).setOnClickListener(this);
        contentView.findViewById(R.id.lin3).setOnClickListener(this);
        contentView.findViewById(R.id.lin4).setOnClickListener(this);
        contentView.findViewById(R.id.lin5).setOnClickListener(this);
    }

    /**
     * Only the collection and like views are handled; any other view is left as it is.
     */
    private void setTextViewDrawable(TextView textView) {
        Resources resources = context.getResources();
        int id = textView.getId();
        if (id == R.id.res_preview_collection_tv) {

            textView.setText("取消收藏");
            Drawable drawable = resources.getDrawable(R.drawable.icon_res_qxsc);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);

        } else if (id == R.id.res_preview_like_tv) {

            textView.setText("取消点赞");
            Drawable drawable1 = resources.getDrawable(R.drawable.icon_res_qxdz);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            textView.setCompoundDrawables(drawable1, null, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        // Dismisses first, so the dialog is already closed when a request or navigation starts;
        // the handlers below still read this object's fields.
        dismiss();
        int id = view.getId();
        if (id == R.id.lin1) {//收藏
            // The direction comes from mData, not from the DataBean used for the labels, so a null
            // mData always leads to adding.
            if (mData != null && "1".equals(mData.getFavorites())) {
                deleteFavorites();
            } else {
                postFavorites();
            }
        } else if (id == R.id.lin2) {//点赞
            if (mData != null) {
                if (mData.getLikeTime() == 1) {
                    // like "0" withdraws and "1" adds; on success the same string, parsed as an
                    // int, becomes likeTime, so the next tap flips it.
                    postPraise("0", false);
                } else {
                    postPraise("1", true);
                }
            }
        } else if (id == R.id.lin3) {//查看评价
            ARouter
                    .getInstance()
                    .build("/res/resCommentList")
                    .withString("userId", GlobalVariable.getInstance().getUser().getUid())
                    .withString("sharedId", bean.getSharedId())
                    .withString("resId", bean.getUid())
                    .withString("name", bean.getName())
                    .withSerializable("data", bean)
                    .navigation();
        } else if (id == R.id.lin4) {//评价
            // Navigates for a result with request code 0, so the context must be a
            // BaseViewActivity; mData's own comment is passed as "bean", or null when mData is
            // null.
            ARouter
                    .getInstance()
                    .build("/res/resComment")
                    .withString("userId", GlobalVariable.getInstance().getUser().getUid())
                    .withString("sharedId", bean.getSharedId())
                    .withString("resId", bean.getUid())
                    .withString("resName", bean.getName())
                    .withSerializable("data", bean)
                    .withSerializable("bean", mData == null ? null : mData.getMyComment())
                    .navigation((BaseViewActivity) context, 0);
        } else if (id == R.id.lin5) {//下载或预览

            initDownLoadData();
        }
    }

    /**
     * 初始化下载信息
     */
    private void initDownLoadData() {
        // With no download record the method only dismisses.
        if (downLoadInfo == null) {
            dismiss();
        } else {
            // Matches the constructor's labels: 1 pauses, 2 resumes, 3 opens the saved file or
            // starts the download again when the file is missing, and 4 and 5 start the download.
            switch (downLoadInfo.getFinishedCode()) {
                case 1:
                    startOrStopDownLoadService(downLoadInfo, "STOP_CODE", 1);
                    break;
                case 2:
                    startOrStopDownLoadService(downLoadInfo, "START_CODE", 2);
                    break;
                case 3:
                    if (FileUtil.isFileExists(DownLoadService.DOWNLOAD_URL + downLoadInfo.getRealName())) {
                        // 将文件跳转到相应的程序打开
                        openFile(downLoadInfo);
                    } else {
                        startOrStopDownLoadService(downLoadInfo, "START_CODE", 5);

                    }
                    break;
                case 4:
                    startOrStopDownLoadService(downLoadInfo, "START_CODE", 4);
                    break;
                case 5:
                    startOrStopDownLoadService(downLoadInfo, "START_CODE", 5);
                    break;
            }
        }
    }

    /**
     * 开始或暂停下载，开始前先检查网络
     */
    private void startOrStopDownLoadService(final FileInfo fileInfo, final String startOrStopCode, final int finishedCode) {
        // Only "START_CODE" starts; any other string stops the download by resource id. On a
        // start, the WifiUtil promptUser callback starts the download when it gets true and
        // otherwise dismisses.
        if (startOrStopCode.equals("START_CODE")) {
            new WifiUtil(context, "下载") {
                @Override
                public void promptUser(boolean wifi) {
                    if (wifi) {
                        DownLoadUtil.startDown(ResMorePopWindow.this.context, fileInfo);
                    } else {
                        ResMorePopWindow.this.dismiss();
                    }
                }
            };
        } else {
            DownLoadUtil.stopDown(context, fileInfo.getResId());
        }
    }


    private void postPraise(final String like, final boolean isLike) {

        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        params.put("sharedId", bean.getSharedId());
        params.put("resId", bean.getUid());
        params.put("like", like);

        // Loading.show creates the progress indicator handed to PostListenner; code2000 handles
        // the response that the toasts report as a success.
        PostListenner postListenner = new PostListenner(context, Loading.show(null, context, isLike ? "点赞中..." : "取消点赞中...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                // mData is non-null here because onClick only calls postPraise after checking it.
                ResMorePopWindow.this.mData.setLikeTime(Integer.valueOf(like));
                Toast.makeText(ResMorePopWindow.this.context, isLike ? "点赞成功" : "取消点赞成功", Toast.LENGTH_SHORT).show();
            }
        };

        HttpClient.praiseSharedFile(context, params, postListenner);
    }


    private void postFavorites() {

        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        // Favorites are added by resource uid; the faId in the reply is kept so deleteFavorites
        // can send it later.
        params.put("resourceId", bean.getUid());

        PostListenner postListenner = new PostListenner(context, Loading.show(null, context, "收藏中...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(ResMorePopWindow.this.context, "收藏成功", Toast.LENGTH_SHORT).show();
                if (ResMorePopWindow.this.mData != null) {
                    ResMorePopWindow.this.mData.setFavorites("1");
                    // The result string is parsed as a JSON map, and only its faId entry is
                    // stored.
                    ResMorePopWindow.this.mData.setFaId(JsonUtils.mapFromJson(result.getResult()).get("faId"));
                }
            }
        };

        HttpClient.addFavorites(context, params, postListenner);
    }

    private void deleteFavorites() {

        Map<String, String> params = new HashMap<>();
        params.put("userId", GlobalVariable.getInstance().getUser().getUid());
        // Only reached when mData is non-null and marked "1", so it carries the faId stored by an
        // earlier add.
        params.put("faId", mData.getFaId());

        PostListenner postListenner = new PostListenner(context, Loading.show(null, context, "取消收藏中...")) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                Toast.makeText(ResMorePopWindow.this.context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                ResMorePopWindow.this.mData.setFavorites("0");
            }
        };

        HttpClient.deleteFaveriteResource(context, params, postListenner);
    }


    /**
     * 打开指定路径下的文件
     *
     * @param fileInfo 需要打开的文件信息,文件保存在下载目录里面
     */
    public void openFile(FileInfo fileInfo) {
        // 包装一个文件路径
        String filename = DownLoadService.DOWNLOAD_URL + fileInfo.getRealName();
        // Uses the same download directory plus real file name as the existence checks; context
        // must be an Activity.
        FileUtil.openFile((Activity) context, filename);
    }

}
