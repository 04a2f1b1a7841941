/*
 * Shows a bottom dialog as soon as any constructor runs, offering a camera capture or a gallery
 * pick, and sends the picked image into a square uCrop crop. Requests are launched from the
 * fragment when one was given, otherwise from the activity, and the host must forward its
 * onActivityResult here. The camera target mOutputFile is fixed when the dialog is built and read
 * back when the camera returns. The crop destination file is fixed in cropBitmap and handed to the
 * overridable getResult when the crop result arrives.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.testpic.ImageGridActivity;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.PermissionUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片，可以在拍摄后进行裁剪
 *
 */
public class SelectImgWithCropDialog {

    /**
     * Request code for the camera launch; onActivityResult branches on it to start a crop from
     * mOutputFile.
     */
    public static final int REQUST_CAMARE = 2;
    /**
     * Request code for the gallery grid; onActivityResult reads the chosen image list from the
     * returned intent.
     */
    public static final int REQUST_PHOTOSELECT = 3;
    private static final int VIDEO_CAPTURE= 156;

    private ImageView headerIv;
    /**
     * Used for the dialog, the permission checks, resource colors and launching requests when
     * fragment is null.
     */
    private Activity context;
    /**
     * Non-null only after the Fragment constructor; when set, every launch goes through it so
     * results reach the fragment's onActivityResult.
     */
    private Fragment fragment;
    /**
     * Crop destination, replaced by each cropBitmap call; the crop-success branch delivers
     * whichever file was set last.
     */
    private File file;
    /**
     * Camera output file, named by the current time in milliseconds each time the dialog is built.
     */
    private File mOutputFile;
    /**
     * When true, the gallery entry is hidden; it stays false for the constructors that do not set
     * it.
     */
    private boolean disSelectImg;  // true 不用图库

    /**
     * Delegates with no image view, single selection and the gallery entry shown.
     */
    public SelectImgWithCropDialog(Activity context) {
        this(context, null, true);
    }

    /**
     * 适用于带裁剪功能
     *
     * @param context
     */
    public SelectImgWithCropDialog(Activity context, ImageView iv, boolean isSingle) {
        this.headerIv = iv;
        this.context = context;
        // createPath must run before showdialog, because showdialog places mOutputFile inside the
        // directory it returns.
        String path = createPath();
        showdialog(path, isSingle);
    }
    /**
     * Same as the three-argument constructor, but it can also hide the gallery option.
     */
    public SelectImgWithCropDialog(Activity context, ImageView iv, boolean isSingle ,boolean disSelectImg) {
        this.headerIv = iv;
        this.context = context;
        this.disSelectImg=disSelectImg;
        String path = createPath();
        showdialog(path, isSingle);
    }
    /**
     * Single selection with no image view; disSelectImg decides whether the gallery entry shows.
     */
    public SelectImgWithCropDialog(Activity context, boolean disSelectImg) {
        this.context = context;
        this.disSelectImg=disSelectImg;
        String path = createPath();
        showdialog(path, true);
    }
    /**
     * The context comes from fragment.getActivity(), so the fragment must already be attached when
     * this runs.
     */
    public SelectImgWithCropDialog(Fragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        String path = createPath();
        showdialog(path, true);
    }

    /**
     * Returns true when the camera permission is missing, after showing a message through
     * PermissionUtil; callers treat true as "stop".
     */
    private boolean checkCameraPermission() {
        if (!PermissionUtil.hasCameraPermissions(context)) {
            String desc = "调用权限失败,请到手机的\"设置-权限管理-" + PropertiesUtil.appName + "\"打开相机权限";
            new PermissionUtil(context, desc);
            return true;
        }
        return false;
    }

    /**
     * Same contract as checkCameraPermission: true means storage access is missing and the message
     * has been shown.
     */
    private boolean checkStoragePermission() {
        if (!PermissionUtil.hasStoragePermissions(context)) {
            String desc = "没有储存权限或SD卡,请到手机的设置-权限管理-" + PropertiesUtil.appName + " 打开存储权限";
            new PermissionUtil(context, desc);
            return true;
        }
        return false;
    }

    /**
     * mkdir creates only the last "small" segment, so it works only when CACHEPATH itself already
     * exists; the returned path ends with a slash.
     */
    private String createPath() {
        String path = BaseApplication.CACHEPATH + "small/";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
        return path;
    }

    /**
     * 如果有必要可以回调这个函数
     *
     * @param file 可以压缩后的图片
     */
    public void getResult(File file) {

    }

    /**
     * 如果有必要可以回调这个函数
     *
     * @param list 可以压缩后的图片
     */
    public void getResult(List<File> list) {
    }

