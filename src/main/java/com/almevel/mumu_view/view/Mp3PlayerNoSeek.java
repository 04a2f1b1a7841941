/*
 * A voice-message row that plays one audio URL with a MediaPlayer and has no seek bar. setAudio or
 * setAudioWithDuration inflates the row and stores the URL; a tap on the row toggles playback, and
 * a tap on the delete icon stops playback and calls the delete listener. The play icon's tag holds
 * the state: 0 means idle and 1 means preparing or playing. While a row plays it is registered on
 * the default EventBus. Starting a row posts that row, which stops every other registered row that
 * is playing, and postEvent stops all of them. Durations are shown as minutes and seconds, taken
 * either from the prepared player or from a given seconds string.
 */
package com.almevel.mumu_view.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.mumu_view.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Mp3PlayerNoSeek extends RelativeLayout implements View.OnClickListener {

    /**
     * The same player is reused for every play through reset(). It is made with the view, so
     * setAudio can prepare it before the row is attached; it is released and nulled when the view
     * is removed from its window and made again when the view is attached again.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Set by both setAudio methods; when a new URL equals this one, those calls do nothing.
     */
    public String audioUrl;
    /**
     * Written only when prepareAudio's preparation completes, together with duration in
     * milliseconds.
     */
    boolean prepared;
    /**
     * Its tag is the play state. setAudio sets it to 0, so taps and the int casts of the tag need
     * setAudio to have run first.
     */
    ImageView playIcon;
    TextView timeText;
    int duration = 0;
    ImageView deleteIcon;
    /**
     * Used to inflate the row layout in the setAudio methods.
     */
    Context context;
    OnDeleteVoiceListener deleteVoiceListener;

    public Mp3PlayerNoSeek(Context context) {
        this(context, null);
    }

    public Mp3PlayerNoSeek(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Posts a new instance that is never registered, so the mp3 != this test passes in every
     * registered row and each one that is playing stops. Building this instance also creates its
     * own MediaPlayer.
     */
    public static void postEvent(Context context) {
        EventBus.getDefault().post(new Mp3PlayerNoSeek(context));
    }

    /**
     * Prepares the player only to read the duration for the label; a later tap resets and prepares
     * it again to play.
     */
    private void prepareAudio() {
        try {
            // reset returns the player to idle, which allows setDataSource even after an earlier
            // prepare.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Callbacks from a player other than the current one are ignored. As an
                    // example, a 65,000 ms file shows 01'05".
                    if (mp == mediaPlayer) {
                        prepared = true;
                        duration = mp.getDuration();
                        timeText.setText(formatMillis(mp.getDuration()));
                    }
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
            // Any failure in reset, setting the source or preparing shows a "load failed" label
            // instead of a time.
            timeText.setText("加载失败");
        }
    }

    private void togglePlay() {
        // A tag of 0 starts playback; any other value takes the stop branch.
        if ((int) playIcon.getTag() == 0) {

            // Swaps in the animated voice drawable and starts its animation while the audio plays.
            playIcon.setImageResource(R.drawable.voice_play);
            ((AnimationDrawable) playIcon.getDrawable()).start();
            playIcon.setTag(1);
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.prepareAsync();
                // Playback starts only when the async preparation finishes, so the tag is already
                // 1 during the wait.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();

                    }
                });
                // Posting before registering keeps this row's own subscriber off the bus for this
                // event, so only other registered rows receive it and stop. The registration lasts
                // until resetIcon unregisters.
                EventBus.getDefault().post(this);
                EventBus.getDefault().register(this);
                mediaPlayer.setVolume(1.0f, 1.0f);

                // On natural end the tag goes back to 0 and the player is reset, so the next tap
                // can set a data source again; resetIcon then clears the icon and the bus
                // registration.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (playIcon != null) {
                            playIcon.setTag(0);
                            mediaPlayer.reset();
                            resetIcon();
                        }
                    }

                });
                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                resetIcon();
            }
        } else {

            // Stop happens only if the player is already playing. The player, icon and tag are
            // reset either way.
            playIcon.setTag(0);
            playIcon.setImageResource(R.drawable.icon_voice3);

            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                resetIcon();
            } catch (Exception e) {
                e.printStackTrace();
                resetIcon();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the player released in onDetachedFromWindow, so a row added back to a window
        // can play again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    /**
     * A removed view (a closed screen, a list row taken away) stops as a tap on a playing row
     * stops it, then releases the player.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // playIcon is null only if setAudio never ran. In that case there is no tag to cast and
        // nothing is playing.
        if (playIcon != null && (int) playIcon.getTag() == 1) {
            togglePlay();
        }
        // Frees the native player; the field stays null until the view is attached again.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Unregisters from the bus and restores the idle icon; each caller sets the tag itself.
     */
    private void resetIcon() {
        EventBus.getDefault().unregister(this);
        playIcon.setImageResource(R.drawable.icon_voice3);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds by integer division. For example,
     * 125,000 ms gives 0 h, 2 min and 5 s. The two carry steps below act only if a part reaches
     * 60. The result shows only minutes and seconds, each padded to two digits, as 02'05".
     */
    public String formatMillis(long millis) {

        long second = 0, hours = 0, minutes = 0, curTime;

        hours = millis / (1000 * 60 * 60);

        minutes = (millis - hours * 60 * 60 * 1000) / (1000 * 60);

        second = (millis - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / (1000);


        //若秒大于等于60，则分钟进一并把秒取余
        if (second >= 60) {
            curTime = second % 60;

            minutes = minutes + second / 60;

            second = curTime;
        }


        //分钟大于等于60则小时加一，分钟取余
        if (minutes >= 60) {
            curTime = minutes % 60;

            hours = hours + (minutes / 60);

            minutes = curTime;
        }


        String sh = "", sm = "", ss = "";

        if (hours < 10) {
            sh = "0" + hours;
        } else {
            sh = String.valueOf(hours);
        }
        if (minutes < 10) {
            sm = "0" + minutes;
        } else {
            sm = String.valueOf(minutes);
        }
        if (second < 10) {
            ss = "0" + second;
        } else {
            ss = String.valueOf(second);
        }
        return String.format("%s'%s\"", sm, ss);

    }

    /**
     * Stops this row if it is preparing or playing, then notifies the delete listener; it runs on
     * a tap of the delete icon. Comparing the boxed tag with equals avoids the int cast, which
     * would fail on a null tag.
     */
    public void stopPlayback() {
        try {
            if (playIcon != null && Integer.valueOf(1).equals(playIcon.getTag())) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                resetIcon();
                mediaPlayer.reset();
                playIcon.setTag(0);
            }
            // The listener is called whether or not audio was playing.
            if (deleteVoiceListener != null) {
                deleteVoiceListener.onDelete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetIcon();
        }
    }

    /**
     * Passing the same non-empty URL again does nothing. On a change, a new row is inflated and
     * replaces the previous one, and the view fields then point to that newest row.
     */
    public void setAudio(String url) {
        // A null or empty URL always rebuilds the row; any other URL rebuilds it only when it
        // differs from the stored one.
        if (TextUtils.isEmpty(url) || (!url.equals(this.audioUrl))) {
            this.audioUrl = url;

            // The row is inflated without a parent and added after removeAllViews, so this layout
            // holds exactly one row.
            View view = View.inflate(context, R.layout.task_item_voice, null);
            playIcon = (ImageView) view.findViewById(R.id.voice_img);
            timeText = (TextView) view.findViewById(R.id.time);
            deleteIcon = (ImageView) view.findViewById(R.id.voice_delete_iv);
            view.findViewById(R.id.content).setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            removeAllViews();
            addView(view);
            // Must be set before any tap, because togglePlay casts the tag to int.
            playIcon.setTag(0);
            // Starts an async prepare that fills in the duration label.
            prepareAudio();
        }
    }

    /**
     * 设置语音，并且根据准确时长设置显示
     *
     * @param url
     * @param duration
     */
    public void setAudioWithDuration(String url, String duration) {
        // Same rebuild rule as setAudio, but the time comes from the given string and the player
        // is not prepared here.
        if (TextUtils.isEmpty(url) || (!url.equals(this.audioUrl))) {
            this.audioUrl = url;

            View view = View.inflate(context, R.layout.task_item_voice, null);
            playIcon = (ImageView) view.findViewById(R.id.voice_img);
            timeText = (TextView) view.findViewById(R.id.time);
            deleteIcon = (ImageView) view.findViewById(R.id.voice_delete_iv);
            view.findViewById(R.id.content).setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            removeAllViews();
            addView(view);
            playIcon.setTag(0);

            // duration must parse as a number, and fractions are dropped: "65.8" gives 65 s and
            // shows 01'05". A null or non-numeric string throws from parseDouble.
            timeText.setText(formatSeconds((long) Double.parseDouble(duration)));
        }
    }

    /**
     * Same split as formatMillis, but it starts from whole seconds. For example, 125 s gives 2 min
     * 5 s and returns 02'05".
     */
    public String formatSeconds(long second) {

        long hours = second / 3600;

        long minutes = (second - hours * 60 * 60) / 60;

        second = second - hours * 60 * 60 - minutes * 60;

        long curTime;

        //若秒大于等于60，则分钟进一并把秒取余
        if (second >= 60) {
            curTime = second % 60;

            minutes = minutes + second / 60;

            second = curTime;
        }
        //分钟大于等于60则小时加一，分钟取余
        if (minutes >= 60) {
            curTime = minutes % 60;

            hours = hours + (minutes / 60);

            minutes = curTime;
        }

        String sh = "", sm = "", ss = "";

        if (hours < 10) {
            sh = "0" + hours;
        } else {
            sh = String.valueOf(hours);
        }
        if (minutes < 10) {
            sm = "0" + minutes;
        } else {
            sm = String.valueOf(minutes);
        }
        if (second < 10) {
            ss = "0" + second;
        } else {
            ss = String.valueOf(second);
        }
        return String.format("%s'%s\"", sm, ss);

    }


    @Override
    public void onClick(View v) {
        // Taps on the row body go to play/stop, and taps on the delete icon go to stopPlayback.
        int resId = v.getId();
        if (resId == R.id.content) {
            togglePlay();
        } else if (resId == R.id.voice_delete_iv) {
            stopPlayback();
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the player and icon are changed on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Mp3PlayerNoSeek mp3) {
        // The sender's own instance is skipped, and only a player that is preparing or playing is
        // stopped.
        if (mp3 != this) {
            // mediaPlayer is null between a detach and the next attach.
            if (mediaPlayer != null) {
                if ((int) playIcon.getTag() == 1) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    resetIcon();
                    mediaPlayer.reset();
                    playIcon.setImageResource(R.drawable.icon_voice3);
                    playIcon.setTag(0);
                }
            }
        }
    }

    /**
     * Needs setAudio first, because deleteIcon is created there. Hiding uses INVISIBLE, so the
     * icon still takes up its space in the row.
     */
    public void setDelete(boolean isDelete) {
        deleteIcon.setVisibility(isDelete ? VISIBLE : INVISIBLE);

    }

    public void setDeleteVoiceListener(OnDeleteVoiceListener deleteVoiceListener) {
        this.deleteVoiceListener = deleteVoiceListener;
    }


    public interface OnDeleteVoiceListener {
        void onDelete();
    }
}
