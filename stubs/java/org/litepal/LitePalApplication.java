/* Stand-in for LitePal 1.x (org.litepal.android:core, not served on Maven Central): the app's
 * Application base class and the place the database stand-in (org.litepal.crud.DataSupport) gets its
 * Context from. Written from the app's callers. */
package org.litepal;

import android.app.Application;
import android.content.Context;

/** Holds the application Context the database is opened with. */
public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    /** For applications that do not extend LitePalApplication: call once in Application.onCreate. */
    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
    }

    /** The Context given to initialize (or this application); throws when neither happened. */
    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePalApplication.initialize(context) was not called");
        }
        return sContext;
    }
}
