/*
 * Shows one task resource at a time (web page, document file, video, image or a placeholder) and
 * reports to the server once the student has viewed it. loadTask stores the task context, calls
 * reset to tear down whatever the previous resource left (web view, file view, video players,
 * download, queued report), and then playCurrentRes picks a display path from the resource's file
 * type code. The web, file and image paths queue a delayed report through a Handler and
 * DelayedStatusTask, while the video path reports when playback auto-completes. Both routes end in
 * reportResStatus, which hands the server's answer to ChangeStateListener. loadTask must supply
 * the activity before any display method runs, and setScollView must be called before a shown web
 * page receives touches.
 */
package com.almevel.mumu.student.task.task.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZUserAction;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.almevel.template.R;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskUploadResultBean;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.almevel.mumuclass.lib_common.view.MyScrollView;
import com.almevel.mumuclass.lib_common.view.MyVideoPlayer;
import com.almevel.mumuclass.lib_common.view.SuperFileView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

public class StudentTaskResView extends FrameLayout {

    private List<DataBean> openedResources = new ArrayList<>();
    /**
     * Resources with a delayed report already posted, keyed by sub id, so a second schedule for
     * the same sub id is ignored until the task runs or reset cancels it.
     */
    private Map<String, DataBean> pendingResources = new HashMap<>();
    private View rootView;

    private String currentWebUrl;

    private MyVideoPlayer videoPlayer;

    private WebView webView;
    /**
     * URL picked by downloadRes: the first location URL for video and T010 codes, the file
     * location for the rest.
     */
    private String downloadUrl;

    private LinearLayout webContainer;
    private JZVideoPlayerStandard jzVideoPlayer;
    private PhotoView imageView;

    // 资源的父布局
    private RelativeLayout defaultLayout;
    private RelativeLayout downloadLayout;
    private ProgressBar downloadProgressBar;
    private TextView downloadText;

    private ImageView defaultImage;
    private ImageView defaultStartImage;
    private TextView defaultText;

    private StudentTaskDetailBean taskDetail;
    private StudentTaskDetailBean.TaskDetailRes taskDetailRes;
    private DataBean lastRes;
    private DataBean currentRes;
    private Context context;
    /**
     * The running file download; reset pauses it and drops the reference, so a stale download
     * cannot finish into the next resource's view.
     */
    private BaseDownloadTask downloadTask;
    private Activity activity;

    private MyScrollView scrollView;

    private ChangeStateListener changeStateListener;
    private ShowCurrentListener showCurrentListener;

    /**
     * Created lazily by scheduleAutoComplete; delayedStatusTask keeps only the most recently
     * posted task, and that is the one reset cancels.
     */
    private Handler handler;
    private DelayedStatusTask delayedStatusTask;

    private String taskId;
    /**
     * Created anew by setFile for each document; displayFileAndSchedule does nothing while it is
     * null.
     */
    private SuperFileView fileView;
    private boolean webReady = false;


    public StudentTaskResView(@NonNull Context context) {
        this(context, null);
    }

    public StudentTaskResView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the children at once so every view field is set, but activity stays null until
     * loadTask supplies it.
     */
    public StudentTaskResView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Sends student id (from the global user), task id, resource uid and category; only the
     * code2000 callback is overridden here, where the result JSON is parsed into
     * StudentTaskUploadResultBean and passed with the resource to the listener.
     */
    private void reportResStatus(final Context context, final DataBean resource) {
        Map<String, String> map = new HashMap<>();
        map.put("studentId", GlobalVariable.getInstance().getUser().getUid());
        map.put("taskId", taskId);
        map.put("resourceId", resource.getUid());
        map.put("resourceType", resource.getCategory());
        HttpClient.changeResStatus(context, map, new PostListenner(context) {
            @Override
            protected void code2000(ResponseResult result) {
                super.code2000(result);
                StudentTaskUploadResultBean resultBean = JsonUtils.objectFromJson(result.getResult(), StudentTaskUploadResultBean.class);
                if (changeStateListener != null) {
                    changeStateListener.onResourceStatusChanged(resource, resultBean);
                }
            }
        });
    }

