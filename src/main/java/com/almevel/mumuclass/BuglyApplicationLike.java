/*
 * Runs app startup inside the delegate that AppApplication hands to the Tinker loader.
 * onBaseContextAttached installs MultiDex and then Tinker through Beta. onCreate then sets up
 * crash reporting, analytics, sharing, the LitePal database, downloads, networking and routing,
 * with keys and the LOGSHOW debug switch read from PropertiesUtil. Along the way it changes saved
 * downloads whose finishedCode is 1 to 2 on a background thread and creates the cache folder. The
 * instance registers itself on EventBus, which is why it carries a subscriber method.
 */
package com.almevel.mumuclass;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.liulishuo.filedownloader.FileDownloader;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.FileInfo;
import com.almevel.mumuclass.lib_common.event.LoginEvent;

import com.almevel.mumuclass.lib_common.utils.InitTBSUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.InitializationConfig;
import com.yanzhenjie.nohttp.Logger;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

/**
 * 自定义ApplicationLike类
 * 继承于<code>DefaultApplicationLike</code>
 */
public class BuglyApplicationLike extends DefaultApplicationLike {

    public static final String TAG = "Tinker.SampleApplicationLike";

    /**
     * Called by the Tinker loader; every argument goes to DefaultApplicationLike unchanged.
     */
    public BuglyApplicationLike(Application application, int tinkerFlags,
                                boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Scans the running processes for the given pid and returns that process's name, or an empty
     * string when none matches.
     */
    public static String getAppNameByPID(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }


    //创建目录
    private void initCache() {
        // Makes sure CACHEPATH + "small/", for example <external storage>/appfiles/small/, exists;
        // the result of mkdirs is not checked.
        File file = new File(AppApplication.CACHEPATH + "small/");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private void initDownLoad() {
        // Runs the query and the per-row saves off the main thread; LitePal must already be
        // initialized, which onCreate does before it calls this method.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<FileInfo> fileInfos = DataSupport
                        .where("finishedCode = 1").find(FileInfo.class);
                for (int i = 0; i < StringUtils.getListSize(fileInfos); i++) {
                    fileInfos.get(i).setFinishedCode(2);
                    fileInfos.get(i).save();
                }
            }
        }).start();
    }

    /**
     * True only when the current process name equals PropertiesUtil.PROCESS_NAME, ignoring case;
     * an empty name gives false, while any exception is printed and treated as the main process.
     */
    public boolean isAppMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            String process = getAppNameByPID(getApplication(), pid);
            if (!TextUtils.isEmpty(process) && PropertiesUtil.PROCESS_NAME.equalsIgnoreCase(process)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }

    @TargetApi(14)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    @TargetApi(14)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        //安装tinker
        MultiDex.install(base);
        // MultiDex is installed before Tinker, so classes in secondary dex files are available to
        // it.
        Beta.installTinker(this);
    }

    //初始化数据
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so later steps in this method can reach the application through
        // GlobalVariable.
        GlobalVariable.getInstance().setContext(getApplication());
        InitTBSUtils.initQbSdk(getApplication());
        // EventBus rejects a subscriber class that has no @Subscribe method, so onMessageEvent
        // below lets this registration succeed.
        EventBus.getDefault().register(this);
        Bugly.init(getApplication(), PropertiesUtil.BUGLYKEY, PropertiesUtil.LOGSHOW);
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                builder.detectFileUriExposure();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobclickAgent.UMAnalyticsConfig umAnalyticsConfig = new MobclickAgent.UMAnalyticsConfig(getApplication(), PropertiesUtil.UMKEY, PropertiesUtil.CHANNEL);
        MobclickAgent.startWithConfigure(umAnalyticsConfig);
        // LOGSHOW selects debug behaviour, with WebView remote debugging on and analytics crash
        // capture off; otherwise the reverse applies.
        if (PropertiesUtil.LOGSHOW) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            //在调试模式关闭错误统计
            MobclickAgent.setCatchUncaughtExceptions(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        } else {
            MobclickAgent.setCatchUncaughtExceptions(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(false);
            }
        }
        // 微信;
        PlatformConfig.setWeixin(PropertiesUtil.WEIXINKEY, PropertiesUtil.WEIXINVALUE);
        //sina ;
        PlatformConfig.setSinaWeibo(PropertiesUtil.WEIBOKEY, PropertiesUtil.WEIBOVALUE);
        //QQ;

        PlatformConfig.setQQZone(PropertiesUtil.QQKEY, PropertiesUtil.QQVALUE);
        UMShareAPI.get(getApplication());
        Config.DEBUG = PropertiesUtil.LOGSHOW;
        //数据库;
        LitePalApplication.initialize(getApplication());
        if (isAppMainProcess()) {
        }
        initDownLoad();
        initCache();
        //断点续传
        FileDownloader.setup(getApplication());
        // Progress callbacks reach the UI thread at most once every 1000 ms, and at most 3
        // downloads use the network at the same time.
        FileDownloader.setGlobalPost2UIInterval(1000);
        FileDownloader.enableAvoidDropFrame();
        FileDownloader.getImpl().setMaxNetworkThreadCount(3);
        //请求框架配置
        NoHttp.initialize(InitializationConfig.newBuilder(getApplication())
                .connectionTimeout(90000)
                .readTimeout(90000)
                .build());
        // The connection and read timeouts above are 90000 ms each, that is 90 seconds; NoHttp
        // logging then follows LOGSHOW.
        Logger.setDebug(PropertiesUtil.LOGSHOW);
        Utils.init(getApplication());
        // ARouter's log and debug modes must be switched on before ARouter.init to take effect.
        if (PropertiesUtil.LOGSHOW) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(getApplication());
        // Set last, so LogUtil output produced earlier in this method depends on whatever mOpen
        // held before.
        LogUtil.mOpen = PropertiesUtil.LOGSHOW;
     }

    /**
     * Receives LoginEvent posts on the main thread and does nothing with them.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {

    }


}
