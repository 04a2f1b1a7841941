/*
 * Detects the soft keyboard showing or hiding by watching height changes of the activity's content
 * view on each global layout pass. The first non-zero height becomes the baseline, and a later
 * height at least 150 pixels below it counts as a keyboard of that height. Callers set the
 * listener, call addContentTreeObserver to start and destroy to stop; only changes in height
 * trigger a callback.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "ListenerHandler";
    private View mContentView;
    /**
     * Last height seen; 0 until the first layout with a non-zero height.
     */
    private int mPreHeight;
    /**
     * Baseline height the keyboard height is measured against.
     */
    private int mOriginHeight;
    private KeyBoardListener mKeyBoardListen;

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    /**
     * A null activity leaves mContentView null, so addContentTreeObserver and destroy then do
     * nothing.
     */
    public KeyboardChangeListener(Activity activity) {
        if (activity == null) {
            Log.i(TAG, "contextObj is null");
            return;
        }
        mContentView = findContentView(activity);
    }

    private View findContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    //context obj相关的view树添加监听
    public void addContentTreeObserver() {
        if (mContentView != null) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    //context obj相关的view树移除监听
    public void destroy() {
        // removeOnGlobalLayoutListener exists only from Jelly Bean, so below it the listener stays
        // attached.
        if (mContentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }


    public void onConfigurationChanged(Configuration newConfig) {
        mOriginHeight = mContentView.getWidth();
    }

    @Override
    public void onGlobalLayout() {
        boolean isShow = false;
        int keyboardHeight = 0;

        int currHeight = mContentView.getHeight();
        if (currHeight == 0) {
            Log.i(TAG, "currHeight is 0");
            return;
        }

        boolean hasChange = false;
        // The first pass only sets both heights and reports nothing.
        if (mPreHeight == 0) {
            mPreHeight = currHeight;
            mOriginHeight = currHeight;
        } else {
            if (mPreHeight != currHeight) {
                hasChange = true;
                mPreHeight = currHeight;
            } else {
                hasChange = false;
            }
        }

        if (hasChange) {
            // Example: baseline 1800 and current 1000 differ by 800, reported as shown with height
            // 800; back at 1800 the difference is 0, below 150, reported as hidden with height 0.
            if (mOriginHeight - currHeight < 150) {//（context的高度 - 当前高度） < X，x小于键盘弹出高度,x设置150
                isShow = false;
            } else {
                isShow = true;
                keyboardHeight = mOriginHeight - currHeight;
            }
            if (mKeyBoardListen != null) {
                mKeyBoardListen.onKeyboardChange(isShow, keyboardHeight);
            }
        }
    }

    public void setKeyBoardListener(KeyBoardListener keyboardListener) {
        this.mKeyBoardListen = keyboardListener;
    }
}
