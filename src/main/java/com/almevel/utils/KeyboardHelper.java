/*
 * Soft keyboard watcher for one activity. enable registers a global layout listener on the decor
 * view that runs check, which compares the visible window frame with the root view's height. The
 * listener is told only when visibility or height changed. disable removes the listener, and
 * onConfigurationChanged checks again while enabled.
 */
package com.almevel.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the soft keyboard of an activity: while enabled, every layout of the window checks
 * how much of the screen the keyboard covers and reports changes to the listener.
 */
public class KeyboardHelper {

    public interface KeyboardListener {
        void onKeyboardChanged(boolean visible, int keyboardHeight);
    }

    private final Activity activity;
    private KeyboardListener listener;
    private boolean enabled;
    /**
     * Last reported state; it starts hidden with height 0 and is kept across disable, so a later
     * enable reports only a change from it.
     */
    private boolean visible;
    private int keyboardHeight;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            check();
        }
    };

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /** Starts watching. */
    public void enable() {
        if (enabled) {
            return;
        }
        enabled = true;
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Checks at once, so a keyboard already open is reported without waiting for a layout
        // pass.
        check();
    }

    /** Stops watching. */
    public void disable() {
        if (!enabled) {
            return;
        }
        enabled = false;
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    /** After a rotation the screen size changed; the keyboard state is checked again. */
    public void onConfigurationChanged(Configuration newConfig) {
        if (enabled) {
            // Posted to the decor view, so the check runs on the UI thread after this call
            // returns.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    check();
                }
            });
        }
    }

    private void check() {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        int screenHeight = decor.getRootView().getHeight();
        int covered = screenHeight - frame.bottom;
        // A covered part under 15% of the height reads as no keyboard. Example: height 2000, frame
        // bottom 1200: 800 covered is above 300, so shown with height 800; 100 covered reads as
        // hidden with height 0.
        boolean nowVisible = covered > screenHeight * 0.15f;
        int height = nowVisible ? covered : 0;
        if (nowVisible != visible || height != keyboardHeight) {
            visible = nowVisible;
            keyboardHeight = height;
            if (listener != null) {
                listener.onKeyboardChanged(visible, keyboardHeight);
            }
        }
    }
}
