/*
 * Three end-to-end tests start the app from StartActivity against the stub school server. One
 * checks that the splash lasts 2 s before the login screen, one that a first run passes through
 * the guide, and one that a password login reaches MainActivity only with the right password. Each
 * test first sets the SaveDate first-run flag (and stored user) that StartActivity reads to pick
 * its next screen. Screens are followed through recorded intents with AppTest's follow.
 */
package com.almevel.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.almevel.activity.GuideActivity;
import com.almevel.activity.MainActivity;
import com.almevel.activity.StartActivity;
import com.almevel.login.LoginActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.template.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Cold start, first-run guide and account + password login. */
public class StartAndLoginTest extends AppTest {

    @Test
    public void coldStartChecksForUpdateAndOpensLoginAfterTheSplash() {
        SaveDate.getInstence(app()).setIsOnce(false);
        SaveDate.getInstence(app()).setUser("");
        grantAllPermissions();
        long launched = System.currentTimeMillis();
        StartActivity start = launch(StartActivity.class, null);
        // The reply to the update check schedules the jump for the rest of the splash's 2 s, which
        // it counts on the wall clock (or jumps at once when the reply took that long).
        waitUntil("the update check", () -> nextStarted(start) != null
                || shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        // A looper with nothing scheduled reports 0, so scheduled is 0 when the jump already
        // happened. Example: a reply after 300 ms wall time that schedules the jump 1700 ms ahead
        // gives 300 + 1700 = 2000, which passes.
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        long scheduled = next > 0 ? next - SystemClock.uptimeMillis() : 0;
        assertTrue("the splash stays at least 2 s", System.currentTimeMillis() - launched + scheduled >= 2000);
        // 2000 ms of fake time covers whatever part of the 2 s delay is still scheduled.
        advance(2000);
        follow(start, LoginActivity.class);
    }

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        SaveDate.getInstence(app()).setIsOnce(true);
        grantAllPermissions();
        StartActivity start = launch(StartActivity.class, null);
        waitUntil("the guide", () -> {
            advance(500);
            return nextStarted(start) != null;
        });
        GuideActivity guide = follow(start, GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // Goes straight to the last page (count - 1) without smooth scrolling before pressing
        // start.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        guide.findViewById(R.id.guide_start).performClick();
        // Pressing start must clear the first-run flag, so later starts skip the guide.
        assertFalse(SaveDate.getInstence(app()).isOnce());
        follow(guide, LoginActivity.class);
    }

    @Test
    public void passwordLoginReachesHomeAndAWrongPasswordIsRefused() {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_account)).setText("teacher");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login_button).performClick();
        // Any toast ends the wait; its text is checked next, and no screen may have been started.
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(login));

        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        waitUntil("the login", () -> nextStarted(login) != null);
        // A successful login finishes the login screen and leaves the seeded teacher as the global
        // user.
        assertTrue(login.isFinishing());
        assertNotNull(GlobalVariable.getInstance().getUser());
        assertEquals("王老师", GlobalVariable.getInstance().getUser().getRealName());
        follow(login, MainActivity.class);
    }
}
