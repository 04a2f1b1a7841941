/*
 * Shows a list of images in a dialog with a paging view. Each constructor turns its input into
 * ImageData, with strings starting with "http" stored as remote URLs and other strings as local
 * paths. init then builds a black or white styled dialog and registers the page factory. Nothing
 * is shown until showPhotos sets the adapter and opens the dialog. Remote pages load through Glide
 * and get a save button that downloads the file into the app's cache path; local pages are loaded
 * from the file.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import uk.co.senab.photoview.PhotoView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.ImageLoader;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.ToastUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.zhaojin.myviews.TagViewPagerPhotos;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片弹窗
 */
public class PhotosDialog {

    /**
     * Style selectors for the constructors; any value other than BLACK picks the white style.
     */
    public static final int WHITE = 0, BLACK = 1;
    private boolean SelectVisible;
    private Dialog dialog;
    private TagViewPagerPhotos myViewPager;
    private List<ImageData> imageList;
    private Context context;
    private boolean isSave;
    /**
     * 当前显示第几页
     */
    private int currentPositon;

    /**
     * Read when the dialog is dismissed, so it can be set at any time before that.
     */
    private OndismissListener listener;

    public interface OndismissListener {
        void onDismiss();
    }

    /**
     * Tapping a photo closes the dialog.
     */
    View.OnClickListener mlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

    /**
     * 显示单张图片
     */
    public PhotosDialog(Context context, String url) {
        // A single string is always stored as a remote URL, whatever its scheme.
        List<ImageData> urlList = new ArrayList<>();
        ImageData imageData = new ImageData();
        imageData.setUrl(url);
        urlList.add(imageData);
        init(context, urlList, BLACK);
    }

    public PhotosDialog(Activity activity, List<UploadResInfo> urlList) {
        List<ImageData> list = new ArrayList<>();
        for (int i = 0; i < StringUtils.getListSize(urlList); i++) {
            ImageData imageData = new ImageData();
            // An empty path, or one that does not start with "http", is stored as a local path.
            if (TextUtils.isEmpty(urlList.get(i).getFilePath()) || !urlList.get(i).getFilePath().startsWith("http")) {
                imageData.setBigUri(urlList.get(i).getFilePath());
            } else {
                imageData.setUrl(urlList.get(i).getFilePath());
            }
            list.add(imageData);
        }

        init(activity, list, BLACK);
    }

    /**
     * 显示多张图片
     */
    public PhotosDialog(Context context, List<String> urlList) {
        List<ImageData> list = new ArrayList<>();
        for (int i = 0; i < StringUtils.getListSize(urlList); i++) {
            ImageData imageData = new ImageData();
            // A string starting with "https" also starts with "http", so any such string counts as
            // remote.
            if (!urlList.get(i).startsWith("http") && !urlList.get(i).startsWith("https")) {
                imageData.setBigUri(urlList.get(i));
            } else {
                imageData.setUrl(urlList.get(i));
            }
            list.add(imageData);
        }

        init(context, list, BLACK);
    }

    /**
     * @param list  图片集合 Color 弹窗样式 BLACK/WHITE
     */
    public PhotosDialog(Context context, List<ImageData> list, int Color) {
        init(context, list, Color);
    }

    public PhotosDialog(Context context, boolean isSave, boolean SelectVisible, List<ImageData> list) {
        this(context, isSave, SelectVisible, list, BLACK);
    }

    public PhotosDialog(Context context, boolean isSave, boolean SelectVisible, List<ImageData> list, int Color) {
        init(context, isSave, SelectVisible, list, Color);
    }

    /**
     * Both init variants inflate the same layout and share the same setup; this one is used by the
     * constructors without the save and select flags.
     */
    private void init(Context context, List<ImageData> list, int Color) {
        this.context = context;
        this.isSave = this.isSave;
        if (Color == BLACK) {
            dialog = new Dialog(context, R.style.blackDialog);
        } else {
            dialog = new Dialog(context, R.style.whiteDialog);
        }
        View view = View.inflate(context, R.layout.layout_common_pop_showphotos, null);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        this.imageList = list;
        initPagerView(view);


    }

    private void init(Context context, boolean isSave, boolean SelectVisible, List<ImageData> list, int Color) {
        this.context = context;
        this.SelectVisible = SelectVisible;
        this.isSave = isSave;
        if (Color == BLACK) {
            dialog = new Dialog(context, R.style.blackDialog);
        } else {
            dialog = new Dialog(context, R.style.whiteDialog);
        }
        View view = View.inflate(context, R.layout.layout_common_pop_showphotos, null);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        this.imageList = list;
        initPagerView(view);
    }

