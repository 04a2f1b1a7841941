/* Stand-in for LitePal 1.x (org.litepal.android:core, not served on Maven Central): the query builder
 * returned by DataSupport.where(...). Written from the app's callers. */
package org.litepal.crud;

import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

/** A query on a model's table: where, order and limit, then find or count. */
public class ClusterQuery {

    private String[] conditions;
    private String orderBy;
    private String limit;

    ClusterQuery() {
    }

    /** conditions[0] is the WHERE clause with ? placeholders, the rest are its values. */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** An ORDER BY clause, e.g. "createTime desc". */
    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    /** At most this many rows. */
    public ClusterQuery limit(int value) {
        this.limit = String.valueOf(value);
        return this;
    }

    /** The matching rows as objects of the model class. */
    public <T> List<T> find(Class<T> modelClass) {
        ModelTable table = ModelTable.of(modelClass);
        return DataSupport.query(table, modelClass, split(conditions)[0], args(conditions), orderBy, limit);
    }

    /** The number of matching rows (limit is not applied). */
    public int count(Class<?> modelClass) {
        ModelTable table = ModelTable.of(modelClass);
        String clause = split(conditions)[0];
        String sql = "SELECT COUNT(*) FROM " + table.quotedName() + (clause == null ? "" : " WHERE " + clause);
        Cursor cursor = LitePalDatabase.get().getReadableDatabase().rawQuery(sql, args(conditions));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** [clause] of a conditions array; the clause is null when there are no conditions. */
    static String[] split(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null || conditions[0].trim().isEmpty()) {
            return new String[]{null};
        }
        return new String[]{conditions[0]};
    }

    /** The values of a conditions array (everything after the clause), or null when there are none. */
    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        int placeholders = 0;
        for (char c : conditions[0].toCharArray()) {
            if (c == '?') {
                placeholders++;
            }
        }
        if (placeholders != args.length) {
            throw new IllegalArgumentException("The parameters in conditions are incorrect: "
                    + placeholders + " placeholders, " + args.length + " values");
        }
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                throw new IllegalArgumentException("null value for placeholder " + (i + 1) + " in " + conditions[0]);
            }
        }
        return args;
    }
}
