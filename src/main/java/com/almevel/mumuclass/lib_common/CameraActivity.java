/*
 * Full-screen capture screen built on JCameraView, started for a result with a "features" extra
 * that picks photo, video or both. A photo or video is saved, announced to the media scanner and
 * returned in an UploadResInfo extra under result code IMG_CODE or VID_CODE. A camera error
 * returns 103, and the left button closes with no result. While open, the screen is registered in
 * GlobalVariable under CAMERA_ACTIVITY and on EventBus, so a CloseUploadPicEvent closes it;
 * onDestroy undoes both registrations.
 */
package com.almevel.mumuclass.lib_common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.signalr.bean.CommUtils;
import com.almevel.mumuclass.lib_common.signalr.event.CloseUploadPicEvent;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PictureUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CameraActivity extends AppCompatActivity {

    private JCameraView jCameraView;
    /**
     * These are result codes for the caller, which tells photo from video by resultCode rather
     * than by requestCode.
     */
    public static final int IMG_CODE = 1;
    public static final int VID_CODE = 2;

    /**
     * Finishes the screen on the main thread whenever a CloseUploadPicEvent is posted while it is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(CloseUploadPicEvent event) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Tablets are locked to landscape, and other devices to portrait.
        if (StringUtils.isPad(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_camera);
        EventBus.getDefault().register(this);
        GlobalVariable.getInstance().putActivity(CommUtils.CAMERA_ACTIVITY, this);
        GlobalVariable.getInstance().setActivity(this);
        // The value -1 is used when the caller sends no extra and is passed to setFeatures as is;
        // the tip text below matches the enabled buttons, and any other value clears it.
        int fetures = getIntent().getIntExtra("features", -1);
        jCameraView = (JCameraView) findViewById(R.id.jcameraview);
        //设置视频保存路径
        jCameraView.setSaveVideoPath(BaseApplication.CACHEPATH);
        jCameraView.setFeatures(fetures);
        if (fetures == JCameraView.BUTTON_STATE_BOTH) {
            jCameraView.setTip("轻触拍照,长按录像");
        } else if (fetures == JCameraView.BUTTON_STATE_ONLY_RECORDER) {
            jCameraView.setTip("长按录像");
        } else if (fetures == JCameraView.BUTTON_STATE_ONLY_CAPTURE) {
            jCameraView.setTip("轻触拍照");
        } else {
            jCameraView.setTip("");
        }
        // 设置视频质量
        if (StringUtils.isPad(this)) {
            // Tablets get the larger quality value, 5242880, against 1600000 on other devices.
            jCameraView.setMediaQuality(5242880);
        }else{
            jCameraView.setMediaQuality(1600000);
        }
        // A camera error returns result code 103 with an empty intent and closes the screen; a
        // missing audio permission only shows a toast and leaves the screen open.
        jCameraView.setErrorLisenter(new com.cjt2325.cameralibrary.listener.ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Intent returnIntent = new Intent();
                setResult(103, returnIntent);
                finish();
            }

            @Override
            public void AudioPermissionError() {
                Toast.makeText(CameraActivity.this, "给点录音权限可以?", Toast.LENGTH_SHORT).show();
            }
        });
        //JCameraView监听
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                LogUtil.e("JCameraView", "bitmap = " + bitmap.getWidth());
                // The photo is saved through FileUtil under "appfiles", and the scan broadcast
                // lets gallery apps see the file at once.
                String path = FileUtil.saveBitmap("appfiles", bitmap);
                File file = new File(path);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                UploadResInfo resInfo = new UploadResInfo();
                resInfo.setFilePath(path);
                resInfo.setFileName(file.getName());
                Intent returnIntent = new Intent();
                returnIntent.putExtra("UploadResInfo", resInfo);
                // The caller reads the saved path and file name from the "UploadResInfo" extra.
                setResult(IMG_CODE, returnIntent);
                finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap bitmap) {
                LogUtil.e("CJT", "interfase = " + url);
                // The cover file name is the current time in milliseconds plus ".tmp"; it is a
                // bare name, so its location depends on PictureUtil, and the caller receives the
                // same string as "coverPath".
                String coverPath = System.currentTimeMillis() + ".tmp";
                PictureUtil.getFile(bitmap, coverPath);
                File file = new File(url);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                UploadResInfo resInfo = new UploadResInfo();
                resInfo.setFilePath(url);
                resInfo.setFileName(file.getName());
                resInfo.setDate(StringUtils.getFileDate(url));
                Intent returnIntent = new Intent();
                returnIntent.putExtra("coverPath", coverPath);
                // The duration comes from the view, and UploadResInfo carries the video path, the
                // file name and the date from StringUtils.getFileDate.
                returnIntent.putExtra("time", jCameraView.getDuration());
                returnIntent.putExtra("UploadResInfo", resInfo);
                setResult(VID_CODE, returnIntent);
                finish();
            }
        });
        // Closing without setResult leaves the default RESULT_CANCELED for the caller.
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                finish();

            }
        });
        jCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {
                Toast.makeText(CameraActivity.this, "Right", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the CAMERA_ACTIVITY entry and the EventBus registration made in onCreate.
        GlobalVariable.getInstance().removeByKey(CommUtils.CAMERA_ACTIVITY);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The view is paused and resumed together with the activity, so the camera follows the
        // screen's visibility.
        jCameraView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jCameraView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The bar-hiding flags are applied again on every start; KITKAT and later use sticky
        // immersive mode to hide the status and navigation bars, while earlier versions hide only
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
