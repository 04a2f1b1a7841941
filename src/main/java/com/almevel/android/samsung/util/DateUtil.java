package com.almevel.android.samsung.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for the policy log and default titles.
 */
public class DateUtil {

    /** The day, e.g. "2019-03-15" (one log file per day). */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** Month and day, e.g. "0315". */
    public static String formatDateMD(long millis) {
        return new SimpleDateFormat("MMdd", Locale.getDefault()).format(new Date(millis));
    }

    /** Date and time of a log line, e.g. "2019-03-15 08:30:00". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
