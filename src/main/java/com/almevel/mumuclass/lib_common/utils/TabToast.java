package com.almevel.mumuclass.lib_common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts for pads: plain ones, and ones placed at the top of the screen under the title bar.
 */
public class TabToast {
    private static Toast toast;

    public static void makeText(String msg, Context context) {
        show(context, msg, Gravity.NO_GRAVITY, 0);
    }

    /** A message at the top of the screen. */
    public static void showTopMsg(Context context, String msg) {
        show(context, msg, Gravity.TOP | Gravity.CENTER_HORIZONTAL, DisplayUtil.dip2px(context, 60));
    }

    /** A message at the top of the screen, long enough to read a hint. */
    public static void showTopToast(Context context, String msg) {
        show(context, msg, Gravity.TOP | Gravity.CENTER_HORIZONTAL, DisplayUtil.dip2px(context, 60));
    }

    private static void show(Context context, String msg, int gravity, int yOffset) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                msg, Toast.LENGTH_SHORT);
        if (gravity != Gravity.NO_GRAVITY) {
            toast.setGravity(gravity, 0, yOffset);
        }
        toast.show();
    }
}
