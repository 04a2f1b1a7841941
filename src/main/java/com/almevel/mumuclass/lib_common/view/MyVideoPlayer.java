/*
 * A video player view built from a MyVideoView with an inflated controller overlay on top.
 * startPlay rejects null or blank URIs and, for http ones, asks WifiUtil before calling play; play
 * shows the loading indicator, sets the URI, starts playback, and seeks to mPositionWhenPaused
 * when it is nonzero. onPrepared sizes the video to the screen's aspect ratio and starts seekRun.
 * seekRun is a Handler loop, repeated each second while isSeekRun is true, that updates the times,
 * the progress and buffer bars and the loading indicator, and schedules the auto-hide of the
 * controller. destroy stops both runnables and returns the view to its idle cover; completion and
 * errors both end in it. The host is expected to forward onPause and onResume.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.WifiUtil;

/**
 * 自定义封装播放器
 */
public class MyVideoPlayer extends RelativeLayout implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    /**
     * Created in init and public, so callers can reach the MediaPlayer through getMediaPlayer.
     */
    public MyVideoView mVideoView;
    boolean isReset=false;
    private ImageButton pause;

    /**当前播放的时间 **/
    private  TextView currentTime;
    /** 总时间 **/
    private  TextView maxTime;
    /** 暂停与播放 图片* */
    private ImageView play;

    /**
     * The cover image. play hides it and destroy shows it again, and dispatchTouchEvent uses its
     * visibility to tell whether playback has begun.
     */
    private ImageView deafult;
    private ImageView screen_btn;

    /** 播放控制层* */
    private   View mMediaController;

    /** 进度条* */
    private  SeekBar seek;
    private  TextView title;

    /**加载进度**/
    private View progress;


    private Uri mUri;

    //暂停时播放的位置
    private int mPositionWhenPaused = 0;

    /**
     * Created on the thread that constructs the view; it runs both the hide runnable and seekRun.
     */
    private   Handler handler = new Handler();

    /**
     * 隐藏前的延迟时间
     */
    private int time_delay = 2000;

    /**
     * Set by onPause and cleared when the pause button resumes. While set, a stalled position
     * shows the controller but not the loading indicator.
     */
    private boolean isPause;

    /**
     * True while the seekRun loop is scheduled; onPrepared sets it and destroy clears it. onPause
     * and onResume do nothing while it is false.
     */
    private boolean isSeekRun;

    /**
     * The constructor casts its context to Activity, so inflating this view under any other
     * context throws ClassCastException.
     */
    private Activity context;

    /**
     * 1 hides the seek bar and times and restarts playback on resume. 2 shows them, enables the
     * play icon, and only seeks on resume. The default 0 triggers neither resume branch.
     */
    private int type;

    /**
     * Hides the controller overlay; it is posted with a delay after playback begins and after each
     * touch.
     */
    private Runnable runnable=new Runnable() {

        @Override
        public void run() {

            mMediaController.setVisibility(View.GONE);

        }
    };

    /**
     * Records that the auto-hide has already been scheduled, so seekRun schedules it only once per
     * playback; destroy clears it.
     */
    private boolean isRun;

    /**
     * The position seen on the previous seekRun tick; an unchanged position counts as a stall.
     */
    private int lastPosition;

    public MyVideoPlayer(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = (Activity) context;

        init();
    }

    /**
     * The video view is added before the controller, so the controller is drawn over the picture
     * and receives touches first.
     */
    public void init(){

        //视频画面
        mVideoView = new MyVideoView(getContext());
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mVideoView.setLayoutParams(layoutParams);
        addView(mVideoView);

        //播放控制与视频画面重合
        mMediaController = View.inflate(getContext(), R.layout.media_controller_portrait, null);
        addView(mMediaController);

        pause = (ImageButton) mMediaController.findViewById(R.id.mediacontroller_pause);
        play = (ImageView) mMediaController.findViewById(R.id.video_fragment_media_play_icon);
        seek = (SeekBar) mMediaController.findViewById(R.id.mediacontroller_progress);
        currentTime = (TextView) mMediaController.findViewById(R.id.mediacontroller_time_current);
        maxTime = (TextView) mMediaController.findViewById(R.id.mediacontroller_time_total);
        title= (TextView) mMediaController.findViewById(R.id.textView_title);
        progress = mMediaController.findViewById(R.id.mediacontroller_progress_layout);
        deafult = (ImageView) mMediaController.findViewById(R.id.mediacontroller_deafultImage);
        screen_btn = (ImageView) mMediaController.findViewById(R.id.btn_sceen);

        screen_btn.setOnClickListener(this);

        mVideoView.requestFocus();
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnPreparedListener(this);
        pause.setOnClickListener(this);
        play.setOnClickListener(this);

        seek.setOnSeekBarChangeListener(this);

    }



    private void play(Uri uri){

        // Callers must pass a non-null URI, since toString is called on it; startPlay checks for
        // null first.
        if(StringUtils.isNullOrBlanK(uri.toString())){
            Toast.makeText(mVideoView.getContext(), "无法播放", Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading indicator stays up until seekRun sees the position move while playing.
        progress.setVisibility(View.VISIBLE);
        mUri = uri;

        deafult.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        // A selected pause button means "playing" throughout this class; onClick and onPause
        // toggle it.
        pause.setSelected(true);

        mVideoView.setVideoURI(mUri);

        // The saved position is applied after start, e.g. 45000 resumes 45 seconds in; 0 starts
        // from the beginning.
        if(mPositionWhenPaused!=0){
            mVideoView.start();
            mVideoView.seekTo(mPositionWhenPaused);
        }else{
            mVideoView.start();
        }
    }


    /**
     * 销毁
     */
    public void destroy(){

        mVideoView.setVideoURI(null);
        // Resetting the saved position means the next start begins at 0.
        mPositionWhenPaused=0;
        mMediaController.setVisibility(View.VISIBLE);
        deafult.setVisibility(View.VISIBLE);
        play.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        mVideoView.stopPlayback();

        // Both callbacks are removed and both flags cleared, so a later onPrepared can start
        // seekRun again and the auto-hide can be rescheduled.
        handler.removeCallbacks(runnable);
        isRun=false;
        handler.removeCallbacks(seekRun);
        isSeekRun=false;

    }


    @Override
    public void onPrepared(MediaPlayer player) {
        // The play icon is GONE only after play and before destroy, so the loop starts only for a
        // started playback and only once.
        if(!isSeekRun && play.getVisibility()==View.GONE){
            isSeekRun=true;
            handler.post(seekRun);
        }
        // Example: a 1920x1080 video gives video_c 0.5625; on a 1080x1920 screen, screen_c is
        // about 1.78, so the width fills and the height becomes 0.5625*1080 = 607. A 720x1280
        // video (1.78) on a 1920x1080 screen (0.5625) instead fills the height, with width
        // 1080/1.78 = 607. A zero video height skips resizing.
        if( player != null && context!=null && player.getVideoHeight()!=0 ){
            float video_width = player.getVideoWidth();
            float video_height = player.getVideoHeight();
            float video_c = video_height/video_width;

            int screen_width = BaseViewActivity.getScreenWidth(context);
            int screen_height = BaseViewActivity.getScreenHeigth(context);
            float screen_c = (float)screen_height/(float)screen_width;

            LayoutParams rl = new LayoutParams(
                    LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            rl.addRule(CENTER_IN_PARENT,TRUE);

            if(video_c > screen_c){
                rl.height = LayoutParams.MATCH_PARENT;
                rl.width = (int)(screen_height/video_c);
            }else{
                rl.width = LayoutParams.MATCH_PARENT;
                rl.height = (int)(video_c*screen_width);
            }

            mVideoView.setLayoutParams(rl);
        }

    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Finishing the video resets the view to its cover, at position 0.
        destroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Any playback error hands the URI to an external video app if one is installed, then
        // resets this view.
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(mUri, "video/*");
        try {
            // With no matching app installed, the exception is ignored and the view still resets
            // below.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }

        progress.setVisibility(View.GONE);

        destroy();

        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    public void onPause() {

        // Only acts while seekRun is running, i.e. after a prepared playback; the saved position
        // is what resumes later.
        if(isSeekRun){
            isPause=true;
            mPositionWhenPaused = mVideoView.getCurrentPosition();
            pause.setSelected(false);
            mVideoView.pause();
        }

    }

    public void onResume() {
        if(isSeekRun){
            // Type 1 restarts through startPlay, which asks WifiUtil again for http URIs. Type 2
            // only seeks and stays paused until the pause button is pressed.
            if(type==1 && mPositionWhenPaused!=0){
                startPlay(mUri);
            }else if(type==2 && mPositionWhenPaused!=0){
                mVideoView.seekTo(mPositionWhenPaused);
            }
        }

    }

    public void onFinish() {
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();

        // The large play icon starts playback only in type 2 mode.
        if (id == R.id.video_fragment_media_play_icon) {
            if (type == 2) {
                startPlay(mUri);
            }
        } else if (id == R.id.mediacontroller_pause) {

            // The toggle runs first, so isSelected now gives the new state: selected resumes,
            // unselected pauses.
            pause.setSelected(!pause.isSelected());

            if (pause.isSelected()) {

                isPause = false;
                // Resumes from the saved position if one exists; otherwise it starts from scratch
                // through startPlay with the stored URI.
                if (mPositionWhenPaused != 0) {
                    mVideoView.seekTo(mPositionWhenPaused);
                    mVideoView.start();
                } else {
                    startPlay(mUri);
                }

            } else {
                onPause();
            }

        } else if (id == R.id.btn_sceen) {
            // Only the requested orientation changes here; onConfigurationChanged then applies or
            // clears fullscreen.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                ((Activity) this.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                ((Activity) this.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    }

    public void startPlay(Uri uri) {
        // Null and blank URIs show a toast and start nothing.
        if(uri ==null || StringUtils.isNullOrBlanK(uri.toString())){
            Toast.makeText(mVideoView.getContext(), "无法播放", Toast.LENGTH_SHORT).show();
            return;
        }
        // Any URI starting with "http", including https, goes through WifiUtil; play runs only if
        // promptUser is called with true.
        if(uri.toString().startsWith("http")){
            new WifiUtil(context, "观看") {
                @Override
                public void promptUser(boolean allow) {
                    if(allow){
                        play(uri);
                    }
                }
            };
        }else{
            play(uri);
        }
    }

    /**
     * The counters are fields, so they keep their values between ticks.
     */
    private Runnable seekRun=new Runnable() {
        int currentPosition;
        int duration;
        int percent;
        int buffer;
        public void run() {
            // Checked again on entry because a tick already queued can still run after destroy.
            if(isSeekRun){//已销毁后不再执行
                currentPosition = mVideoView.getCurrentPosition();
                duration = mVideoView.getDuration();
                // Progress is a percentage. For example, 30000 ms of 120000 ms gives 25. A zero
                // duration throws ArithmeticException, which is caught, so percent keeps its previous
                // value.
                try {
                    percent = (currentPosition * 100) / duration;
                } catch (Exception e) {
                }
                currentTime.setText(DateUtils.getStringss(currentPosition));
                maxTime.setText(DateUtils.getStringss(duration));

                // Once the position has moved and the video is playing, the loading indicator goes
                // away and the controller hide is scheduled once, time_delay (2000 ms) later.
                if(currentPosition!=0 && mVideoView.isPlaying() ){
                    progress.setVisibility(View.GONE);
                    if(!isRun){
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable,time_delay);
                        isRun=true;
                    }
                }

                // An unchanged position since the last tick, as when buffering or paused, brings
                // the controller back and shows loading unless paused by the user.
                if(currentPosition == lastPosition){
                    mMediaController.setVisibility(View.VISIBLE);
                    if(!isPause)progress.setVisibility(View.VISIBLE);
                }

                seek.setProgress(percent);
                buffer = mVideoView.getBufferPercentage();
                // The buffer percentage shows as the secondary bar on the same 0–100 scale as
                // percent.
                seek.setSecondaryProgress(buffer);

                lastPosition=currentPosition;

                // Reschedules itself every 1000 ms until destroy clears the flag.
                if(isSeekRun){
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    public void setType(int type) {
        this.type = type;
        if (type==1) {
            seek.setVisibility(GONE);
            currentTime.setVisibility(GONE);
            maxTime.setVisibility(GONE);
        }else{
            seek.setVisibility(VISIBLE);
            currentTime.setVisibility(VISIBLE);
            maxTime.setVisibility(VISIBLE);
        }
    }

    /**
     * Lets the host restore a saved position before startPlay or onResume.
     */
    public void setmPositionWhenPaused(int mPositionWhenPaused) {
        this.mPositionWhenPaused = mPositionWhenPaused;
    }

    public int getmPositionWhenPaused() {
        return mPositionWhenPaused;
    }

    public void setDeafultImageId(int Id){
        deafult.setImageResource(Id);
    }

    public void setTitle(String titleStr){
        title.setText(titleStr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()==MotionEvent.ACTION_DOWN){
            // Once the cover is hidden, each touch-down shows the controller and restarts its hide
            // timer at 4000 ms; the event is passed on to the children either way.
            if(deafult.getVisibility()==GONE){
                handler.removeCallbacks(runnable);
                mMediaController.setVisibility(View.VISIBLE);
                handler.postDelayed(runnable,4000);
                isRun=true;
            }else{
                return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user drags seek; setProgress from seekRun also calls this method, and seeking then
        // would jump every second. Example: duration 120000 ms and progress 25 seek to 30000 ms.
        if(fromUser){
            int allDuration = mVideoView.getDuration();
            mVideoView.seekTo(allDuration*progress/100);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public boolean isPlaying(){
        return mVideoView.isPlaying();
    }

    /**
     * Only stores the URI; nothing plays until startPlay, the play icon or the pause button uses
     * it.
     */
    public void setUrl(String url) {
        this.mUri = Uri.parse(url);
    }

    public void showBigBtn(boolean flag){
        if(flag){
            screen_btn.setVisibility(VISIBLE);
        }else{
            screen_btn.setVisibility(GONE);
        }
    }

    /**
     * True only in landscape; portrait and undefined orientations give false.
     */
    public boolean isScreenChange(){
        int orentationFlag = this.getResources().getConfiguration().orientation;
        switch (orentationFlag){
            case Configuration.ORIENTATION_LANDSCAPE:
                return true;
            case Configuration.ORIENTATION_PORTRAIT:
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横屏时全屏显示，竖屏时取消全屏
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            ((Activity) this.getContext()).getWindow().
                    setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // In landscape the window goes fullscreen and the button shows the shrink icon.
            screen_btn.setImageResource(R.drawable.icon_sceensmall);
        }else{
            WindowManager.LayoutParams attr = ((Activity) this.getContext()).getWindow().getAttributes();
            // Fullscreen is cleared through the window attributes, and FLAG_LAYOUT_NO_LIMITS is
            // cleared as well, before the expand icon is restored.
            attr.flags &=(~ WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) this.getContext()).getWindow().setAttributes(attr);
            ((Activity) this.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            screen_btn.setImageResource(R.drawable.icon_screenfull);

        }
    }
}
