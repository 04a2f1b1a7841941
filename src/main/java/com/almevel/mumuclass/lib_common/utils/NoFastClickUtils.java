/*
 * Reports whether a click came within 1000 ms of the previous call, using one static timestamp
 * shared by every caller in the process.
 */
package com.almevel.mumuclass.lib_common.utils;

/**
 * 主要功能: 快速点击判断
 */
public class NoFastClickUtils {
    private static long lastClickTime = 0;
    private static int spaceTime = 1000;

    /**
     * 是否是快速点击
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        if (currentTime - lastClickTime > spaceTime) {
            isAllowClick = false;
        } else {
            isAllowClick = true;
        }
        // Updated on every call, even for clicks reported as fast, so taps each less than 1 s
        // apart keep being reported as fast.
        lastClickTime = currentTime;
        return isAllowClick;
    }
}