    /**
     * Turns off auto-advance; pages are built lazily by the getView callback as the pager asks for
     * them.
     */
    private void initPagerView(View view) {
        myViewPager = view.findViewById(R.id.showPhotos_viewpager);
        myViewPager.setAutoNext(false, 0);

        myViewPager.init(R.drawable.shape_photo_tag_select, R.drawable.shape_photo_tag_nomal,
                14, 4, 2, 100);

        myViewPager.setOnGetView(new TagViewPagerPhotos.OnGetView() {
            @Override
            public View getView(ViewGroup parent, final int position) {

                final View pageView = View.inflate(parent.getContext(), R.layout.layout_photodialog_page, null);
                // The tag holds 0, so each rotate click adds 90 degrees to the current rotation,
                // about the view's centre.
                pageView.setTag(0);

                final PhotoView photoView = pageView.findViewById(R.id.photo_iv);
                final ImageView saveImg = pageView.findViewById(R.id.save_img);
                ImageView rotateImg = (ImageView) pageView.findViewById(R.id.rotate_img);
                final LinearLayout btnLayout = pageView.findViewById(R.id.btn_parrent);
                photoView.setOnClickListener(mlistener);
                // The photo view's id is set to its page index so that it can be looked up by
                // position.
                photoView.setId(position);
                final ProgressBar progressBar = pageView.findViewById(R.id.progress_bar);
                parent.addView(pageView);

                // A page counts as local only when it has no URL and a non-empty local path; local
                // pages hide the progress bar and save button, and no rotate handler is set for
                // them.
                if (TextUtils.isEmpty(imageList.get(position).getUrl()) && !TextUtils.isEmpty(imageList.get(position).getBigUri())) {

                    ImageLoader.loadUrlAsBitmap(new File(imageList.get(position).getBigUri()), photoView, Utils.getActivity(parent));
                    progressBar.setVisibility(View.GONE);
                    saveImg.setVisibility(View.GONE);
                } else {
                    saveImg.setVisibility(View.VISIBLE);
                    // Remote images are decoded at most 1080 x 1920 and cached on disk. Both
                    // callbacks return false, so Glide still puts the result on the target. On
                    // success the button row is shown and the save button gets this page's URL; on
                    // failure a toast is shown.
                    Glide.with(parent.getContext()).load(imageList.get(position).getUrl()).override(1080, 1920).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            btnLayout.setVisibility(View.VISIBLE);
                            saveImg.setOnClickListener(new SaveListener(imageList.get(position).getUrl()));
                            return false;
                        }
                    }).diskCacheStrategy(DiskCacheStrategy.ALL).into(photoView);
                    // The progress bar is hidden right after the request starts, without waiting
                    // for either callback.
                    progressBar.setVisibility(View.GONE);
                    rotateImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            photoView.setPivotX(photoView.getWidth() / 2);
                            photoView.setPivotY(photoView.getHeight() / 2);
                            photoView.setRotationBy((int) pageView.getTag() + 90);
                        }
                    });
                }
                return pageView;
            }
        });

        myViewPager.setOnSelectedListoner(new TagViewPagerPhotos.OnSelectedListoner() {
            @Override
            public void onSelected(int position) {
                // Tracks the selected page for getCurrentItem.
                currentPositon = position;
            }
        });
    }

    /**
     * Saves a remote image by downloading it again rather than reading the displayed bitmap.
     */
    public class SaveListener implements View.OnClickListener {

        private String url;

        public SaveListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // The file name is the text after the last slash, e.g. ".../a/b.jpg" gives "b.jpg"; a
            // URL with no slash gives the whole string.
            final String name = url.substring(url.lastIndexOf("/") + 1);

            File file = new File(BaseApplication.CACHEPATH, name);
            // Downloads to the app's cache path, with a toast on completion or error; pending,
            // progress, pause and warning events are ignored.
            FileDownloader.getImpl().create(url)
                    .setPath(file.getAbsolutePath())
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void completed(BaseDownloadTask task) {
                            ToastUtils.showLongToast("图像保存至sd卡/examplesoft/" + name);
                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            ToastUtils.showLongToast("图像保存失败");
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }
                    })
                    .start();
        }
    }


    private void saveBitmap() {
        PhotoView photoView = myViewPager.findViewById(currentPositon);
        GlideBitmapDrawable drawable = (GlideBitmapDrawable) photoView.getDrawable();
        drawable.getBitmap();

    }


    public void dismissPhotos() {
        // Null-checked so it is safe to call whatever state construction left the dialog in.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public int getCurrentItem() {
        return currentPositon;
    }

    public void setOndismissListener(OndismissListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called to show anything: it records the start page, so getCurrentItem is correct
     * before any swipe, gives the pager the item count and start page, and opens the dialog.
     */
    public void showPhotos(int page) {
        currentPositon = page;
        myViewPager.setAdapter(imageList.size(), page);
        dialog.show();
    }
}
