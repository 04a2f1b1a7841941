/*
 * A panel that records audio through AudioRecorder2Mp3Util, with start, stop and close buttons and
 * a status line. Start builds a fresh recorder and begins recording, then swaps the start layout
 * for the stop layout. It also runs a one-second timer that writes elapsed seconds into the label
 * and the recorder, warns one minute before maxTime, and stops at maxTime. The stop button uses
 * the converting stop in stopRecord, while stopRecordNoUse only stops. Close asks for confirmation
 * while recording, otherwise it hides the panel and calls onCloseNoUse. The listener must be set
 * before close is used, since both close paths call it directly.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.AudioRecorder2Mp3Util;
import com.almevel.mumuclass.lib_common.utils.DateUtils;
import com.almevel.mumuclass.lib_common.utils.DialogUtil;
import com.almevel.mumuclass.lib_common.utils.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 录制控制弹窗，有开始录制，关闭等
 */
public class RecordControlView extends FrameLayout implements View.OnClickListener {

    /*
    * 播放
    *
    *
    * */
    public ImageButton closeBtn;
    public static final int PLAYING=150;
    /*
    * 非播放状态
    *
    * */
    public static final int NOMAL=151;
    /*
    * 录音中
    *
    * */
    public static final int RECORDING=623;
    View view;
    Button btnStart;
    LinearLayout linStart;
    Button btnStop;
    LinearLayout linStop;
    TextView stutuText;
    Context context;
    RelativeLayout record_layout;
    /**
     * RECORDING only after a start succeeds; either stop path puts it back to NOMAL.
     */
    public int status=NOMAL;
    /**
     * Created on each start; both stop methods cancel it, so they rely on a start having happened.
     */
    private CountDownTimer timer;
    /**
     * Public so RecordDialog can ask whether a recording is running.
     */
    public AudioRecorder2Mp3Util util;
    OnUseListener listener;//使用回调
    /**
     * Limit in seconds; the default is Integer.MAX_VALUE.
     */
    int maxTime = Integer.MAX_VALUE;

    public RecordControlView(Context context) {
        this(context, null);
    }

    public RecordControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        view = View.inflate(context, R.layout.layout_recordcontrol, null);
        initView();
        addView(view);
    }

    private void initView() {
        btnStart = view.findViewById(R.id.btn_start);
        linStart =view.findViewById(R.id.lin_start);
        btnStop =  view.findViewById(R.id.btn_stop);
        linStop = view.findViewById(R.id.lin_stop);
        stutuText = view.findViewById(R.id.stutu_text);
        record_layout=view.findViewById(R.id.record_layout);
        closeBtn=view.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnStop.setOnClickListener(this);
    }

    /**
     * 停止录音
     */
    private void stopRecord() {
        status=NOMAL;
        timer.cancel();
        // The converting stop, unlike stopRecord in stopRecordNoUse.
        util.stopRecordingAndConvertFile();
        stutuText.setText(DateUtils.secToTime(util.getLength()));
        util.close();
        stutuText.setText("点击录制");
        linStart.setVisibility(VISIBLE);
        linStop.setVisibility(GONE);
    }

    /**
     * 正在录音时询问是否停止并关闭此控件
     */
    public boolean isRecordingAndAsk() {
        // Returns true as soon as the dialog is shown; stopping, hiding and the callback only
        // happen if the user picks 停止. The caller should treat true as "not closed yet".
        if(util!=null&&util.isRecording()){
            DialogUtil.show("提示","正在录音中，是否停止并退出录音?", "停止", "取消", (Activity) context, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopRecordNoUse();
                    RecordControlView.this.setVisibility(GONE);
                    listener.onCloseNoUse();
                }
            }, null);
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_start) {
            try {
                // A new recorder for every start. A failure here is reported to analytics and
                // treated as a storage permission problem.
                util=new AudioRecorder2Mp3Util((Activity) context);
                util.setOnUseListener(this.listener);
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(context,e.toString());
                new PermissionUtil((Activity) context,getResources().getString(R.string.permission_sdcard));
                return;
            }
            try {
                // A failure to start is treated as a missing record permission; status and layouts
                // stay unchanged.
                util.startRecording();
            } catch (Exception e) {
                e.printStackTrace();
                new PermissionUtil((Activity) context,getResources().getString(R.string.permission_record));
                return;
            }
            status=RECORDING;
            linStop.setVisibility(VISIBLE);
            linStart.setVisibility(GONE);
            // A countdown of Integer.MAX_VALUE ms serves as an open-ended stopwatch. Elapsed
            // seconds are (MAX - remaining) / 1000; with 61000 ms gone this gives 61.
            timer=new CountDownTimer(Integer.MAX_VALUE,1000) {
                public void onTick(long millisUntilFinished) {
                    stutuText.setText(DateUtils.secToTime((int) ((Integer.MAX_VALUE - millisUntilFinished) / 1000)));
                    util.setLength((int) ((Integer.MAX_VALUE - millisUntilFinished) / 1000));
                    // With maxTime 300 the warning fires at 240 s and reads 5 minutes; the check
                    // is an exact match on the second value.
                    if(util.getLength()==maxTime-60){
                        Toast.makeText(context,"最多录制"+maxTime/60+"分钟,您还能录制1分钟,请注意时间哦",Toast.LENGTH_LONG).show();
                    }

                    // At or past the limit the converting stop runs, the same as pressing stop.
                    if(util.getLength()>=maxTime){
                        Toast.makeText(context,"超过录音长度限制,停止录音",Toast.LENGTH_LONG).show();
                        stopRecord();
                    }
                }
                public void onFinish() {

                }
            }.start();
        } else if (id == R.id.btn_stop) {
            stopRecord();
        } else if (id == R.id.closeBtn) {
            // While recording, the panel stays visible until the user confirms.
            if(isRecordingAndAsk()){
                return;
            }
            this.setVisibility(GONE);
            listener.onCloseNoUse();
        }
    }

    /**
     * 设置最大时长，秒数
     *
     */
    public void setMaxTime(int maxTime) {
        // Takes seconds; it is read on each timer tick.
        this.maxTime = maxTime;
    }

    /**
     * 设置回调
     *
     */
    public void setOnUseListener(OnUseListener listener) {
        this.listener = listener;
    }

    /**
     * 设置录制背景
     *
     */
    public void setRecordBackground(@DrawableRes int resid){
        record_layout.setBackgroundResource(resid);
    }

    public void setRecordBackgroundColor(@ColorInt int colorId){
        record_layout.setBackgroundColor(colorId);
    }

    @Override
    public void setVisibility(int visibility) {
        //暂不处理
        super.setVisibility(visibility);
    }


    /**
     * 不回调的停止录音，关闭控件
     */
    public void stopRecordNoUse() {
        // Inside try, so a call before any start, with no timer or recorder yet, is swallowed. No
        // listener method is called here.
        try {
            status=NOMAL;
            timer.cancel();
            util.stopRecording();
            stutuText.setText(DateUtils.secToTime(util.getLength()));
            util.close();
            stutuText.setText("点击录制");
            linStart.setVisibility(VISIBLE);
            linStop.setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This view itself calls only onCloseNoUse; the same listener is handed to each recorder it
     * creates.
     */
    public interface OnUseListener{
        void onUse(String path, String megUrl);
        void onCloseNoUse();
    }
}
