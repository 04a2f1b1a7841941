/*
 * Shows one classroom screenshot. startDownload fetches the image URL with FileDownloader into the
 * app's download folder and shows a progress bar while it runs. When the download finishes, the
 * saved file is loaded into the image view and passed to an optional listener; if it fails, the
 * image is loaded straight from the URL instead. The URL and Activity stored by startDownload are
 * shared with the click handler, which opens the picture in a PhotosDialog, so a tap does nothing
 * until startDownload has run. cancelDownload pauses the task kept from the last start.
 */
package com.almevel.mumu_view.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.almevel.mumu_view.R;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.view.PhotosDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述：课堂截屏
 * <p>
 **/

public class ClassScreenPictuerView extends FrameLayout {

    private View contentView;
    private RelativeLayout screenshotBarLayout;
    private ProgressBar progressBar;
    private TextView barText;
    private ImageView screenshotImage;

    /**
     * Called only after a successful download, and only while the stored Activity is not
     * finishing.
     */
    private OnDownloadSuccessListener downloadSuccessListener;

    /**
     * Set by startDownload; a tap shows this URL in the dialog, not the local file.
     */
    private String imageUrl;
    /**
     * Kept so cancelDownload can pause it; it is cleared there only if it was running.
     */
    private BaseDownloadTask downloadTask;
    /**
     * Used by PhotosDialog and ImageLoader; the download callbacks check isFinishing on it before
     * touching the image.
     */
    private Activity activity;

    public ClassScreenPictuerView(Context context) {
        this(context, null);
    }

    public ClassScreenPictuerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassScreenPictuerView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {

        // Inflating with this view as root attaches the layout to it, so the lookups below find
        // the children just added.
        contentView = inflate(getContext(), R.layout.layout_modul_class_screen_shoot, this);

        screenshotBarLayout = (RelativeLayout) contentView.findViewById(R.id.modul_class_screenshoot_bar_layout);
        progressBar = (ProgressBar) contentView.findViewById(R.id.modul_class_screenshoot_bar_view);
        barText = (TextView) contentView.findViewById(R.id.modul_class_screenshoot_bar_tv);
        screenshotImage = (ImageView) contentView.findViewById(R.id.modul_class_screenshoot_img);

        // Scales the screenshot to fit while keeping its aspect ratio, and aligns it to the
        // top-left.
        screenshotImage.setScaleType(ImageView.ScaleType.FIT_START);

        // Only on tablets does the image area get a gray background behind the fitted screenshot.
        if (StringUtils.isPad(getContext())) { // 平板
            screenshotImage.setBackgroundResource(R.color.gray_e7);
        }

        screenshotImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(imageUrl) && activity != null) {
                    ArrayList<ImageData> imagesList = new ArrayList<>();

                    ImageData imageData = new ImageData();
                    imageData.setUrl(imageUrl);
                    imagesList.add(imageData);

                    // The list holds one image, so index 0 below is the only page that can be
                    // shown.
                    PhotosDialog photosDialog = new PhotosDialog(activity, imagesList, 1);

                    photosDialog.showPhotos(0);
                }
            }
        });
    }

    public void cancelDownload() {
        try {
            // A finished or unstarted task is left alone and its reference kept; a running one is
            // paused and dropped, so the next startDownload stores a new task.
            if (downloadTask != null && downloadTask.isRunning()) {
                downloadTask.pause();
                downloadTask = null;
            }
        } catch (Exception e) {
            LogUtil.d("图片下载失败，" + e.getMessage());
        }
    }

    public void startDownload(final String url, Activity activity) {

        this.activity = activity;
        this.imageUrl = url;

        // The file name is the URL's tail from the last '/' inclusive, e.g. ".../img/a.png" gives
        // "/a.png", which File places under the download folder. The URL must contain a '/',
        // because lastIndexOf would return -1 and substring(-1) throws.
        final File file = new File(FileUtil.getDownLoadPath(), url.substring(url.lastIndexOf("/")));

        downloadTask = FileDownloader.getImpl()
                .create(url)
                .setPath(file.getAbsolutePath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        // Shows the bar container and spinner before any bytes arrive, with a
                        // "preparing download" label.
                        screenshotBarLayout.setVisibility(VISIBLE);
                        progressBar.setVisibility(VISIBLE);
                        barText.setText("准备下载中");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Whole percent of bytes received, e.g. 512 of 2048 bytes gives 25; the
                        // label below shows a negative result as 0 and adds the task's speed in
                        // kb/s.
                        int percent = soFarBytes * 100 / totalBytes;
                        progressBar.setProgress(percent);
                        barText.setText(
                                String.format("已下载%d%%,速度%dkb/s", (percent < 0 ? 0 : percent), task.getSpeed()));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {

                        // Only the bar container is hidden here; the progress bar inside it keeps
                        // its own visibility.
                        screenshotBarLayout.setVisibility(GONE);

                        // When the Activity is gone or finishing, neither the image load nor the
                        // success listener runs.
                        if (ClassScreenPictuerView.this.activity != null
                                && !ClassScreenPictuerView.this.activity.isFinishing()) {
                            ImageLoader.loadFromFile(ClassScreenPictuerView.this.activity, file, screenshotImage);

                            if (downloadSuccessListener != null) {
                                downloadSuccessListener.onDownloaded(file);
                            }
                        }

                    }

                    // A pause, as from cancelDownload, leaves the bar showing its last progress.
                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        LogUtil.d(e.getMessage());

                        // Both bar views are hidden, then the image is fetched directly from the
                        // URL as a fallback.
                        screenshotBarLayout.setVisibility(GONE);
                        progressBar.setVisibility(GONE);

                        if (ClassScreenPictuerView.this.activity != null
                                && !ClassScreenPictuerView.this.activity.isFinishing()) {
                            ImageLoader.load(ClassScreenPictuerView.this.activity, screenshotImage, url);
                        }

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                });

        // Each call builds and starts a new task; a task still running from an earlier call is not
        // paused by this method, only by cancelDownload.
        downloadTask.start();

    }

    /**
     * The listener is read when the download completes, so it must be set before then for the file
     * to be reported.
     */
    public void setDownloadSeccuessListener(OnDownloadSuccessListener downloadSeccuessListener) {
        this.downloadSuccessListener = downloadSeccuessListener;
    }

    public interface OnDownloadSuccessListener {
        void onDownloaded(File file);
    }
}
