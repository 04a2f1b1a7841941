/* Stand-in for LitePal 1.x (org.litepal.android:core, not served on Maven Central): an object-relational
 * layer over Android's SQLite. A model class extends DataSupport; each model class gets its own table
 * (named after the class) with an auto "id" primary key and one column per field of a simple type.
 * Written from the app's callers. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of stored models. Instance side: save() inserts the object (or updates its row once it
 * is saved), delete() removes its row, isSaved() tells whether it has one. Static side: where(...)
 * queries, findAll, deleteAll. Conditions are a clause with ? placeholders followed by the values.
 */
public class DataSupport {

    /** The id of this object's row; 0 while it has none. */
    long baseObjId;

    /** True once the object has a row (it was saved or it was loaded from the table). */
    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** The id of this object's row (0 while unsaved). */
    public long getBaseObjId() {
        return baseObjId;
    }

    /**
     * Inserts the object as a new row, or, when it already has one, writes all its fields to that
     * row. Returns false when the database refused the write.
     */
    public synchronized boolean save() {
        ModelTable table = ModelTable.of(getClass());
        SQLiteDatabase db = LitePalDatabase.get().getWritableDatabase();
        ContentValues values = table.toValues(this);
        if (isSaved()) {
            int rows = db.update(table.quotedName(), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            if (rows > 0) {
                return true;
            }
            // the row was deleted meanwhile: store the object again as a new row
        }
        long id = db.insert(table.quotedName(), null, values);
        if (id == -1) {
            return false;
        }
        table.assignId(this, id);
        return true;
    }

    /** Deletes this object's row; afterwards the object counts as unsaved. Returns the rows deleted. */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        ModelTable table = ModelTable.of(getClass());
        int rows = LitePalDatabase.get().getWritableDatabase()
                .delete(table.quotedName(), "id = ?", new String[]{String.valueOf(baseObjId)});
        table.assignId(this, 0);
        return rows;
    }

    /** Starts a query: conditions[0] is the WHERE clause with ? placeholders, the rest are its values. */
    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.where(conditions);
        return query;
    }

    /** All rows of the model's table (in id order), or only the rows with the given ids. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        ModelTable table = ModelTable.of(modelClass);
        String selection = null;
        String[] args = null;
        if (ids != null && ids.length > 0) {
            StringBuilder in = new StringBuilder("id IN (");
            args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                in.append(i == 0 ? "?" : ", ?");
                args[i] = String.valueOf(ids[i]);
            }
            selection = in.append(')').toString();
        }
        return query(table, modelClass, selection, args, "id", null);
    }

    /**
     * Deletes the model's rows matching the conditions (conditions[0] the clause with ? placeholders,
     * the rest its values); all rows when no conditions are given. Returns the rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        ModelTable table = ModelTable.of(modelClass);
        String[] clause = ClusterQuery.split(conditions);
        return LitePalDatabase.get().getWritableDatabase()
                .delete(table.quotedName(), clause[0], ClusterQuery.args(conditions));
    }

    static <T> List<T> query(ModelTable table, Class<T> modelClass, String selection, String[] args,
                             String orderBy, String limit) {
        SQLiteDatabase db = LitePalDatabase.get().getReadableDatabase();
        Cursor cursor = db.query(table.quotedName(), null, selection, args, null, null, orderBy, limit);
        List<T> result = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                result.add(modelClass.cast(table.fromCursor(cursor)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }
}
