package com.almevel.android.samsung.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks used by the device policy.
 */
public class Util {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?(/.*)?$");

    /** Whether the text is an IPv4 address (optionally with a port or path), e.g. "10.0.0.8:80". */
    public static boolean isIP(String text) {
        return !TextUtils.isEmpty(text) && IPV4.matcher(text.trim()).matches();
    }

    /** Whether the app with the package name is installed. */
    public static boolean isInstall(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
