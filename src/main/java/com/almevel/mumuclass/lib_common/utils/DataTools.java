package com.almevel.mumuclass.lib_common.utils;

import android.content.Context;

/**
 * Unit conversion for the drag grids.
 */
public class DataTools {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
