/*
 * Shows a bottom dialog offering a camera shot or a gallery pick, then sends either result through
 * the system crop activity into one JPEG file. The constructor shows the dialog at once and fixes
 * photoFile under the app's SD card directory, named by the current time in milliseconds. The host
 * activity must pass its onActivityResult calls to this object's onActivityResult. That method
 * chains camera or gallery results into startCrop, then decodes the crop into photo and calls
 * setImageFile.
 */
package com.almevel.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.almevel.activity.AppManager;
import com.almevel.mumuclass.lib_common.utils.PermissionUtil;
import com.almevel.template.R;

import java.io.File;

public class ImagePicker {
    ImageView imageView;
    Activity activity;
    /**
     * The request codes the host activity receives; onActivityResult compares against these three
     * values to tell which step finished.
     */
    public final int cameraRequestCode = 2;
    public final int pickRequestCode = 3;
    public final int cropRequestCode = 4;
    /**
     * One target file per picker: the camera writes into it, and the crop reads from and writes
     * back to it, so a crop overwrites the captured photo.
     */
    File photoFile;

    /**
     * The last decoded crop result, recycled before each new decode so that only one bitmap is
     * held.
     */
    Bitmap photo;

    public ImagePicker(final Activity activity, ImageView imageView) {
        this.imageView = imageView;
        this.activity = activity;
        String photoDir = AppManager.sdCardRootDir;
        File dirFile = new File(photoDir);
        // mkdir creates only the last directory level, and its result is not checked.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // A millisecond timestamp names the file, so each picker instance gets its own file.
        photoFile = new File(photoDir, System.currentTimeMillis() + ".jpg");


        final Dialog dialog = new Dialog(activity, R.style.Transparent2);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(activity, R.layout.layout_selectheader, null);
        // A tap on the dialog's root view, outside the options, closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        /**拍照*/
        view.findViewById(R.id.camare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without camera permission it asks through PermissionUtil and returns before
                    // the dismiss below, so the dialog stays open for another tap.
                    if (!PermissionUtil.hasCameraPermissions(activity)) {
                        new PermissionUtil((Activity) v.getContext(), v.getContext().getResources().getString(R.string.permission_capture));
                        return;
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));

                    ImagePicker.this.activity.startActivityForResult(intent, cameraRequestCode);
                } catch (Exception e) {
                    // Any failure starting the camera, such as a missing camera app, leads to the
                    // same permission request.
                    e.printStackTrace();
                    new PermissionUtil((Activity) v.getContext(), v.getContext().getResources().getString(R.string.permission_capture));
                }
                dialog.dismiss();
            }
        });
        /**从相册选取*/
        view.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ImagePicker.this.activity.startActivityForResult(sIntent, pickRequestCode);
                } catch (ActivityNotFoundException e) {
                    // Only a missing gallery app is caught here; the toast then points the user to
                    // the camera option.
                    e.printStackTrace();
                    Toast.makeText(ImagePicker.this.activity, "未找到系统相册,请选择拍照", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // The slide-in animation runs on the inner layout, not on the dialog window.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.push_bottom_in);
        view.findViewById(R.id.linearLayout).startAnimation(animation);
        dialog.show();

    }

    /**
     * 开始裁剪
     */
    private void startCrop(Uri uri) {
        // Requests a square 300 by 300 pixel crop written to photoFile through the "output" extra,
        // tagged with the crop request code.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("output", Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, cropRequestCode);
    }

    /**
     * This branches on requestCode, and for the crop result also on resultCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results are matched by request code only; a cancelled pick has a null data
        // intent, the exception is caught, and nothing else happens.
        if (requestCode == pickRequestCode) {
            try {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    startCrop(selectedImage);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == cropRequestCode && resultCode == Activity.RESULT_OK) {
            // Frees the previous bitmap before the new crop is decoded.
            if (photo != null && !photo.isRecycled()) {
                photo.recycle();
                photo = null;
            }
            photo = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
            // decodeFile returns null for a file it cannot decode, so setImageFile runs only for a
            // readable image.
            if (photo != null && photo.getHeight() > 0) {
                setImageFile(photoFile);
            }

        } else if (requestCode == cameraRequestCode) {
            // Camera results ignore resultCode; a zero-length file means nothing was captured, so
            // a crop starts only when the file has content.
            Uri cameraUri = Uri.fromFile(photoFile);
            if (photoFile.length() > 0 && cameraUri != null) {
                startCrop(Uri.fromFile(photoFile));
            }
        }
    }

    /**
     * Receives the cropped file after it decoded successfully.
     */
    public void setImageFile(File photoFile2) {
        if (imageView != null) {

        }

    }
}
