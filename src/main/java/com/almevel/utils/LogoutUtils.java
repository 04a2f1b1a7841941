/*
 * Ends the session by clearing the selected book and subject, the saved credentials, tracked
 * activities, the IM login and exercise grouping records, then opening the login screen.
 */
package com.almevel.utils;

import android.content.Context;
import android.content.Intent;

import com.almevel.im.ChatManager;
import com.almevel.login.LoginActivity;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.SaveDate;

public class LogoutUtils {
    public static void logout(Context context) {
        BaseApplication.bookId = "";
        BaseApplication.subjectId = "";
        SaveDate.getInstence(context).setUser("");
        SaveDate.getInstence(context).setPWD("");
        GlobalVariable.getInstance().clearActivities();//清除全部的 activity
        // 退出IM登录
        ChatManager.getInstance().logout2();
        ExercisesGroupingUtils.getInstence().clearRecords();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is needed because the Context may not be an Activity, and the tracked
        // activities were just finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The global user is dropped only after the login screen is requested, as the last step.
        GlobalVariable.getInstance().setUser(null);
    }
}
