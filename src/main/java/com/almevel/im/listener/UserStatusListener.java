/*
 * When the IM account is kicked by a login elsewhere or its signature expires, both callbacks open
 * the logout confirmation screen from the stored context.
 */
package com.almevel.im.listener;

import android.content.Context;

import com.almevel.activity.LogoutActivity;
import com.tencent.imsdk.TIMUserStatusListener;

/**
 * IM账号状态：在其他设备登录被踢下线，或登录票据过期时，打开退出登录确认页。
 */
public class UserStatusListener implements TIMUserStatusListener {

    private final Context context;

    public UserStatusListener(Context context) {
        // The application context is kept when there is one, so the listener does not hold an
        // Activity. The given context is used only as a fallback.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void onForceOffline() {
        LogoutActivity.start(context, null);
    }

    @Override
    public void onUserSigExpired() {
        LogoutActivity.start(context, null);
    }
}
