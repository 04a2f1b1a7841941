/*
 * Plays one audio clip on a pager page, with a play/stop button, elapsed and total time, and a
 * seek bar that can be dragged. The button's tag holds the state: 0 means stopped and 1 means
 * playing. onClick flips this state, loads the URL asynchronously and starts playback once the
 * player is prepared. While playing, a handler message refreshes the times and the bar every 500
 * ms, and a one-second countdown timer stops playback when the page moves off screen. The
 * MediaPlayer exists only while the page view is attached to a window.
 */
package com.almevel.mumu.task.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;

/**
 * 录音播放页
 */
public class TapePager extends PreviewPageView implements View.OnClickListener {

    private final View pagerView;
    private final TextView currentTimeText, totalTimeText;
    private final SeekBar progressBar;

    /**
     * This timer is null until the first onPrepared creates it. A seek made by the user restarts
     * it.
     */
    CountDownTimer progressTimer;

    // 播放器操作: made when pagerView is attached to a window and released when it is removed from it
    MediaPlayer mediaPlayer;
    /**
     * Holds the last seek bar progress in milliseconds. It is applied after each start and set
     * back to 0 when playback stops, is reset or completes.
     */
    private int seekPosition;
    private String audioUrl;
    private Context context;

    /**
     * 录音播放进度
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message re-posts itself every 500 ms, and each pass re-reads the duration and
            // position. The loop ends only when removeMessages(0) runs on stop, on completion or
            // when the page leaves the screen.
            if (msg.what == 0) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                int duration = mediaPlayer.getDuration();
                showTime(currentTimeText, currentPosition);
                showTime(totalTimeText, duration);
                progressBar.setMax(duration);
                progressBar.setProgress(currentPosition);
                progressHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };

    public TapePager(Context context, String audioData) {
        super(context, audioData);

        audioUrl = audioData;
        this.context = context;
        pagerView = View.inflate(context, R.layout.layout_tape_pager, null);
        ImageView tapePagerStopIv = (ImageView) pagerView.findViewById(R.id.tape_pager_stop_iv);
        currentTimeText = (TextView) pagerView.findViewById(R.id.time_current_tv);
        totalTimeText = (TextView) pagerView.findViewById(R.id.time_total_tv);
        progressBar = (SeekBar) pagerView.findViewById(R.id.tape_pager_seek_bar);

        tapePagerStopIv.setTag(0);
        tapePagerStopIv.setOnClickListener(this);
        initSeekBar();
        pagerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // A player left over from an earlier attach is reused. Detaching sets the field to
                // null, so the next attach builds a fresh player.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
            }

            /**
             * A removed page (its pager item destroyed, its screen closed) stops as its stop button
             * stops it, then releases the player.
             */
            @Override
            public void onViewDetachedFromWindow(View v) {
                // Tag 1 means the clip is playing, so onClick takes its stop branch. That branch
                // resets the button and the progress loop before the player is released.
                if ((Integer) tapePagerStopIv.getTag() == 1) {
                    onClick(tapePagerStopIv);
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        });
    }

    /**
     * 毫秒 - 格式时间
     */
    private void showTime(TextView v, int millSeconds) {
        String time = "";
        // Worked example: 3725000 ms is 3725 s, which is 1 hour with 125 s left, or 2 min 5 s,
        // shown as 01:02:05. 65000 ms has no hours and is shown as 01:05.
        int seconds = millSeconds / 1000;
        int hour = seconds / (60 * 60);
        if (hour != 0) {
            seconds = seconds % (60 * 60);
        }
        int minute = seconds / 60;
        seconds = seconds % 60;
        if (hour != 0) {
            time = String.format("%02d:%02d:%02d", hour, minute, seconds);
        } else {
            time = String.format("%02d:%02d", minute, seconds);
        }
        v.setText(time);
    }

    /**
     * 音频进度条
     */
    private void initSeekBar() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A drag changes playback only while the clip is playing. When stopped, the
                // progress is only stored in seekPosition and used at the next start. Restarting
                // the timer starts its countdown again from the full duration.
                if (fromUser && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(progress);
                    progressTimer.cancel();
                    progressTimer.start();
                }
                // Every change is stored, including ones set by the refresh loop, so that a later
                // stop and play resumes near the last shown position.
                seekPosition = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public View getView() {
        return pagerView;
    }

    @Override
    public void onClick(final View v) {
        final ImageView playButton = (ImageView) v;

        // Tag 0 is the stopped state, so this branch starts playback and switches the icon to
        // pause.
        if ((Integer) playButton.getTag() == 0) {
            playButton.setImageResource(R.drawable.icon_pause);
            playButton.setTag(1);

            try {

                // setDataSource is accepted only by a player in its idle state. The reset calls in
                // the stop branch, in completion and when leaving the screen put the player back
                // into that state.
                mediaPlayer.setDataSource(audioUrl);

                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    /**
                     * 播放只是一个异步的操作 准备好后的回调方法
                     */
                    public void onPrepared(MediaPlayer mp) {
                        progressBar.setMax(mp.getDuration());
                        mediaPlayer.start();
                        // The seek happens after start, so playback resumes from the bar's stored
                        // position, which is 0 for a fresh play.
                        mediaPlayer.seekTo(seekPosition);
                        progressHandler.sendEmptyMessage(0);

                        // The countdown lasts as long as the clip and ticks every second. Its only
                        // job is the off-screen check, and onFinish does nothing.
                        progressTimer = new CountDownTimer(mediaPlayer.getDuration(), 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // 定时判断页面是否已移出屏幕
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                // The button's left edge at or beyond either screen edge means the
                                // page has been swiped away. Playback is then stopped the same way
                                // the stop button does it, and the position is cleared.
                                if (location[0] <= 0 || location[0] >= BaseViewActivity.getScreenWidth((Activity) v.getContext())) {
                                    cancel();
                                    playButton.setTag(0);
                                    playButton.setImageResource(R.drawable.icon_play);
                                    progressHandler.removeMessages(0);
                                    try {
                                        if (mediaPlayer.isPlaying()) {
                                            mediaPlayer.stop();
                                            mediaPlayer.reset();
                                            seekPosition = 0;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        progressTimer.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // At the end of the clip, the button goes back to play and the player is
                        // reset. The next play therefore loads the clip again from position 0.
                        if (playButton != null) {
                            playButton.setTag(0);
                            playButton.setImageResource(R.drawable.icon_play);
                            progressHandler.removeMessages(0);
                            mediaPlayer.reset();
                            seekPosition = 0;
                            if (progressTimer != null) {
                                progressTimer.cancel();
                            }
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            // This is the stop branch. Clearing the tag and removing the message ends the 500 ms
            // refresh loop.
            playButton.setTag(0);
            playButton.setImageResource(R.drawable.icon_play);
            progressHandler.removeMessages(0);
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    // The timer is cancelled only when the clip was actually playing.
                    progressTimer.cancel();
                }
                // Also while the clip still loads, so it does not start and the next play can set it again.
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
