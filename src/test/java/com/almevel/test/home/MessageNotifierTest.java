package com.almevel.test.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.almevel.activity.MainActivity;
import com.almevel.utils.NickNameCache;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;

import java.util.LinkedHashSet;
import java.util.Set;

/** A chat message that arrives while the app is in the background is announced in the status bar. */
public class MessageNotifierTest extends HomeTestBase {

    /** A student's phone sends a text to the teacher (t001) through the IM service. */
    private static void studentSends(String text) {
        TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        TIMManager.getInstance().sendElsewhere("s001", TIMConversationType.C2C, "t001", msg, null);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aStudentsMessageIsNotifiedOnlyWhileTheAppIsInTheBackground() {
        Set<Activity> started = new LinkedHashSet<>();
        app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity a) { started.add(a); }
            public void onActivityStopped(Activity a) { started.remove(a); }
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        // the login through the login screen logs in to IM and starts the notifier
        openHome("teacher");

        // in the foreground the sender's name is only looked up and kept
        NickNameCache.nickCache.remove("s001");
        studentSends("老师，作业交了。");
        waitUntil("the sender's name", () -> NickNameCache.nickCache.containsKey("s001"));
        assertEquals("李明", NickNameCache.nickCache.get("s001").getNickName());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // the Home key: every started activity of the app is paused and stopped
        Instrumentation instrumentation = new Instrumentation();
        for (Activity a : started.toArray(new Activity[0])) {
            instrumentation.callActivityOnPause(a);
            instrumentation.callActivityOnStop(a);
        }
        studentSends("老师，第二题怎么做？");
        waitUntil("the notification", () -> !shadowOf(notifications()).getAllNotifications().isEmpty());
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("李明", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("老师，第二题怎么做？", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("type", 0));
    }
}
