/*
 * Drives three ways a session ends and checks that each one lands on the login screen with the
 * saved user cleared: the settings logout button, a forced logout when the same IM account logs in
 * elsewhere, and the server refusing the stored token. Each test starts from openHome. The next
 * started activity is read either from the activity that started it or, in the two background
 * cases, from the application. Those two cases clear the application's start queue first, so the
 * wait sees only the start their trigger causes.
 */
package com.almevel.test.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.almevel.activity.ConfigMainActivity;
import com.almevel.activity.LogoutActivity;
import com.almevel.activity.MainActivity;
import com.almevel.login.LoginActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.template.R;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Log out from the settings and forced logout. */
public class LogoutTest extends HomeTestBase {

    /**
     * Pops the next start recorded on the application object rather than on an activity's shadow.
     */
    private static Intent nextFromApp() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void settingsLogoutForgetsTheUserAndOpensLogin() {
        MainActivity main = openHome("teacher");
        tap(main, R.id.setting);
        ConfigMainActivity config = follow(main, ConfigMainActivity.class);
        // The logout row is tapped only after the settings screen's title bar has been handled.
        backBesideTitle(config);
        tap(config, R.id.loginout);
        Intent next = shadowOf(config).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Both stores are checked: the persisted user must read as an empty string, and the
        // in-memory user as null.
        assertEquals("", SaveDate.getInstence(app()).getUser());
        assertNull(GlobalVariable.getInstance().getUser(true));
        // Logging out must also end the IM session, not just the app's own one.
        assertNull(TIMManager.getInstance().getLoginUser());
        // The home screen below settings is finished too, so back cannot return to a logged-in
        // screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginOnAnotherDeviceForcesThisOneOut() {
        MainActivity main = openHome("teacher");
        // This precondition confirms that openHome logged the teacher in to IM, without which
        // loginElsewhere would not affect this device.
        assertEquals("t001", TIMManager.getInstance().getLoginUser());
        // The queue is emptied so that the peek below can only be satisfied by a start the forced
        // logout causes.
        shadowOf(app()).clearNextStartedActivities();
        TIMManager.getInstance().loginElsewhere("t001");
        // The peek leaves the intent queued, and nextFromApp then consumes it.
        waitUntil("the logout screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = nextFromApp();
        assertEquals(LogoutActivity.class.getName(), next.getComponent().getClassName());
        LogoutActivity out = launch(LogoutActivity.class, next);
        // The saved user is already gone before the user confirms anything.
        assertEquals("", SaveDate.getInstence(app()).getUser());
        // back does not leave the screen: the user must confirm
        assertTrue(out.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        tap(out, R.id.logout_yes);
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
        assertTrue(out.isFinishing());
        assertTrue(main.isFinishing());
        // The in-memory user is checked only after 600 ms of looper time have run, so it is not
        // expected to be null at the moment of the tap.
        advance(600);
        assertNull(GlobalVariable.getInstance().getUser(true));
    }

    @Test
    public void aRefusedTokenEndsTheSessionAndOpensLogin() throws Exception {
        MainActivity main = openHome("student1");
        User user = GlobalVariable.getInstance().getUser();
        // The private token is overwritten by reflection, so the next authenticated request
        // carries a token the server refuses.
        Field token = User.class.getDeclaredField("token");
        token.setAccessible(true);
        token.set(user, "expired-session");
        shadowOf(app()).clearNextStartedActivities();
        // The broadcast makes the home screen issue a request, which is where the refusal comes
        // back.
        main.sendBroadcast(new Intent("sendMsg")); // the message tab asks for the notice boxes
        waitUntil("the refusal", () -> "登录失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The toast is waited for before the start, and both come from the same refused response.
        waitUntil("the login screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextFromApp().getComponent().getClassName());
        assertEquals("", SaveDate.getInstence(app()).getUser());
        assertTrue(main.isFinishing());
    }
}
