/*
 * Logs a user in against the server and, on a success response, spreads the result across the app.
 * The parsed User becomes the global user, the raw JSON and the credentials are written to
 * SaveDate on a background thread, and a LitePal LoginHistory row for the login key is created or
 * refreshed. A LoginEvent is then posted on the EventBus and the caller's listener gets succ. All
 * of this runs inside the code2000 callback, so none of it happens for other response codes.
 */
package com.almevel.mumuclass.lib_common.logic;

import android.content.Context;
import android.support.annotation.NonNull;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.LoginHistory;
import com.almevel.mumuclass.lib_common.entity.ResponseResult;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.event.LoginEvent;
import com.almevel.mumuclass.lib_common.request.PostListenner;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.MD5Util;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.http.HttpClient;
import com.zhaojin.myviews.Loading;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

public class LoginLogic {

    public interface LoginListener {
        void succ(User user);

        void fialed();
    }

    /**
     * Delegates with fixed placeholder credentials instead of values supplied by the caller.
     */
    public void login(@NonNull Context context, @NonNull LoginListener listener) {
        login("YOUR_USER_KEY", "YOUR_PASSWORD", context, listener);
    }


    /**
     * The request carries userKey and the MD5 of pwd; the plain pwd is kept only so saveData can
     * store it after success.
     */
    public void login(final String loginPhone, final String pwd, @NonNull final Context context, final @NonNull LoginListener loginListener) {
        HashMap<String, String> requestpar = new HashMap<String, String>();
        requestpar.put("userKey", loginPhone);
        requestpar.put("userPassword", MD5Util.getMD5(pwd));

        HttpClient.login(context, requestpar, new PostListenner(context, Loading.show(null, context, "正在登录")) {
            @Override
            protected void code2000(ResponseResult result) {
                // Runs whatever PostListenner itself does for a 2000 result before the
                // login-specific steps.
                super.code2000(result);
                User user = JsonUtils.objectFromJson(result.getResult(), User.class);
                // The user is set globally before the event and the listener fire, so their
                // handlers can read it from GlobalVariable. The request classes also read this
                // user's token when signing later calls.
                GlobalVariable.getInstance().setUser(user);
                LoginLogic.this.saveData(result.getResult(), context, loginPhone, pwd);
                LoginLogic.this.setCache(loginPhone, user);

                EventBus.getDefault().post(new LoginEvent(user));
                loginListener.succ(user);
            }
        });
    }

    /**
     * The SaveDate writes run on a new thread so the callback does not wait for them. They store
     * the current HttpClient.interfase and HttpClient.question values, the raw result JSON, the
     * login key, and pwd exactly as given.
     */
    private void saveData(final String result, @NonNull final Context context, final String loginPhone, final String pwd) {

        new Thread() {
            @Override
            public void run() {
                super.run();
                SaveDate.getInstence(context).setLastUrl(HttpClient.interfase);
                SaveDate.getInstence(context).setLastUrlExersice(HttpClient.question);
                SaveDate.getInstence(context).setUser(result);
                SaveDate.getInstence(context).setPhone(loginPhone);
                SaveDate.getInstence(context).setPWD(pwd);
            }
        }.start();
    }


    /**
     * Keeps one LoginHistory per userString: if the query returns rows, the first one is updated
     * in place, otherwise a new row is built. The head URL, the real name and the current time in
     * milliseconds are then saved.
     */
    private void setCache(String userString, User user) {

        List<LoginHistory> loginHistories = DataSupport.where("userString=?", userString).find(LoginHistory.class);
        LoginHistory loginHistory = null;
        if (!StringUtils.isEmpty(loginHistories)) {
            loginHistory = loginHistories.get(0);
        } else {
            loginHistory = new LoginHistory();
        }
        loginHistory.setHeadUrl(user.getHead());
        loginHistory.setUpdataTime(System.currentTimeMillis());
        loginHistory.setUserName(user.getRealName());
        loginHistory.setUserString(userString);
        loginHistory.save();
    }
}
