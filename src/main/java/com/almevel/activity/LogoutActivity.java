/*
 * Confirmation screen for ending the session. On creation it blanks the saved user and password
 * values and logs out of chat, and back key presses are swallowed, so the user can leave only
 * through the confirm button. Confirming clears activities, opens the login screen and finishes,
 * and the global user is cleared half a second later. start launches the screen in a new task and
 * copies extras from the intent it is given, if there is one.
 */
package com.almevel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.almevel.im.ChatManager;
import com.almevel.login.LoginActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.AudioRecorder2Mp3Util;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.template.R;
import com.umeng.analytics.MobclickAgent;

public class LogoutActivity extends Activity {
    /**
     * Stands in for the framework's isDestroyed on API levels below 17, where that method does not
     * exist.
     */
    private boolean destroyed = false;

    public static void start(Context context, Intent intent) {
        Intent intent2 = new Intent(context, LogoutActivity.class);
        // NEW_TASK lets start be called with a non-activity context.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent != null) {
            intent2.putExtras(intent);
        }
        context.startActivity(intent2);
    }

    @Override
    public boolean isDestroyed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? super.isDestroyed() : this.destroyed;
    }
    @OnClick(R.id.logout_yes)
    public void onClick(View v) {
        if (v.getId() == R.id.logout_yes) {
            AppManager.getInstance().clearActivities2();
            LoginActivity.start(this, null);
            // The global user is cleared 500 ms after the login screen is started rather than at
            // once. The Handler posts to the looper of the calling thread, here the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GlobalVariable.getInstance().setUser(null);
                }
            }, 500);
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_logout);
        ButterKnife.bind(this);
        // The stored values are blanked as soon as the screen appears, before the user confirms.
        SaveDate.getInstence(this).setUser("");
        SaveDate.getInstence(this).setPWD("");
        ChatManager.getInstance().logout2();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // swallow the back key so the user must confirm
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The recorder is touched only if it exists and its recording state is not 1. A failure in
        // stop or release is only logged, so isRecording is reset only when both succeed, and the
        // shared reference is nulled either way.
        if (AudioRecorder2Mp3Util.mRecorder != null && AudioRecorder2Mp3Util.mRecorder.getRecordingState() != 1) {
            try {
                AudioRecorder2Mp3Util.mRecorder.stop();
                AudioRecorder2Mp3Util.mRecorder.release();
                AudioRecorder2Mp3Util.isRecording = false;
            } catch (Exception e) {
                e.printStackTrace();
            }

            AudioRecorder2Mp3Util.mRecorder = null;
        }
    }
}
