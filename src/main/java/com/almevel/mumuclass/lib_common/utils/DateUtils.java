package com.almevel.mumuclass.lib_common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts used across the app. The server sends times as "yyyy-MM-dd HH:mm:ss"
 * (sdf5), the pickers show "yyyy-MM-dd HH:mm" (sdf3), and birthdays travel as millisecond
 * strings.
 */
public class DateUtils {
    /** Chart label, e.g. "03-15". */
    public static final SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd", Locale.getDefault());
    /** Day only, e.g. "2019-03-15". */
    public static final SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /** Picker text, e.g. "2019-03-15 08:30". */
    public static final SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /** Clock only, e.g. "08:30". */
    public static final SimpleDateFormat sdf4 = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /** Server form, e.g. "2019-03-15 08:30:00". */
    public static final SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /** Today's date in comment headers, e.g. "2019年03月15日". */
    public static final SimpleDateFormat sdf6 = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    /** Short submit time, e.g. "03-15 08:30". */
    public static final SimpleDateFormat sdf7 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    /**
     * A time in milliseconds as a list label: "HH:mm" for today, "昨天 HH:mm" for yesterday,
     * "MM-dd HH:mm" within this year and "yyyy-MM-dd HH:mm" before.
     */
    public static String format(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Date date = new Date(time);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return sdf4.format(date);
            }
            if (days == 1) {
                return "昨天 " + sdf4.format(date);
            }
            return sdf7.format(date);
        }
        return sdf3.format(date);
    }

    /**
     * A server time ("yyyy-MM-dd HH:mm:ss") shown as its clock "HH:mm"; unparsable text is
     * returned as it is.
     */
    public static String formatHHmm(String time) {
        Date date = parse(time);
        return date == null ? time : sdf4.format(date);
    }

    /**
     * A millisecond string (e.g. a birthday "637430400000") as "yyyy-MM-dd"; text that is not a
     * number is returned as it is.
     */
    public static String formatTime(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        try {
            return sdf2.format(new Date(Long.parseLong(millis.trim())));
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /** A server time shown as "yyyy-MM-dd HH:mm". */
    public static String formatTimes(String time) {
        Date date = parse(time);
        return date == null ? time : sdf3.format(date);
    }

    /** A server time shown as "yyyy-MM-dd HH:mm" (deadline text). */
    public static String formatYMDHHmm(String time) {
        Date date = parse(time);
        return date == null ? time : sdf3.format(date);
    }

    /** A server time shown as its day "yyyy-MM-dd". */
    public static String formatYear(String time) {
        Date date = parse(time);
        return date == null ? time : sdf2.format(date);
    }

    /** A "yyyy-MM-dd" date as its millisecond string, the form the server keeps birthdays in. */
    public static String getLong(String date) {
        try {
            return String.valueOf(sdf2.parse(date).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The milliseconds of a date text in the given pattern, or 0 when it does not parse. */
    public static long getLong(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Now, in the server form "yyyy-MM-dd HH:mm:ss". */
    public static String getPresentDate() {
        return sdf5.format(new Date());
    }

    /** Today as "MMdd", e.g. "0315". */
    public static String getPresentDateByMMdd() {
        return new SimpleDateFormat("MMdd", Locale.getDefault()).format(new Date());
    }

    /** A countdown in milliseconds as total minutes and seconds, e.g. 600000 gives "10:00". */
    public static String getStringmm(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A play position in milliseconds as "mm:ss", or "HH:mm:ss" from one hour on.
     */
    public static String getStringss(int millis) {
        return secToTime(millis / 1000);
    }

    /** Default name suffix for saved packs and cards, e.g. "20190315083000". */
    public static String saveCartToPackDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from one hour on; e.g. 75 gives "01:15". */
    public static String secToTime(int time) {
        if (time <= 0) {
            return "00:00";
        }
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            return sdf5.parse(time);
        } catch (ParseException e) {
            try {
                return sdf3.parse(time);
            } catch (ParseException e2) {
                return null;
            }
        }
    }
}
