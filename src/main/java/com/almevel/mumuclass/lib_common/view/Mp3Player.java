/*
 * Plays one audio path behind a play/pause button, a seek bar and a time label. One of the init
 * methods must run first. It inflates the layout chosen by type or by the visibility flag, binds
 * the views and tags the button 0 (stopped; 1 means started). The MediaPlayer lives from attach to
 * detach. A play tap prepares the path asynchronously. Once prepared, playback starts, the view
 * posts itself on EventBus so other registered players stop, and it registers itself. A one-second
 * CountDownTimer then moves the seek bar and label. A second tap, completion, another player
 * starting or the button leaving the screen stops it.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class Mp3Player extends RelativeLayout implements View.OnClickListener {
    /** Made when the view is attached to a window and released when it is removed from it. */
    MediaPlayer mediaPlayer;
    public ImageView deleteAnswer;
    ImageButton mediacontrollerPause;
    SeekBar mediacontrollerProgress;
    TextView mediacontrollerTime;
    LinearLayout mediacontrollerBar;
    CountDownTimer timer;
    String path;
    /**
     * 0 picks the subjective-answer layout and the plain play/pause icons; any other value picks
     * the attachment layout and the black icons.
     */
    int type = 1;
    /**
     * Playback position in milliseconds as counted by the timer, not read from the player; the
     * seek bar uses the same unit because its max is the duration.
     */
    int currentTime = 0;
    Context context;

    public Mp3Player(Context context) {
        // Defaults to type 1, the attachment layout.
        this(context, 1);
    }


    public Mp3Player(Context context, int type) {
        this(context, null, type);
    }

    public Mp3Player(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
        this.context = context;
        this.type = type;
    }

    /**
     * Each call inflates and adds another child view.
     */
    public void init(String path) {
        this.path = path;
        View inflate;
        if (type == 0) {
            inflate = View.inflate(context, R.layout.item_subjective_answer_mp3, null);
        } else {
            inflate = View.inflate(context, R.layout.item_attachs__mp3, null);
        }
        initView(inflate);
        addView(inflate);
        // playClick unboxes this tag, so a button without it would throw on the first tap.
        mediacontrollerPause.setTag(0);
        initSeekBar();
    }

    public void init(String path, boolean visibility) {
        this.path = path;
        // Always the attachment layout whatever type is; type still picks the icon set.
        View inflate = View.inflate(context, R.layout.layout_attachs_mp3, null);
        addView(inflate);
        initView(inflate, visibility);
        mediacontrollerPause.setTag(0);
        initSeekBar();
    }


    private void initSeekBar() {
        mediacontrollerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags during playback seek. Restarting the timer restarts its
                // countdown from the full duration while ticks continue from the new position,
                // e.g. a drag to 30000 makes the next tick show 30000 ms.
                if (fromUser && Mp3Player.this.mediaPlayer != null && Mp3Player.this.mediaPlayer.isPlaying()) {
                    Mp3Player.this.mediaPlayer.seekTo(progress);
                    currentTime = progress;
                    timer.cancel();
                    timer.start();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initView(View inflate) {
        deleteAnswer = (ImageView) inflate.findViewById(R.id.delete_answer);
        mediacontrollerPause = (ImageButton) inflate.findViewById(R.id.mediacontroller_pause);
        mediacontrollerProgress = (SeekBar) inflate.findViewById(R.id.mediacontroller_progress);
        mediacontrollerTime = (TextView) inflate.findViewById(R.id.mediacontroller_time);
        mediacontrollerBar = (LinearLayout) inflate.findViewById(R.id.mediacontroller_bar);
        mediacontrollerPause.setOnClickListener(this);
        deleteAnswer.setOnClickListener(this);
    }

    private void initView(View inflate, boolean visibility) {
        deleteAnswer = (ImageView) inflate.findViewById(R.id.delete_answer);
        // The flag only shows or hides the delete icon.
        deleteAnswer.setVisibility(visibility ? View.VISIBLE : View.GONE);
        mediacontrollerPause = (ImageButton) inflate.findViewById(R.id.mediacontroller_pause);
        mediacontrollerProgress = (SeekBar) inflate.findViewById(R.id.mediacontroller_progress);
        mediacontrollerTime = (TextView) inflate.findViewById(R.id.mediacontroller_time);
        deleteAnswer.setOnClickListener(this);
        mediacontrollerPause.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mediacontroller_pause) {
            playClick();
        } else if (id == R.id.delete_answer) {
            delete();
        }
    }

    /**
     * Does nothing here; a subclass can override it to act on the delete icon.
     */
    public void delete() {
    }

    private void playClick() {
        // Tag 0 starts playback; any other value stops it.
        if ((Integer) mediacontrollerPause.getTag() == 0) {
            mediacontrollerPause.setImageResource(R.drawable.icon_media_pause);
            if (type == 0) {
                mediacontrollerPause.setImageResource(R.drawable.icon_media_pause);
            } else {
                mediacontrollerPause.setImageResource(R.drawable.icon_media_pause_black);
            }
            mediacontrollerPause.setTag(1);
            try {
                // Needs the player in its idle state, which the reset calls on the stop paths
                // restore; any exception here or in prepareAsync is only printed, leaving the
                // button tagged as started.
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mediacontrollerProgress.setMax(mp.getDuration());
                        Mp3Player.this.mediaPlayer.start();
                        // Posting before registering lets every other registered player stop
                        // itself; registering afterwards lets a later player stop this one.
                        EventBus.getDefault().post(Mp3Player.this);
                        EventBus.getDefault().register(Mp3Player.this);
                        Mp3Player.this.mediaPlayer.setVolume(1.0f, 1.0f);
                        // Resumes where the timer left off: a pause at 12000 ms keeps currentTime,
                        // so the next tap prepares again and seeks to 12000.
                        Mp3Player.this.mediaPlayer.seekTo(currentTime);

                        final int duration = mp.getDuration();
                        Mp3Player.this.mediacontrollerTime.setText("00:00/" + DateUtils.getStringss(duration));

                        // Counts down the whole duration in one-second steps; each tick advances
                        // currentTime by 1000 whether or not the player kept pace.
                        timer = new CountDownTimer(mediaPlayer.getDuration(), 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                mediacontrollerProgress.setProgress(currentTime);
                                mediacontrollerTime.setText(DateUtils.getStringss(currentTime)
                                        + "/" + DateUtils.getStringss(mp.getDuration()));
                                currentTime += 1000;

                                // stop playback once the control has scrolled off screen
                                int[] locationarry = new int[2];
                                mediacontrollerPause.getLocationOnScreen(locationarry);
                                // Only the horizontal position is tested, so the button reaching
                                // or passing either side edge counts as off screen, while vertical
                                // scrolling does not.
                                if (locationarry[0] <= 0 || locationarry[0] >= BaseViewActivity.getScreenWidth(Utils.getActivity(mediacontrollerPause))) {
                                    cancel();
                                    mediacontrollerPause.setTag(0);

                                    if (type == 0) {
                                        mediacontrollerPause.setImageResource(R.drawable.icon_media_play);
                                    } else {
                                        mediacontrollerPause.setImageResource(R.drawable.icon_media_play_black);
                                    }
                                    try {
                                        if (Mp3Player.this.mediaPlayer.isPlaying()) {
                                            Mp3Player.this.mediaPlayer.stop();
                                            stopEventBus();
                                            Mp3Player.this.mediaPlayer.reset();
                                            // Starts from zero next time, unlike a tap on the
                                            // button, which keeps the position.
                                            currentTime = 0;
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

                        timer.start();
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        if (Mp3Player.this.mediacontrollerPause != null) {
                            Mp3Player.this.mediacontrollerProgress.setProgress(mediacontrollerProgress.getMax());
                            Mp3Player.this.mediacontrollerPause.setTag(0);

                            if (type == 0) {
                                mediacontrollerPause.setImageResource(R.drawable.icon_media_play);
                            } else {
                                mediacontrollerPause.setImageResource(R.drawable.icon_media_play_black);
                            }

                            // Reset returns the player to idle so the next tap can set the path
                            // again, and currentTime 0 makes it start from the beginning.
                            Mp3Player.this.mediaPlayer.reset();
                            currentTime = 0;
                            stopEventBus();
                            if (timer != null)
                                timer.cancel();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Stop path: the tag goes back to 0 but currentTime is kept, so the next play resumes
            // from it.
            mediacontrollerPause.setTag(0);
            if (type == 0) {
                mediacontrollerPause.setImageResource(R.drawable.icon_media_play);
            } else {
                mediacontrollerPause.setImageResource(R.drawable.icon_media_play_black);
            }
            try {
                if (mediaPlayer.isPlaying()) {
                    Mp3Player.this.mediaPlayer.stop();
                    stopEventBus();
                    Mp3Player.this.mediaPlayer.reset();
                    timer.cancel();
                } else {
                    Mp3Player.this.mediaPlayer.reset();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Creates the player only when absent; detach nulls it, so a view added again gets a fresh
        // one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    /**
     * A removed view (a closed screen or dialog, a list row bound again) stops as its pause
     * button stops it, then releases the player.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mediacontrollerPause != null && (Integer) mediacontrollerPause.getTag() == 1) {
            playClick();
        }
        // Released after the stop above; the player exists here because attach created it.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    private void stopEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread for every Mp3Player posted while this one is registered; a
     * player ignores its own post and acts only if it is playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Mp3Player mp) {
        if (mp != this) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                stopEventBus();
                if (type == 0) {
                    mediacontrollerPause.setImageResource(R.drawable.icon_media_play);
                } else {
                    mediacontrollerPause.setImageResource(R.drawable.icon_media_play_black);
                }
                mediacontrollerProgress.setProgress(0);
                mediaPlayer.reset();
                timer.cancel();
            }
        }
    }
}
