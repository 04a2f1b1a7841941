/*
 * Plays one video in a fragment through MyVideoPlayer and keeps the playback position when the
 * view is recreated. onCreateView restores the URL, binds the player and either starts playback at
 * once or, on the SM-P550 model with an http URL, first hides the player and probes the server on
 * a background thread. The probe posts message 1 to handler on connect or 2 on failure, and
 * handler then starts playback or shows a toast and finishes the activity. onPause, onResume and
 * onDestroyView forward to the player, and onDestroyView stores the paused position for the next
 * startVideo.
 */
package com.almevel.acfragment;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.guangshan.template.R;
import com.almevel.mumuclass.lib_common.view.MyVideoPlayer;
import com.zhaojin.myviews.Loading;

import java.net.HttpURLConnection;
import java.net.URL;

public class ResPreviewVideoFragment extends BaseFragment {
    Loading loadingDialog;
    @BindView(R.id.student_task_detail_taskname_tv)
    MyVideoPlayer myVideoPlayer;
    String videoUrl = "";
    /**
     * This survives only view recreation within the same instance, since it is not written to the
     * saved-state bundle.
     */
    private int savedPosition = 0;

    public ResPreviewVideoFragment() {
    }

    public ResPreviewVideoFragment(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * The handler is bound to the looper of the thread that constructs the fragment, so the probe
     * thread's result is handled there rather than on the background thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before the activity check so it closes in both outcomes, and
            // the check then stops all further work once the fragment is detached.
            loadingDialog.dismiss();
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // myVideoPlayer is null after unbind, so a success that arrives after the view
                    // is gone does nothing.
                    if (myVideoPlayer != null) {
                        myVideoPlayer.setVisibility(View.VISIBLE);
                        startVideo();
                    }

                    break;
                case 2:
                    Toast.makeText(getActivity(), "连接视频服务器失败", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                    break;

            }
        }
    };


    public void connectVideoServer() {
        loadingDialog = Loading.show(loadingDialog, getActivity(), "正在加载");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the connection is opened, with a 2000 ms connect timeout, and no
                    // response is read. Any exception, including a malformed URL, sends message 2.
                    URL url = new URL(videoUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(2000);
                    conn.connect();
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }


    public void startVideo() {
        myVideoPlayer.setType(2);
        // For example, "a\b.mp4" becomes "a/b.mp4". The normalized value is stored back in
        // videoUrl and is therefore what gets saved.
        videoUrl = videoUrl.replace("\\", "/");
        myVideoPlayer.setUrl(videoUrl);
        // Playback starts 500 ms later, after savedPosition is restored into the player. Any
        // exception in that step is logged rather than thrown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    myVideoPlayer.setmPositionWhenPaused(savedPosition);
                    myVideoPlayer.startPlay(Uri.parse(videoUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 500);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In either orientation, the player's onPrepared is re-run with its current MediaPlayer.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            myVideoPlayer.onPrepared(myVideoPlayer.mVideoView.getMediaPlayer());
        } else {
            //竖屏
            myVideoPlayer.onPrepared(myVideoPlayer.mVideoView.getMediaPlayer());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            videoUrl = savedInstanceState.getString("url");
        }

        View inflate = LayoutInflater.from(getActivity()).inflate(com.almevel.template.R.layout.fragment_respreview_video, null);
        unbinder = ButterKnife.bind(this, inflate);

        // Putting the constant first in equals avoids a NullPointerException if Build.MODEL is
        // null. Only this model with an http or https URL gets the probe, and every other case
        // starts playing right away.
        if ("SM-P550".equals(Build.MODEL) && videoUrl.startsWith("http")) { //SM-P550 机型先检测视频服务器连接再播放
            myVideoPlayer.setVisibility(View.GONE);
            connectVideoServer();
        } else {
            startVideo();
        }

        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The position is read before onFinish and destroy release the player. unbind comes last
        // because it nulls myVideoPlayer.
        savedPosition = myVideoPlayer.getmPositionWhenPaused();
        myVideoPlayer.onFinish();
        myVideoPlayer.destroy();

        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        myVideoPlayer.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        myVideoPlayer.onResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", videoUrl);
    }
}
