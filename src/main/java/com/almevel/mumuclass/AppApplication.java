/*
 * Application class given to the Tinker loader, which runs startup in BuglyApplicationLike, while
 * this class keeps process-wide static state. The user and notice config are parsed on demand from
 * JSON saved through SaveDate, and setters replace them in memory. onCreate publishes the instance
 * and context, then registers lifecycle callbacks that keep AppManager.activities in step with
 * created and destroyed activities. A separate list, activitiyList, changes only through
 * pushActivity, popActivity and clearActivities.
 */
package com.almevel.mumuclass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.almevel.activity.AppManager;
import com.almevel.android.policy.PolicyController;
import com.almevel.mumuclass.lib_common.entity.AppNoticeConfig;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.tencent.tinker.loader.app.TinkerApplication;

import java.util.ArrayList;

public class AppApplication extends TinkerApplication {
    /**
     * app and mContext are set in onCreate, so getInstence and getContext return null if called
     * earlier.
     */
    private static AppApplication app;
    private static Context mContext;
    private static User user;
    private static AppNoticeConfig noticeConfig;
    public ArrayList<Activity> activitiyList = new ArrayList<Activity>();
    public static String CACHEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/appfiles/";
    public static String DOWNLOAD_ROOT_DIR = "appfilesdownload";
    public static String DOWNLOAD_URL = CACHEPATH + "/" + DOWNLOAD_ROOT_DIR + "/";

    /**
     * Parses the stored user JSON on the first call and keeps the result; later calls return the
     * cached object whatever context is passed, until setUser replaces it, and setUser(null) makes
     * the next call read storage again.
     */
    public static User getUser(Context context) {
        if (user == null) {
            user = JsonUtils
                    .objectFromJson(SaveDate.getInstence(context).getUser(), User.class);
        }
        return user;
    }

    public static void setUser(User puser) {
        user = puser;
    }

    /**
     * A value set through setNoticeConfig wins; otherwise the stored JSON is parsed on each call
     * without being kept, and an empty or missing string yields a new default AppNoticeConfig.
     */
    public static AppNoticeConfig getNoticeConfig(Context context) {
        if (noticeConfig != null) {
            return noticeConfig;
        } else {
            String data = SaveDate.getInstence(context).getNoticeConfig();
            if (TextUtils.isEmpty(data)) {
                return new AppNoticeConfig();
            } else {
                return JsonUtils.objectFromJson(data, AppNoticeConfig.class);
            }
        }
    }

    public static void setNoticeConfig(AppNoticeConfig noticeConfig) {
        AppApplication.noticeConfig = noticeConfig;
    }
    public static AppApplication getInstence() {
        return app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed right after the base context is attached, so classes in secondary
        // dex files can be loaded before onCreate.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public AppApplication() {
        // The Tinker loader creates the delegate from this class name, so it must match
        // BuglyApplicationLike, whose constructor receives these flags.
        super(7, "com.almevel.mumuclass.BuglyApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        mContext = this;
        PolicyController.getInstance().init(this);
        // mFinalCount goes up on each start and down on each stop, so it holds how many activities
        // are currently started.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity arg0) {
                mFinalCount--;
                LogUtil.i("onActivityStopped", mFinalCount + "");
                if (mFinalCount == 0) {
                }
            }

            @Override
            public void onActivityStarted(Activity arg0) {
                mFinalCount++;
                LogUtil.e("onActivityStarted", mFinalCount + "");
                if (mFinalCount == 1) {
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
            }

            @Override
            public void onActivityResumed(Activity arg0) {
            }

            @Override
            public void onActivityPaused(Activity arg0) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.activities.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle arg1) {
                AppManager.activities.add(activity);
            }
        });

    }

    /**
     * Walks from the last index down, so removing by index never shifts an entry not yet visited;
     * activities already finishing are removed without another finish call, and an exception ends
     * the loop with the remaining entries left in the list.
     */
    public void clearActivities() {
        try {
            for (int i = activitiyList.size() - 1; i >= 0; i--) {
                Activity act = activitiyList.remove(i);
                if (act != null && !act.isFinishing()) {
                    act.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * An activity already present is ignored, so the list holds each activity at most once.
     */
    public void pushActivity(Activity act) {
        if (!activitiyList.contains(act)) {
            activitiyList.add(act);
        }
    }

    public void popActivity(Activity act) {
        if (activitiyList.contains(act)) {
            activitiyList.remove(act);
        }
    }
    private int mFinalCount = 0;
}
