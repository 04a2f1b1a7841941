/* Stand-in for LitePal 1.x (org.litepal.android:core, not served on Maven Central): the SQLite file
 * the model tables live in. Written from the app's callers. */
package org.litepal.crud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePalApplication;

/**
 * The one database of the app ("litepal.db" in the app's database folder). Tables are not declared
 * up front: ModelTable creates each model's table, and adds columns for new fields, on first use.
 */
final class LitePalDatabase extends SQLiteOpenHelper {

    static final String NAME = "litepal.db";

    private static LitePalDatabase instance;

    private final Context context;

    private LitePalDatabase(Context context) {
        super(context, NAME, null, 1);
        this.context = context;
    }

    /** The database of the current application (a new application, as in each test run, gets its own). */
    static synchronized LitePalDatabase get() {
        Context current = LitePalApplication.getContext();
        if (instance == null || instance.context != current) {
            if (instance != null) {
                instance.close();
            }
            instance = new LitePalDatabase(current);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
