/*
 * A full-width dialog hosting a RecordControlView, which slides in from the bottom when shown. A
 * tap on the dialog's root view dismisses it unless a recording is running. Any dismiss stops an
 * active recording without the converting step and unregisters from EventBus. The dialog
 * subscribes to CloseCardEvent on the main thread and closes itself when one is posted.
 * setOnUseListener forwards to the inner view.
 */
package com.almevel.mumuclass.lib_common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.event.CloseCardEvent;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自定义录制弹窗
 */

public class RecordDialog extends Dialog{

    public RecordControlView recordLayout;
    Context context;

    public RecordDialog(Context context) {
        this(context, R.style.Transparent2);
        this.context=context;
    }

    public RecordDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        // Registered once per instance and unregistered in onDismiss; showing the same instance
        // again after a dismiss does not register it again.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {

        View view =  View.inflate(context, R.layout.layout_record_pop,null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果正在录音，不能关闭弹窗
                if(recordLayout.util==null||!recordLayout.util.isRecording()){
                    RecordDialog.this.dismiss();
                }

            }
        });
        recordLayout=view.findViewById(R.id.record_layout);
        setContentView(view);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //如果正在录音，停止录音
                if(recordLayout.util!=null&&recordLayout.util.isRecording()){
                    // The non-converting stop, so no file is produced and no listener method runs.
                    recordLayout.stopRecordNoUse();
                }
                EventBus.getDefault().unregister(RecordDialog.this);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeEvent(CloseCardEvent cce){
        // Only a showing dialog is dismissed, so events that arrive while it is hidden are
        // ignored.
        if(isShowing()) {
            dismiss();
        }
    }

    public void setOnUseListener(RecordControlView.OnUseListener listener) {
        recordLayout.setOnUseListener(listener);
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置宽度为屏幕宽度
        params.width = DisplayUtil.getScreenWidth((Activity) context);
        getWindow().setAttributes(params);
        Animation animation=AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        // Started after show, so the panel is already attached when it slides in.
        recordLayout.startAnimation(animation);
    }
}
