package com.almevel.test;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.almevel.stubserver.SchoolServer;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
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
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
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
