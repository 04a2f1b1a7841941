/*
 * Shows a bottom sheet with camera and gallery choices and turns the resulting activity results
 * into files. The constructor builds and shows the dialog at once and prepares mOutputFile in the
 * cache "small" folder as the camera target. The camera button checks camera and storage
 * permissions, then starts capture into that file. The gallery button checks storage, then starts
 * ImageGridActivity. The host activity must pass its results to onActivityResult, which uses the
 * request code to pick a getResult overload; those show the first picture in headerIv when one was
 * given.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.entity.ImageData;
import com.almevel.mumuclass.lib_common.testpic.ImageGridActivity;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.PermissionUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.template.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The "take a photo / pick from the gallery" sheet, without cropping. Creating it shows it. A
 * photo comes back through getResult(File), gallery picks through getResult(List<File>); the
 * host forwards its activity results to onActivityResult. maxCount 1 picks one picture, any
 * other value several.
 */
public class SelectImgDialog {
    /**
     * onActivityResult dispatches only on these values, so the host's other request codes must not
     * use 2 or 3.
     */
    public static final int REQUST_CAMARE = 2;
    public static final int REQUST_PHOTOSELECT = 3;

    private final Activity context;
    private final ImageView headerIv;
    private final int maxCount;
    /**
     * Set once per dialog in showDialog; the camera result is read from this path, not from the
     * returned intent.
     */
    private File mOutputFile;

    public SelectImgDialog(Activity context, ImageView iv, int maxCount) {
        this.context = context;
        this.headerIv = iv;
        this.maxCount = maxCount;
        showDialog();
    }

    /** A photo taken with the camera. */
    public void getResult(File file) {
        if (headerIv != null) {
            headerIv.setImageURI(Uri.fromFile(file));
        }
    }

    /** The pictures picked in the gallery. */
    public void getResult(List<File> files) {
        if (headerIv != null && !files.isEmpty()) {
            headerIv.setImageURI(Uri.fromFile(files.get(0)));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts RESULT_OK and ImageGridActivity's own result code; any other code, such as a
        // cancel, stops here.
        if (resultCode != Activity.RESULT_OK && resultCode != ImageGridActivity.RESULT) {
            return;
        }
        if (requestCode == REQUST_CAMARE) {
            // A failed or cancelled capture leaves the file missing or empty, and File.length
            // gives 0 for both, so nothing is reported. A real photo is added to the gallery
            // before getResult.
            if (mOutputFile != null && mOutputFile.length() > 0) {
                FileUtil.updateGallery(context, mOutputFile.getAbsolutePath());
                getResult(mOutputFile);
            }
        } else if (requestCode == REQUST_PHOTOSELECT && data != null) {
            // The picker returns a serializable ImageData list under "list". Entries without a big
            // uri are skipped, and if none remain getResult is not called.
            @SuppressWarnings("unchecked")
            List<ImageData> list = (List<ImageData>) data.getSerializableExtra("list");
            List<File> files = new ArrayList<>();
            if (list != null) {
                for (ImageData item : list) {
                    if (item.getBigUri() != null) {
                        files.add(new File(item.getBigUri()));
                    }
                }
            }
            if (!files.isEmpty()) {
                getResult(files);
            }
        }
    }

    private void showDialog() {
        File dir = new File(BaseApplication.CACHEPATH, "small");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name comes from the current time in milliseconds, so each dialog writes to a new
        // file.
        mOutputFile = new File(dir, System.currentTimeMillis() + ".jpg");

        final Dialog dialog = new Dialog(context, R.style.Transparent_record);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(context, R.layout.layout_common_selectheader, null);
        // Tapping the sheet's background, or outside the dialog, closes it without a choice.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.camare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a permission is missing, PermissionUtil shows a message and the dialog
                // stays open.
                if (!PermissionUtil.hasCameraPermissions(context)) {
                    new PermissionUtil(context, "调用权限失败,请到手机的\"设置-权限管理-" + PropertiesUtil.appName + "\"打开相机权限");
                    return;
                }
                if (!PermissionUtil.hasStoragePermissions(context)) {
                    new PermissionUtil(context, "没有储存权限或SD卡,请到手机的设置-权限管理-" + PropertiesUtil.appName + " 打开存储权限");
                    return;
                }
                startCapture();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionUtil.hasStoragePermissions(context)) {
                    new PermissionUtil(context, "没有储存权限或SD卡,请到手机的设置-权限管理-" + PropertiesUtil.appName + " 打开存储权限");
                    return;
                }
                Intent intent = new Intent(context, ImageGridActivity.class);
                // Single selection only when maxCount is 1; any other value, including 0, opens
                // multi selection.
                intent.putExtra("isSingle", maxCount == 1);
                context.startActivityForResult(intent, REQUST_PHOTOSELECT);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        view.findViewById(R.id.linearLayout).startAnimation(animation);
        dialog.show();
    }

    private void startCapture() {
        Uri uri = Uri.fromFile(mOutputFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, PropertiesUtil.PROCESS_NAME + ".fileprovider", mOutputFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            context.startActivityForResult(intent, REQUST_CAMARE);
        } catch (Exception e) {
            e.printStackTrace();
            new PermissionUtil(context, "调用权限失败,请到手机的\"设置-权限管理-" + PropertiesUtil.appName + "\"打开相机权限");
        }
    }
}
