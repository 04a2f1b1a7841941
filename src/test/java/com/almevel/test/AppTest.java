package com.almevel.test;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.almevel.activity.StartActivity;
import com.almevel.login.LoginActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.User;
import com.almevel.mumuclass.lib_common.logic.LoginLogic;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.stubserver.SchoolServer;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-in school server runs on a free loopback port for each test
 * class, and the app's setting (SERVER_URL) points at it before the real AppApplication starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static SchoolServer server;

    @BeforeClass
    public static void startServer() {
        server = SchoolServer.start(0);
        System.setProperty("SERVER_URL", server.baseUrl());
    }

    /**
     * Runs the main looper's pending work before Robolectric drops it (ButterKnife turns its click
     * handling back on in a posted task, and would otherwise ignore clicks in the next test), then
     * gives the next test a fresh EventBus: the app's bus is a static, and activities of this test
     * left registered on it would answer the next test's events.
     */
    @After
    public void runPendingWork() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        freshEventBus();
    }

    private static void freshEventBus() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void grantAllPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /** Runs the main looper (where the HTTP replies are delivered) until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs a seeded user (password 123456) in through the app's LoginLogic, as the login screen does. */
    public static User loginAs(String account) {
        SaveDate.getInstence(app()).setIsOnce(false);
        grantAllPermissions();
        GlobalVariable.getInstance().setUser(null);
        final User[] in = new User[1];
        new LoginLogic().login(account, "123456", app(), new LoginLogic.LoginListener() {
            @Override
            public void succ(User user) {
                in[0] = user;
            }

            @Override
            public void fialed() {
            }
        });
        waitUntil("the login of " + account, () -> in[0] != null);
        // LoginLogic stores the user on a thread of its own; wait until it is there.
        waitUntil("the stored user", () -> SaveDate.getInstence(app()).getUser() != null
                && SaveDate.getInstence(app()).getUser().contains(in[0].getUid()));
        return in[0];
    }

    /** Starts the app as the launcher does (StartActivity), with no user and no IM session, and follows it to the login screen. */
    protected static LoginActivity openLogin() {
        SaveDate.getInstence(app()).setIsOnce(false);
        SaveDate.getInstence(app()).setUser("");
        GlobalVariable.getInstance().setUser(null);
        TIMManager.getInstance().logout(null);
        grantAllPermissions();
        // As in a new process: screens of before neither answer the app's events nor count as started.
        freshEventBus();
        shadowOf(app()).clearNextStartedActivities();
        StartActivity start = launch(StartActivity.class, null);
        waitUntil("the login screen", () -> {
            advance(500);
            return nextStarted(start) != null;
        });
        return follow(start, LoginActivity.class);
    }

    /** The visible texts under a view, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** The texts of every row the list's adapter holds (pull-to-refresh headers and footers left out). */
    public static List<String> rowTexts(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) < 0) continue;
            out.addAll(texts(adapter.getView(i, null, list)));
        }
        return out;
    }

    /** The drawable resource an image button shows (one whose placeholder carries its word shows that word's). */
    public static int drawableOf(View v) {
        return shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
    }

    /** Whether {@code left} stands left of {@code right}, the two on one row of their window. */
    public static boolean leftOfOnRow(View left, View right) {
        int[] l = new int[2], r = new int[2];
        left.getLocationInWindow(l);
        right.getLocationInWindow(r);
        return l[0] + left.getWidth() <= r[0] && r[1] < l[1] + left.getHeight() && l[1] < r[1] + right.getHeight();
    }

    /** Whether the view shows whole in its window: on screen, with some size, none of it cut off. */
    public static boolean wholeInWindow(View v) {
        Rect shown = new Rect();
        return v.isShown() && v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth()
                && shown.height() == v.getHeight() && shown.height() > 0;
    }

    /** The visible view showing exactly this text, or null. */
    public static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the centre of the view's part on screen as a finger does: ACTION_DOWN and ACTION_UP dispatched through
     * its window's root view (so a list row whose focusable child would keep the tap from the list keeps
     * it here too), then the main looper runs past the pressed state, after which a list clicks its row.
     */
    public static void fingerTap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(shown)) {
            throw new AssertionError("not on screen: " + v);
        }
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        View root = v.getRootView();
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, y, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        advance(ViewConfiguration.getPressedStateDuration());
    }

    /**
     * Drags a finger through the window of {@code root} from (x, fromY) to (x, toY) in ten moves, as a
     * person scrolls a screen, then lets the fling settle.
     */
    public static void fingerDrag(View root, float x, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        int steps = 10;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float y = fromY + (toY - fromY) * Math.min(i, steps) / steps;
            MotionEvent event = MotionEvent.obtain(down, down + 20L * i, action, x, y, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        advance(1000);
    }

    /** The download library's service (declared by its AAR), bound as Android would bind it. */
    protected static void downloaderServiceRuns() {
        Class<FileDownloadService.SeparateProcessService> type = FileDownloadService.SeparateProcessService.class;
        Intent bind = new Intent(app(), type);
        shadowOf(app()).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.setupService(type).onBind(bind));
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the given one started, or null. */
    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** Starts the activity that {@code from} started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("nothing was started from " + from.getClass().getSimpleName());
        }
        if (!expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but "
                    + next.getComponent().getClassName() + " was started");
        }
        return launch(expected, next);
    }
}
