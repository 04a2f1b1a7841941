/*
 * Holds process-wide app state and starts the instant-messaging SDK. init stores the instance and,
 * only when the current process name matches PropertiesUtil.PROCESS_NAME, runs initSdk. initSdk
 * wires the foreground tracker, the chat manager and the offline push handler, then logs into IM
 * if GlobalVariable already holds a user. On a successful login, loginIm enables push, broadcasts
 * "getMsg" and sends the user's avatar and name to the chat profile. Notice settings come from a
 * value given to setNoticeConfig or, failing that, from JSON stored by SaveDate.
 */
package com.almevel.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.almevel.im.ChatManager;
import com.almevel.im.MessageNotifier;
import com.almevel.im.model.IMModelHelper;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.AppNoticeConfig;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.mumuclass.lib_common.utils.PropertiesUtil;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.template.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.qcloud.timchat.MyApplication;
import com.tencent.qcloud.timchat.utils.Foreground;

import java.util.ArrayList;

public class AppManager {

    public static String sdCardRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sundata/";
    public static String downloadDirName = "sundatadownload";
    /**
     * downloadDir nests downloadDirName under sdCardRootDir; all three paths are built once, when
     * the class loads.
     */
    public static String downloadDir = sdCardRootDir + "/" + downloadDirName + "/";
    /**
     * Set only by init, so getInstance returns null until init has run.
     */
    private static AppManager instance;
    private static AppNoticeConfig noticeConfig;
    public static ArrayList<Activity> activities = new ArrayList<>();


    public static AppManager getInstance() {
        return instance;
    }

    /**
     * Returns the config given to setNoticeConfig when there is one. Otherwise it reads the saved
     * JSON on every call and falls back to a default AppNoticeConfig when nothing is saved; the
     * parsed result is not stored in noticeConfig.
     */
    public static AppNoticeConfig getNoticeConfig2(Context context) {
        if (noticeConfig != null) {
            return noticeConfig;
        }
        String configStr = SaveDate.getInstence(context).getNoticeConfig();
        AppNoticeConfig config;
        if (TextUtils.isEmpty(configStr)) {
            config = new AppNoticeConfig();
        } else {
            config = JsonUtils.objectFromJson(configStr, AppNoticeConfig.class);
        }
        return config;
    }

    /**
     * Walks the running processes looking for the given pid and returns an empty string when none
     * matches, which isMainProcess reads as not the main process.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid)
                return info.processName;
        }
        return "";
    }

    public static void setNoticeConfig(AppNoticeConfig config) {
        noticeConfig = config;
    }

    public static Context getContext2() {
        return GlobalVariable.getInstance().getContext();
    }


    /**
     * Returns whatever user GlobalVariable holds, which can be null; initSdk relies on that null
     * to skip the IM login.
     */
    public static User getUser2(Context context) {
        return GlobalVariable.getInstance().getUser();
    }


    /**
     * GlobalVariable's context is cast to Application for Foreground.init, so it must be the
     * application context. The steps run in order: context setup, chat manager init, push
     * listener, then login.
     */
    private void initSdk() {
        Foreground.init((Application) GlobalVariable.getInstance().getContext());
        MyApplication.setContext(GlobalVariable.getInstance().getContext());
        ChatManager.getInstance().init2(GlobalVariable.getInstance().getContext());
        final User user = getUser2(GlobalVariable.getInstance().getContext());

        // Offline push notifications are posted with the app icon as their small icon.
        TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
            @Override
            public void handleNotification(TIMOfflinePushNotification notification) {
                Log.d("MyApplication", "recv offline push");

                notification.doNotify(GlobalVariable.getInstance().getContext(), R.drawable.icon_app);
            }
        });

        // An IM login is attempted only when a user is already stored.
        if (user != null) {
            loginIm();
        }

    }
    /**
     * Logs in with the stored user's number and signature, so a user must be present in
     * GlobalVariable before this is called.
     */
    public void loginIm() {
        final User user = GlobalVariable.getInstance().getUser();
        ChatManager.getInstance().login2(user.getUserNo(), user.getUsersig(),
                new TIMCallBack() {
                @Override
                public void onError ( int code, String desc){
                //错误码code和错误描述desc，可用于定位请求失败原因
                LogUtil.e(desc);
            }

                @Override
                public void onSuccess () {
                // After a successful login, push is enabled and initialised and listeners are told
                // through the "getMsg" broadcast. The face URL is set only when the user has a
                // head image, while the nickname is always set.
                ChatManager.getInstance().enableOfflinePush();
                ChatManager.getInstance().initPush(GlobalVariable.getInstance().getContext());

                LogUtil.e("IM登陆成功");
                GlobalVariable.getInstance().getContext().sendBroadcast(new Intent("getMsg"));
                MessageNotifier.getInstance();
                IMModelHelper.init();
                if (!TextUtils.isEmpty(user.getHead()))
                    ChatManager.getInstance().setFaceUrl(user.getHead());
                ChatManager.getInstance().setNickname(user.getRealName());

            }
            });
    }
    public void clearActivities2() {
        GlobalVariable.getInstance().clearActivities();
    }

    public void init(Context context) {
        instance = this;
        if (isMainProcess()) {
            initSdk();
        }
    }

    /**
     * The result starts as true, so an exception during the lookup leaves the process treated as
     * main. An empty name, or one that differs from PropertiesUtil.PROCESS_NAME (ignoring case),
     * gives false.
     */
    public boolean isMainProcess()  {
        boolean returnValue = true;
        try {
            int pid = android.os.Process.myPid();
            String processName = getProcessName(GlobalVariable.getInstance().getContext(), pid);

            if (TextUtils.isEmpty(processName)) {
                returnValue = false;
            } else {
                if (!PropertiesUtil.PROCESS_NAME.equalsIgnoreCase(processName)) {
                    returnValue = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

}
