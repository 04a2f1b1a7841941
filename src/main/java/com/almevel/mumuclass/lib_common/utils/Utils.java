package com.almevel.mumuclass.lib_common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.almevel.template.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App-wide helpers: the application context (set once by init), number texts, activity lookup
 * from views, file type icons and WebView hardening.
 */
public class Utils {
    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context given to init. */
    public static Context getContext() {
        return context;
    }

    /**
     * Shrinks the text size of a one-line label until the text fits the width (down to 8 sp).
     */
    public static void adjustTvTextSize(TextView textView, int maxWidth, String text) {
        if (textView == null || TextUtils.isEmpty(text) || maxWidth <= 0) {
            return;
        }
        int available = maxWidth - textView.getPaddingLeft() - textView.getPaddingRight();
        Paint paint = new Paint(textView.getPaint());
        float size = textView.getTextSize();
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                textView.getResources().getDisplayMetrics());
        paint.setTextSize(size);
        while (size > min && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** The device serial number, or the Android id where the serial cannot be read. */
    public static String findSN() {
        String sn = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            sn = (String) c.getMethod("get", String.class).invoke(null, "ro.serialno");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(sn) || Build.UNKNOWN.equals(sn)) {
            sn = Build.SERIAL;
        }
        if ((TextUtils.isEmpty(sn) || Build.UNKNOWN.equals(sn)) && context != null) {
            sn = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return sn == null ? "" : sn;
    }

    /** The activity a view lives in, or null when its context is not one. */
    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    private static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivityFromView(View view) {
        return getActivity(view);
    }

    /** The icon of a resource type code (T001 ppt … T010 micro lesson, C007 package). */
    public static int getDrawableId(String type) {
        if (TextUtils.isEmpty(type)) {
            return R.drawable.icon_res_type2_deafult;
        }
        switch (type) {
            case "T001":
                return R.drawable.icon_res_type2_ppt;
            case "T002":
                return R.drawable.icon_res_type2_word;
            case "T003":
                return R.drawable.icon_res_type2_mp4;
            case "T004":
                return R.drawable.icon_res_type2_mp3;
            case "T005":
                return R.drawable.icon_res_type2_img;
            case "T007":
                return R.drawable.icon_res_type2_pdf;
            case "T008":
                return R.drawable.icon_res_type2_txt;
            case "T009":
                return R.drawable.icon_res_type2_exl;
            case "T010":
                return R.drawable.icon_res_type2_wkj;
            case "C007":
                return R.drawable.modul_class_task_res_package_icon;
            default:
                return R.drawable.icon_res_type2_deafult;
        }
    }

    /** One decimal at most, without trailing zeros: 2.0 gives "2", 2.56 gives "2.6". */
    public static String getFormatFloat(float value) {
        return trim(value, 1);
    }

    /** Two decimals at most, without trailing zeros: 33.333 gives "33.33". */
    public static String getFormatFloat2(float value) {
        return trim(value, 2);
    }

    /** A score text: one decimal at most, e.g. 1.5 gives "1.5" and 3.0 gives "3". */
    public static String getScoreString(float score) {
        return trim(score, 1);
    }

    private static String trim(float value, int scale) {
        BigDecimal decimal = new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP);
        decimal = decimal.stripTrailingZeros();
        return decimal.scale() < 0 ? decimal.setScale(0).toPlainString() : decimal.toPlainString();
    }

    /** The src values of the img tags in an html text; plain text gives an empty list. */
    public static List<String> getImg(String html) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(html)) {
            return list;
        }
        Matcher img = Pattern.compile("<img[^>]*?>", Pattern.CASE_INSENSITIVE).matcher(html);
        Pattern src = Pattern.compile("src\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);
        while (img.find()) {
            Matcher m = src.matcher(img.group());
            if (m.find()) {
                list.add(m.group(1));
            }
        }
        return list;
    }

    /**
     * Class pads are the school's large-screen devices; on them the server addresses come only
     * from the packaged settings.
     */
    public static boolean isClassPad() {
        return context != null && StringUtils.isPad(context);
    }

    /** Whether the text is a picture address (by its file suffix). */
    public static boolean isImgUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.getDefault());
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".bmp") || lower.endsWith(".webp");
    }

    /** Whether an app with the package name is installed. */
    public static boolean isPackageExist(String packageName) {
        try {
            getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Removes the JavaScript interfaces old WebViews add on their own, which pages could abuse. */
    public static void webViewRemoveApi(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }
}
