package com.almevel.mumuclass.lib_common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size details.
 */
public class ScreenSizeUtil {

    /**
     * The height of the navigation bar at the bottom: the real display height minus the height
     * apps may use (0 when there is no bar).
     */
    public static int getBottomStatusHeight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }
}
