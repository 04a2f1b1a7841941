/* Stand-in for LitePal 1.x (org.litepal.android:core, not served on Maven Central): maps a model class
 * to its table by reflection. Written from the app's callers. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The table of one model class: named after the class, with "id INTEGER PRIMARY KEY AUTOINCREMENT"
 * and one column per non-static, non-transient field (of the class and its superclasses below
 * DataSupport) whose type is a primitive, a boxed primitive, String or java.util.Date. Booleans are
 * stored as 0/1, Dates as milliseconds. A field named "id" of type int/long mirrors the row id.
 * Fields of other types are not stored.
 */
final class ModelTable {

    private static final Map<Class<?>, ModelTable> TABLES = new HashMap<Class<?>, ModelTable>();
    /** The database the tables in TABLES were checked against. */
    private static LitePalDatabase tablesDatabase;

    private final String name;
    private final Class<?> modelClass;
    private final List<Field> columns = new ArrayList<Field>();
    private Field idField;

    static synchronized ModelTable of(Class<?> modelClass) {
        if (!DataSupport.class.isAssignableFrom(modelClass)) {
            throw new IllegalArgumentException(modelClass.getName() + " does not extend DataSupport");
        }
        LitePalDatabase database = LitePalDatabase.get();
        if (database != tablesDatabase) {
            TABLES.clear();
            tablesDatabase = database;
        }
        ModelTable table = TABLES.get(modelClass);
        if (table == null) {
            table = new ModelTable(modelClass);
            // Each model's table is created, and any missing columns are added, the first time the
            // class is used here, with no mapping list or version number. LitePal 1.x instead
            // builds the tables of the classes listed in litepal.xml when the database is created,
            // and changes them only when the version in that file is raised.
            table.createOrUpgrade(database.getWritableDatabase());
            TABLES.put(modelClass, table);
        }
        return table;
    }

    private ModelTable(Class<?> modelClass) {
        this.modelClass = modelClass;
        this.name = modelClass.getSimpleName();
        Set<String> seen = new HashSet<String>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                String key = f.getName().toLowerCase(Locale.US);
                if (!seen.add(key)) {
                    continue; // a subclass field hides the superclass one
                }
                if (key.equals("id")) {
                    if (f.getType() == int.class || f.getType() == long.class
                            || f.getType() == Integer.class || f.getType() == Long.class) {
                        f.setAccessible(true);
                        idField = f;
                    }
                    continue;
                }
                if (sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    columns.add(f);
                }
            }
        }
    }

    String quotedName() {
        return quote(name);
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return null;
    }

    /** Creates the table when missing and adds a column for every field the table lacks. */
    private void createOrUpgrade(SQLiteDatabase db) {
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName())
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns) {
            create.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
        }
        db.execSQL(create.append(')').toString());
        Set<String> existing = new HashSet<String>();
        Cursor info = db.rawQuery("PRAGMA table_info(" + quotedName() + ")", null);
        try {
            int nameIndex = info.getColumnIndexOrThrow("name");
            while (info.moveToNext()) {
                existing.add(info.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            info.close();
        }
        for (Field f : columns) {
            if (!existing.contains(f.getName().toLowerCase(Locale.US))) {
                db.execSQL("ALTER TABLE " + quotedName() + " ADD COLUMN " + quote(f.getName()) + " " + sqlType(f.getType()));
            }
        }
    }

    /** The field values of a model object, by column. */
    ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns) {
                String column = f.getName();
                Object v = f.get(model);
                if (v == null) {
                    values.putNull(column);
                } else if (v instanceof Boolean) {
                    values.put(column, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Date) {
                    values.put(column, ((Date) v).getTime());
                } else if (v instanceof Character) {
                    values.put(column, String.valueOf(v));
                } else if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
                    values.put(column, ((Number) v).intValue());
                } else if (v instanceof Long) {
                    values.put(column, (Long) v);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(column, ((Number) v).doubleValue());
                } else {
                    values.put(column, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** Records the row id on the object (0 = no row). */
    void assignId(DataSupport model, long id) {
        model.baseObjId = id;
        if (idField != null) {
            try {
                Class<?> t = idField.getType();
                if (t == int.class || t == Integer.class) {
                    idField.set(model, (int) id);
                } else {
                    idField.set(model, id);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A new model object filled from the cursor's current row. */
    Object fromCursor(Cursor cursor) {
        try {
            Constructor<?> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            DataSupport model = (DataSupport) ctor.newInstance();
            for (Field f : columns) {
                int index = cursor.getColumnIndex(f.getName());
                if (index < 0) {
                    continue;
                }
                f.set(model, read(cursor, index, f.getType()));
            }
            assignId(model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            return model;
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(modelClass.getName() + " needs a constructor without parameters", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        boolean isNull = c.isNull(i);
        if (type == int.class) return isNull ? 0 : c.getInt(i);
        if (type == long.class) return isNull ? 0L : c.getLong(i);
        if (type == short.class) return isNull ? (short) 0 : c.getShort(i);
        if (type == byte.class) return isNull ? (byte) 0 : (byte) c.getInt(i);
        if (type == boolean.class) return !isNull && c.getInt(i) != 0;
        if (type == float.class) return isNull ? 0f : c.getFloat(i);
        if (type == double.class) return isNull ? 0d : c.getDouble(i);
        if (type == char.class) {
            String s = isNull ? null : c.getString(i);
            return s == null || s.isEmpty() ? '\0' : s.charAt(0);
        }
        if (isNull) return null;
        if (type == Integer.class) return c.getInt(i);
        if (type == Long.class) return c.getLong(i);
        if (type == Short.class) return c.getShort(i);
        if (type == Byte.class) return (byte) c.getInt(i);
        if (type == Boolean.class) return c.getInt(i) != 0;
        if (type == Float.class) return c.getFloat(i);
        if (type == Double.class) return c.getDouble(i);
        if (type == Character.class) {
            String s = c.getString(i);
            return s.isEmpty() ? null : s.charAt(0);
        }
        if (type == Date.class) return new Date(c.getLong(i));
        return c.getString(i);
    }
}
