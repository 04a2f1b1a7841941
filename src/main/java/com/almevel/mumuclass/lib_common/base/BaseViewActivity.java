/*
 * Second activity base, on FragmentActivity, that fixes orientation by screen size and records
 * each instance in GlobalVariable, both as base activity and in the activity list. It also caches
 * screen metrics in static fields, reports pause and resume to MobclickAgent, and offers title-bar
 * and full-screen helpers. onCreate pushes the activity and sets the base-activity slot; onDestroy
 * pops it and clears that slot only if it still points here. Subclasses must call through to these
 * lifecycle methods to keep the list, the pause flag and the analytics session correct.
 */
package com.almevel.mumuclass.lib_common.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.tencent.qcloud.timchat.MyApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@SuppressLint("InflateParams")
public class BaseViewActivity extends FragmentActivity {
    /**
     * Static, so every instance shares the last measured values; height and width are re-measured
     * on each getter call, scale only once.
     */
    private static int screenHeigth;
    private static float screenScale;
    private static int screenWidth;
    protected Context context;
    private PowerManager.WakeLock wakeLock;

    /**
     * 满屏
     */
    public void fullScreen(Activity activity) {

        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Lets the layout extend under a transparent status bar with no title; requestWindowFeature
     * must run before setContentView, so call this early in onCreate. KitKat only gets a
     * translucent bar; from Lollipop that flag is cleared again and the decor is laid out full
     * screen with a transparent bar colour.
     */
    @SuppressWarnings("static-access")
    public void fullScreenWithStatus() {
        // 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //状态栏透明
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Re-measures on every call and also updates the shared screenHeigth field.
     */
    public static int getScreenHeigth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeigth = dm.heightPixels;
        return screenHeigth;
    }

    //if screenScale is not positive, get it from activity window manager
    public static float getScreenScale(Activity activity) {
        // Once set, scaledDensity is reused by every later call and every instance, so a later
        // font-scale change is not picked up.
        if (screenScale <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenScale = dm.scaledDensity;
        }
        return screenScale;
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        return screenWidth;
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    /**
     * Masks the size bits of screenLayout: large and xlarge screens count as pad, small and normal
     * do not.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // 判断是否在软键盘外触摸
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only for an EditText touched outside its bounds. Example: an EditText at
        // window position (100, 200) sized 300x50 spans x 100..400 and y 200..250, so a touch at
        // (50, 220) gives true and one at (150, 220) gives false. Comparisons are strict, so a
        // touch exactly on an edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * 通过id获取控件
     */
    protected <T extends View> T findView(@IdRes int id) {
        return (T) super.findViewById(id);
    }

    /**
     * Foreground means a running process whose name equals the package name and whose importance
     * is IMPORTANCE_FOREGROUND; a null process list gives false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists from API 17; earlier versions fall back to mIsDestoryed,
        // which onDestroy sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        } else {
            return mIsDestoryed;
        }
    }

    public boolean mIsDestoryed = false;

    private boolean isPaused = false;

    private long time = 0;

    public boolean isPaused() {
        return isPaused;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pads, as judged by StringUtils.isPad, may rotate freely; other devices are locked to
        // portrait.
        if (StringUtils.isPad(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        context = this;
        // Passes the application context that BaseApplication.onCreate stored, so MyApplication
        // gets the same context.
        MyApplication.setContext(GlobalVariable.getInstance().getContext());
        GlobalVariable.getInstance().setBaseActivity(this);
        GlobalVariable.getInstance().pushActivity(this);

        // Runs on each creation, so width and height are re-measured, for example after rotation;
        // the scale stays cached.
        getScreenScale(this);
        getScreenWidth(this);
        getScreenHeigth(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsDestoryed = true;
        GlobalVariable.getInstance().popActivity(this);
        // Same guard as the push above: a newer activity already stored in the slot is kept.
        if (GlobalVariable.getInstance().getBaseActivity() == this) {
            GlobalVariable.getInstance().setBaseActivity(null);
        }
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        // isPaused is read through isPaused(); MobclickAgent.onPause and onResume must stay paired
        // for each activity.
        isPaused = true;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        MobclickAgent.onResume(this);
    }

    public void setBack(boolean show) {
        try {
            // Any failure is printed and ignored, such as a layout without menu_back (null) or a
            // view that is not an ImageButton. The click listener is attached even when the button
            // is hidden.
            ImageButton backBtn = (ImageButton) findViewById(R.id.menu_back);
            if (show) {
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setBtn(int id, int resid, final View.OnClickListener listener) {
        // No guard here: an id not in the layout, or a view that is not an ImageButton, throws.
        // The button is always made visible.
        ImageButton rightbrn = (ImageButton) findViewById(id);
        rightbrn.setImageResource(resid);
        rightbrn.setVisibility(View.VISIBLE);
        rightbrn.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        // Null or empty titles keep the current text.
        TextView titleText = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * Only checks membership: it resolves clazz to a component and returns true when an activity
     * of that component is already in GlobalVariable's list. An unresolvable class gives a null
     * component, which never matches, so the result is false.
     */
    public boolean startAndExit(Class<? extends BaseViewActivity> clazz) {
        Intent intent = new Intent(context, clazz);
        ComponentName cn = intent.resolveActivity(context.getPackageManager());
        boolean activityExist = false;
        for (Activity activiy : GlobalVariable.getInstance().activitiyList) {
            if (activiy.getComponentName().equals(cn)) {
                activityExist = true;
                break;
            }
        }
        return activityExist;
    }
}