    /**
     * The host activity or fragment must forward its results here. Gallery and camera results
     * start a crop. A RESULT_OK result with code UCrop.REQUEST_CROP delivers the cropped file
     * through getResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked here, so a cancelled pick has no data and the resulting
        // exception is caught and logged. Only the first image is cropped, even after a
        // multi-selection.
        if (requestCode == REQUST_PHOTOSELECT) {
            try {
                // The grid activity returns a serializable list of ImageData under the key "list";
                // getBigUri is treated as a file path.
                List<ImageData> list = (ArrayList<ImageData>) data.getSerializableExtra("list");
                Uri uri = Uri.fromFile(new File(list.get(0).getBigUri()));
                if (uri != null) {
                    cropBitmap(uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == REQUST_CAMARE) {
            // The result code is not checked here either; a length of 0 (file missing or never
            // written) is what shows that the camera produced nothing, so no crop starts.
            Uri uri= Uri.fromFile(mOutputFile);

            if (mOutputFile.length() > 0 && uri != null) {
                cropBitmap(Uri.fromFile(mOutputFile));
            }

            // 更新到相册
            try {
                // The gallery update runs whether or not a crop started; its failures are only
                // logged.
                FileUtil.updateGallery(context, mOutputFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // A cancelled crop does not match RESULT_OK, so getResult is not called.
            getResult(file);
        }
    }

    /**
     * Builds a fresh timestamped destination in the same small/ cache directory and starts uCrop
     * from the given source URI.
     */
    private void cropBitmap(Uri uri) {

        file = new File(BaseApplication.CACHEPATH + "small/", System.currentTimeMillis() + ".jpg");
        Uri destinationUri = Uri.fromFile(file);

        UCrop uCrop = UCrop.of(uri, destinationUri);
        UCrop.Options option = new UCrop.Options();
        // The three arguments are the gesture sets for uCrop's three tabs; with the bottom
        // controls hidden, the user works with the crop frame directly.
        option.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.NONE);
        option.setToolbarColor(ActivityCompat.getColor(context, R.color.black));
        option.setToolbarWidgetColor(ActivityCompat.getColor(context, R.color.white));
        option.setStatusBarColor(ActivityCompat.getColor(context, R.color.black));
        option.setHideBottomControls(true);
        // The frame starts at the 1:1 ratio set below, and free-style mode lets the user resize
        // it.
        option.setFreeStyleCropEnabled(true);
        option.setToolbarTitle("裁剪");
        uCrop.withOptions(option);
        int max_width = 1920;
        // Caps both sides of the output, so for example a 4000x4000 crop is scaled down to
        // 1920x1920.
        uCrop.withMaxResultSize(max_width, max_width);
        uCrop.withAspectRatio(1.0F, 1.0F);

        //开始进行裁剪
        if (fragment != null) {
            // Starting through the fragment routes REQUEST_CROP back to the fragment rather than
            // the activity.
            uCrop.start(context, fragment);
        } else {
            uCrop.start(context);
        }
    }

    /**
     * Each call creates a new mOutputFile, so a camera shot from this dialog always writes to a
     * new file.
     */
    private void showdialog(String path, final boolean isSingle) {
        mOutputFile=new File(path,System.currentTimeMillis()+".jpg");

        final Dialog dialog = new Dialog(context, R.style.Transparent_record);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.layout_common_selectheader, null);
        // The root view covers the whole dialog, so a tap outside the button panel closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.camare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When a permission is missing, the handler returns before dismiss, so the
                    // dialog stays open behind the permission message.
                    if (checkCameraPermission()) {
                        return;
                    }
                    if (checkStoragePermission()) {
                        return;
                    }
                    startCapture();

                } catch (Exception e) {
                    e.printStackTrace();
                    String desc = "调用权限失败,请到手机的\"设置-权限管理-" + PropertiesUtil.appName + "\"打开相机权限";
                    new PermissionUtil(context, desc);
                }
                dialog.dismiss();
            }
        });
        TextView textView=(TextView) view.findViewById(R.id.select);
        // Only hides the entry; its click listener is still set up below.
        if (disSelectImg){
            textView.setVisibility(View.GONE);
        }
        view.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery path needs only storage permission, not camera.
                if (checkStoragePermission()) {
                    return;
                }
                startImageGrid(context, isSingle);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // Slides the button panel up from the bottom as the dialog appears.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        view.findViewById(R.id.linearLayout).startAnimation(animation);
        dialog.show();
    }


    /**
     * Passes the target file through EXTRA_OUTPUT, so the camera writes the full image to
     * mOutputFile instead of returning a thumbnail.
     */
    private void startCapture() {
        Uri uri=Uri.fromFile(mOutputFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri=FileProvider.getUriForFile(context,PropertiesUtil.PROCESS_NAME + ".fileprovider",mOutputFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
        if (fragment != null) {
            fragment.startActivityForResult(intent,REQUST_CAMARE);
        } else {
            context.startActivityForResult(intent,REQUST_CAMARE);
        }
    }

    /**
     * isSingle is passed to the grid activity to choose single or multiple selection.
     */
    private void startImageGrid(Activity context, boolean isSingle) {
        Intent intent = new Intent(context, ImageGridActivity.class);

        intent.putExtra("isSingle", isSingle);
        if (fragment != null) {
            fragment.startActivityForResult(intent, REQUST_PHOTOSELECT);
        } else {
            context.startActivityForResult(intent, REQUST_PHOTOSELECT);
        }
    }
}
