/*
 * Starts the system camera so it writes a photo into a new cache file. The constructor makes sure
 * the cache folder exists, picks a file named by the current time, and then either shows the
 * camera-permission prompt or launches the capture intent through the host Fragment. The result
 * comes back to that Fragment, which has to pass it on to this object's onActivityResult. That
 * method checks that the file now holds bytes and hands it to getResult. onSave puts the same
 * target file into the saved state.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.FileUtil;
import com.almevel.mumuclass.lib_common.utils.PermissionUtil;

import java.io.File;

public class CamareUtil {
    ImageView headerIv;
    Fragment context;
    public final int REQUST_CAMARE = 2;// 拍照
    public final int REQUST_PHOTOSELECT = 3;// 图片选择
    File mOutputFile;
    Bitmap bitmap;

    public CamareUtil(Fragment context, final ImageView headerIv) {
        this.headerIv = headerIv;
        this.context = context;
        String path = FileUtil.CACHEPATH;
        File file = new File(path);
        // mkdir creates only the last folder in the path, so the parent of CACHEPATH must already
        // exist.
        if (!file.exists())
            file.mkdir();
        // Naming the file by the millisecond clock gives each instance its own target file.
        mOutputFile = new File(path, System.currentTimeMillis() + ".jpg");
        if (!PermissionUtil.hasCameraPermissions(context.getActivity())) {// 没有相机权限则提示
            new PermissionUtil(context.getActivity(), context.getResources().getString(R.string.permission_capture));
        } else {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mOutputFile));
                // Starting from the Fragment, not its Activity, sends the result to the Fragment's
                // onActivityResult with request code REQUST_CAMARE.
                this.context.startActivityForResult(intent, REQUST_CAMARE);
            } catch (Exception e) {
                e.printStackTrace();
                new PermissionUtil(context.getActivity(), context.getResources().getString(R.string.permission_capture));
            }
        }
    }


    public void getResult(File resultPath) {
        if (headerIv != null) {
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUST_CAMARE) {
            Uri mUriPath = Uri.fromFile(mOutputFile);
            // resultCode is not checked. A non-empty file is the success signal, because
            // File.length() returns 0 when the camera wrote nothing.
            if (mOutputFile.length() > 0 && mUriPath != null) {
                getResult(mOutputFile);
            }
        }
    }

    public void onSave(Bundle outState) {
        // The target path is stored under the key "file" so that a recreated host can find where
        // the photo went.
        outState.putSerializable("file", mOutputFile);
    }


}
