/*
 * Logs an account in through LoginLogic with the fixed password "123456", the way the login screen
 * does.
 */
package com.almevel.test.device;

import android.text.TextUtils;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.logic.LoginLogic;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.test.AppTest;

/** Base of the device tests: logs in through the app's own LoginLogic, as the login screen does. */
public abstract class DeviceTest extends AppTest {

    protected static void login(String account) {
        // Both the in-memory user and the saved one are cleared, so the wait below cannot pass on
        // a user left by an earlier login.
        GlobalVariable.getInstance().setUser(null);
        SaveDate.getInstence(app()).setUser("");
        // The listener does nothing; success is judged by the wait, which needs both a global user
        // and a non-empty saved user.
        new LoginLogic().login(account, "123456", app(), new LoginLogic.LoginListener() {
            @Override
            public void succ(User user) {
            }

            @Override
            public void fialed() {
            }
        });
        waitUntil("the login", () -> GlobalVariable.getInstance().getUser() != null
                && !TextUtils.isEmpty(SaveDate.getInstence(app()).getUser()));
    }
}