    /**
     * @param millis   自动调用资源状态变更接口的延时
     */
    private void scheduleAutoComplete(DataBean resource, StudentTaskDetailBean.TaskDetailRes res, long millis) {
        // A report is queued only when the task entry's status is "003" and the resource's own
        // status is "003" or empty; any other combination schedules nothing.
        if ("003".equals(res.getResourceStatus())) {
            if ("003".equals(resource.getStatus())
                    || TextUtils.isEmpty(resource.getStatus())) {
                // Duplicate guard: while a report for this sub id is pending, repeated calls, such
                // as replaying the same resource, post nothing new.
                if (!pendingResources.containsKey(resource.getSubId())) {
                    pendingResources.put(resource.getSubId(), resource);
                    if (handler == null) {
                        handler = new Handler();
                    }
                    delayedStatusTask = new DelayedStatusTask(resource);
                    // A negative delay falls back to 2000 ms, so millis -1 waits 2 s while 5000
                    // waits 5 s.
                    handler.postDelayed(delayedStatusTask, millis < 0 ? 2_000 : millis);

                }
            }
        }
    }

    private void startDownload(final DataBean currentRes, String targetUrl) {

        // Same directory and file name that openLocalOrDownload checks, so once a download
        // completes the next open finds the file and skips the network.
        final File file = new File(FileUtil.getDownLoadPath(), QuestionUtils.getFileName(currentRes));
        // The listener drives the download overlay: pending shows it, progress updates bar and
        // text, completed hides it and displays the file, error hides the bar but keeps the
        // failure message visible.
        downloadTask = FileDownloader.getImpl().create(targetUrl).setPath(file.getAbsolutePath()).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                downloadLayout.setVisibility(VISIBLE);
                downloadProgressBar.setVisibility(VISIBLE);
                downloadText.setText("准备下载中");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Integer percentage, for example 512 of 2048 bytes gives 51200 / 2048 = 25.
                int soFar = soFarBytes * 100 / totalBytes;
                downloadProgressBar.setProgress(soFar);
                downloadText.setText(String.format("已下载%d%%,速度%dkb/s", soFar, task.getSpeed()));
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                downloadLayout.setVisibility(GONE);
                // Displaying goes through displayFileAndSchedule, so a finished download also
                // queues the 5-second report.
                showFile(file);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                LogUtil.d(e.getMessage());
                downloadProgressBar.setVisibility(GONE);
                downloadText.setText("下载失败，请重试");
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        });
        downloadTask.start();
    }

    /**
     * Only the first location URL is used, so the list must hold at least one entry; redirect
     * becomes initWeb's isUrl flag, which decides whether clicked links are followed.
     */
    private void loadWeb(DataBean currentRes, boolean redirect) {
        List<String> locationUrls = currentRes.getLocationUrl();
        initWeb(locationUrls.get(0), redirect);
    }


    private void showFile(File file) {
        displayFileAndSchedule(file);
    }

    /**
     * The report is scheduled only when the file is actually handed to a file view.
     */
    private void displayFileAndSchedule(File file) {
        if (fileView != null) {
            fileView.displayFile(file);
            scheduleAutoComplete(currentRes, taskDetailRes, 5000);
        }
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout inside this FrameLayout; the lookups
        // below run once and the fields are reused for every resource.
        rootView = View.inflate(context, R.layout.layout_student_task_detail_top_res, this);
        videoPlayer = (MyVideoPlayer) rootView.findViewById(R.id.myVideoPlayer);
        jzVideoPlayer = (JZVideoPlayerStandard) rootView.findViewById(R.id.task_res_video_view);
        webContainer = (LinearLayout) rootView.findViewById(R.id.modul_class_task_res_webview_layout);
        imageView = (PhotoView) rootView.findViewById(R.id.modul_class_task_res_img_view);

        defaultStartImage = (ImageView) rootView.findViewById(R.id.modul_class_task_res_defaut_start_img);
        defaultText = (TextView) rootView.findViewById(R.id.modul_class_task_res_defaut_tv);
        defaultImage = (ImageView) rootView.findViewById(R.id.modul_class_task_res_defaut_img);
        defaultLayout = (RelativeLayout) rootView.findViewById(R.id.modul_class_task_res_defaut_layout);
        downloadLayout = (RelativeLayout) rootView.findViewById(R.id.modul_class_task_res_bar_layout);
        downloadProgressBar = (ProgressBar) rootView.findViewById(R.id.modul_class_task_res_bar_view);
        downloadText = (TextView) rootView.findViewById(R.id.modul_class_task_res_bar_tv);

    }

    /**
     * A file already present under the download path with the resource's file name is shown
     * directly; otherwise downloadRes fetches it.
     */
    private void openLocalOrDownload(DataBean currentRes) {
        File file = new File(FileUtil.getDownLoadPath(), QuestionUtils.getFileName(currentRes));
        if (file.exists()) {
            showFile(file);
        } else {
            downloadRes(currentRes);
        }
    }

    /**
     * Handles only the MyVideoPlayer; the JZ players are released separately in stopMedia.
     */
    private void releaseVideo() {
        if (videoPlayer != null) {
            if (videoPlayer.isPlaying()) {
                videoPlayer.onPause();
            }
            videoPlayer.destroy();
        }
    }

    /**
     * Hides every other pane first; Glide then loads the file location scaled to 960x600, caching
     * on disk but not in memory, and needs activity to be set.
     */
    private void showImage(DataBean imageRes) {
        defaultLayout.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        videoPlayer.setVisibility(GONE);
        webContainer.setVisibility(GONE);
        jzVideoPlayer.setVisibility(GONE);

        Glide.with(activity).load(imageRes.getFileLocation()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).priority(Priority.LOW).override(960, 600).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable bitmap,
                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> anim) {
                super.onResourceReady(bitmap, anim);
            }
        });
    }

    /**
     * Stops, clears and destroys the page before dropping it; the container is emptied here only
     * when a WebView existed, clearContent covers the other case.
     */
    private void releaseWeb() {
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearHistory();
            webView.onPause();
            webView.destroy();
            webView = null;
            if (webContainer != null) {
                webContainer.removeAllViews();
            }
        }
    }

    /**
     * Prefers the first location URL and falls back to the file location when that entry is empty;
     * the list itself must not be empty.
     */
    private void playVideo(DataBean videoRes) {
        String videoUrl = videoRes.getLocationUrl().get(0);
        String finalUrl = TextUtils.isEmpty(videoUrl) ? videoRes.getFileLocation() : videoUrl;
        int orientation = getOrientation();
        jzVideoPlayer.setUp(finalUrl, orientation, new Object[]{""});
        jzVideoPlayer.fullscreenButton.setVisibility(INVISIBLE);
        JZUtils.setRequestedOrientation(activity, orientation);
        // These JZVideoPlayer settings are static, so turning off progress saving and the
        // user-action hook below apply to every JZ player, not just this view's.
        JZVideoPlayer.SAVE_PROGRESS = false;
        // Clicking the start button programmatically begins playback without user input.
        jzVideoPlayer.startButton.performClick();
        JZVideoPlayer.setJzUserAction(new JZUserAction() {
            @Override
            public void onEvent(int type, Object url, int screen, Object... objects) {
                // Only natural end of playback counts; pauses, seeks or other actions never
                // report.
                if (type != JZUserAction.ON_AUTO_COMPLETE) return;
                // Mirrors the status rule of scheduleAutoComplete, using the status the resource
                // held when playback was set up.
                if (TextUtils.isEmpty(videoRes.getStatus()) || "003".equals(videoRes.getStatus())) {
                    reportResStatus(activity, videoRes);
                }
            }
        });
    }

    /**
     * Removes whatever web or file view sits in the container and tells the file view to stop
     * displaying.
     */
    private void clearContent() {
        if (webContainer != null) {
            webContainer.removeAllViews();
        }
        if (fileView != null) {
            fileView.onStopDisplay();
        }
    }

    /**
     * Skipped before loadTask has supplied an activity; otherwise releases every JZ player and
     * puts the screen back to portrait.
     */
    private void stopMedia() {
        if (activity != null) {
            JZVideoPlayer.releaseAllVideos();
            JZUtils.setRequestedOrientation(activity, getOrientation());
        }
    }

    /**
     * Always portrait, both when a video starts and when media is stopped, so playback never
     * rotates the screen.
     */
    private int getOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * A fresh SuperFileView goes into the web container each time; when it asks for a file path,
     * openLocalOrDownload serves the cached copy or starts a download.
     */
    private void setFile(DataBean fileRes) {
        defaultLayout.setVisibility(GONE);
        imageView.setVisibility(GONE);
        videoPlayer.setVisibility(GONE);
        webContainer.setVisibility(VISIBLE);
        jzVideoPlayer.setVisibility(GONE);
        fileView = new SuperFileView(activity);
        webContainer.addView(fileView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fileView.setOnGetFilePathListener(new SuperFileView.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView mSuperFileView) {
                openLocalOrDownload(fileRes);
            }
        });
        fileView.show();
    }

    private void setVideo(DataBean videoRes) {
        defaultLayout.setVisibility(GONE);
        imageView.setVisibility(GONE);
        webContainer.setVisibility(GONE);
        jzVideoPlayer.setVisibility(VISIBLE);
        playVideo(videoRes);
    }

    /**
     * Dispatches on the file type code; each branch shows its pane and, except for video, queues a
     * delayed report. Does nothing until loadTask has set currentRes.
     */
    public void playCurrentRes() {
        if (currentRes == null) {
            return;
        }
        switch (currentRes.getFileType()) {
            case "T001":
            case "T002":
            case "T007":
            case "T009":
            case "T008":
                // When the saved init flag is not set, these document codes open in a plain
                // WebView instead of SuperFileView and queue a 5-second report directly.
                if (!SaveDate.getInstence(activity).getQBSinitDone()) {
                    //兼容处理 未打开X5 内核进行兼容处理
                    loadWeb(currentRes, false);
                    webView.onResume();
                    String url = currentRes.getLocationUrl().get(0);
                    webView.loadUrl(url);
                    scheduleAutoComplete(currentRes, taskDetailRes, 5_000);
                } else {
                    setFile(currentRes);
                }
                break;
            // T010 opens in a WebView that follows clicked links.
            case "T010":
                loadWeb(currentRes, true);
                scheduleAutoComplete(currentRes, taskDetailRes, 5_000);
                break;
            // Video codes report on playback completion instead of on a timer.
            case "T003":
            case "T004":
                setVideo(currentRes);
                break;
            // Images are reported after 2 seconds, the shortest delay used here.
            case "T005":
                showImage(currentRes);
                scheduleAutoComplete(currentRes, taskDetailRes, 2000);
                break;
            // Unknown codes show nothing and queue nothing.
            default:
                break;
        }
    }

    /**
     * The start icon always plays currentRes, not the resource passed here, so the two should
     * match.
     */
    public void showDefaultView(DataBean resource) {
        defaultLayout.setVisibility(VISIBLE);
        imageView.setVisibility(GONE);
        videoPlayer.setVisibility(GONE);
        webContainer.setVisibility(GONE);
        jzVideoPlayer.setVisibility(GONE);
        defaultText.setText(resource.getName());
        defaultImage.setImageResource(Utils.getDrawableId(resource.getFileType()));
        defaultStartImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playCurrentRes();
            }
        });
    }

    /**
     * Order matters: fields are set first so reset's stopMedia has an activity, and reset runs
     * before playCurrentRes so the old page, video, download and queued report are gone before the
     * new resource is shown.
     */
    public void loadTask(StudentTaskDetailBean.TaskDetailRes todo, Activity activity, String taskId, StudentTaskDetailBean detail) {
        currentRes = todo.getResourceInfo();
        taskDetailRes = todo;
        this.activity = activity;
        this.taskDetail = detail;
        this.taskId = taskId;
        reset();
        playCurrentRes();
        lastRes = currentRes;
    }

    public void loadTask(StudentTaskDetailBean.TaskDetailRes todo, Activity activity, String taskId, StudentTaskDetailBean detail, boolean autoscrool) {
        currentRes = todo.getResourceInfo();
        taskDetailRes = todo;
        this.activity = activity;
        this.taskDetail = detail;
        this.taskId = taskId;
        reset();
        playCurrentRes();
        lastRes = currentRes;


    }

    // 处理正在显示的视频，并延时重新加载网页
    public void resumeMedia(boolean autoScroll) {
        // While the video pane is visible, autoScroll true enters fullscreen and false backs out
        // of it; after 100 ms any current web page is reloaded, with exceptions only printed.
        if (jzVideoPlayer.isShown()) {
            if (autoScroll) {
                jzVideoPlayer.startWindowFullscreen();
            } else {
                JZVideoPlayerStandard.backPress();
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (webView != null) {
                        webView.reload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
    }

    /**
     * Tears down in order: web view, container content, MyVideoPlayer, JZ players, then the
     * download. Finally it cancels the latest queued report and frees its sub id so that resource
     * can be scheduled again.
     */
    public void reset() {
        releaseWeb();
        clearContent();
        releaseVideo();
        stopMedia();
        if (downloadTask != null) {
            downloadTask.pause();
            downloadTask = null;
        }
        if (handler != null && delayedStatusTask != null) {//清除延时任务
            pendingResources.remove(delayedStatusTask.getResource().getSubId());
            handler.removeCallbacks(delayedStatusTask);
            delayedStatusTask = null;
        }
    }

    /**
     * An empty URL shows a toast instead of starting a download; the download itself uses the
     * field currentRes, which names the target file.
     */
    public void downloadRes(DataBean currentRes) {
        if ("T003".equals(currentRes.getFileType()) ||
                "T004".equals(currentRes.getFileType()) ||
                "T010".equals(currentRes.getFileType())) {
            downloadUrl = StringUtils.isEmpty(currentRes.getLocationUrl()) ? "" : currentRes.getLocationUrl().get(0);
        } else {
            downloadUrl = currentRes.getFileLocation();
        }

        if (TextUtils.isEmpty(downloadUrl)) {
            Toast.makeText(activity, "资源解析失败，无法下载", Toast.LENGTH_SHORT).show();
        } else {
            startDownload(this.currentRes, downloadUrl);
        }
    }

    @JavascriptInterface
    @SuppressLint("ClickableViewAccessibility")
    public void initWeb(final String url, final boolean isUrl) {
        defaultLayout.setVisibility(GONE);
        imageView.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.GONE);
        jzVideoPlayer.setVisibility(GONE);

        webView = new WebView(activity);

        Utils.webViewRemoveApi(webView);
        webContainer.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.setVisibility(View.VISIBLE);
        url.toLowerCase();
        // Must run after webView is created, because setCanScroll does nothing while it is null.
        setCanScroll(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置加载进来的页面自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 设置缩放
        webSettings.setSupportZoom(true);
        //用户可以对网页进行缩放
        webSettings.setBuiltInZoomControls(true);
        //是否显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        // 焦点
        webView.requestFocus();
        // 无缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Mixed content is only configurable from API 21, so older devices keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, HTTP images and media are allowed inside HTTPS pages, HTTP scripts not.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webReady = false;
        currentWebUrl = "";
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url2) {
                super.onPageFinished(view, url2);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the page load on any certificate error.
                handler.cancel(); // 证书校验失败时不继续加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                if (isUrl) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.loadUrl(url);


    }

    /**
     * web滑动控制
     */
    public void setCanScroll(boolean canScroll) {
        // Without a web view there is nothing to attach a touch listener to.
        if (webView == null) {
            return;
        }
        if (canScroll) {
            // On touch down the parent scroll view stops intercepting and is disabled so the page
            // gets the gesture; on touch up both are restored. Returning false lets the WebView
            // still handle every event.
            webView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            scrollView.requestDisallowInterceptTouchEvent(true);
                            scrollView.setEnable(false);
                            break;
                        case MotionEvent.ACTION_UP:
                            scrollView.requestDisallowInterceptTouchEvent(false);
                            scrollView.setEnable(true);
                            break;
                    }
                    return false;
                }
            });
        } else {
            webView.setOnTouchListener(null);
        }

    }

    public void setChangeStateListener(ChangeStateListener changeStateListener) {
        this.changeStateListener = changeStateListener;
    }

    /**
     * Must be set before a web page is touched, since the touch listener calls this scroll view.
     */
    public void setScollView(MyScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setShowCurrentListener(ShowCurrentListener showCurrentListener) {
        this.showCurrentListener = showCurrentListener;
    }

    /**
     * Called by reportResStatus only after a code2000 response, with the resource and the parsed
     * result.
     */
    public interface ChangeStateListener {
        void onResourceStatusChanged(DataBean resource, StudentTaskUploadResultBean stateBean);
    }

    /**
     * 自动调用已查看逻辑的内部类
     */
    private class DelayedStatusTask implements Runnable {
        /**
         * The resource whose report this task sends; reset reads its sub id to free the
         * pendingResources entry.
         */
        private DataBean resource;

        public DelayedStatusTask(DataBean resource) {
            this.resource = resource;
        }

        public DataBean getResource() {
            return resource;
        }

        /**
         * Sends the report, then frees the sub id at once, before the server replies, so the
         * resource can be queued again.
         */
        @Override
        public void run() {
            reportResStatus(activity, resource);
            pendingResources.remove(resource.getSubId());
        }
    }

    public interface ShowCurrentListener {
    }
}
