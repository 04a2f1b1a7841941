/* Stand-in for Tencent's IM demo module (com.tencent.qcloud.*, not a published library): written from this app's callers. */
package com.tencent.qcloud.timchat.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Tells whether any of the app's activities is started (the app is in the foreground). */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static Foreground instance;
    private Application application;
    private int started;

    /**
     * Registers with the application once; later calls for it return the same instance. A new
     * application (the app started again in this process) gets a new instance that counts its own
     * activities.
     */
    public static synchronized Foreground init(Application application) {
        if (instance == null || instance.application != application) {
            instance = new Foreground();
            instance.application = application;
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /** The registered instance; call init first. */
    public static synchronized Foreground get() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised, call init(Application) first");
        }
        return instance;
    }

    public synchronized boolean isForeground() {
        return started > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (started > 0) {
            started--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
