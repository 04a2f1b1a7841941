/*
 * Maps AppBean objects to the APP_BEAN table for greenDAO. Properties fixes each field's column
 * ordinal and name, and createTable and dropTable issue the DDL. bindValues writes a bean into a
 * prepared statement, and the readEntity methods build or refill a bean from a cursor row. All of
 * these rely on the same column order, 0 to 9, so a column change has to be made in each of them.
 * The _id column is the key: a null id is left unbound so SQLite assigns one, and
 * updateKeyAfterInsert copies it back into the bean.
 */
package com.almevel.mumuclass.lib_common.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.almevel.mumuclass.lib_common.entity.applist.AppBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "APP_BEAN".
*/
public class AppBeanDao extends AbstractDao<AppBean, Long> {

    /**
     * createTable and dropTable write the table name out again instead of reading this constant.
     */
    public static final String TABLENAME = "APP_BEAN";

    /**
     * Properties of entity AppBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and marked as primary key; this is the column that getKey, hasKey and readKey
         * work with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as int, so the column is NOT NULL and a bean whose appId was never set stores
         * 0.
         */
        public final static Property AppId = new Property(1, int.class, "appId", false, "APP_ID");
        public final static Property PackeName = new Property(2, String.class, "packeName", false, "PACKE_NAME");
        public final static Property AppName = new Property(3, String.class, "appName", false, "APP_NAME");
        public final static Property DownloadUrl = new Property(4, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property IconUrl = new Property(5, String.class, "iconUrl", false, "ICON_URL");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property AppSize = new Property(7, int.class, "appSize", false, "APP_SIZE");
        public final static Property Progress = new Property(8, int.class, "progress", false, "PROGRESS");
        public final static Property LocalPath = new Property(9, String.class, "localPath", false, "LOCAL_PATH");
    }


    public AppBeanDao(DaoConfig config) {
        super(config);
    }
    
    public AppBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "APP_BEAN" (...)
        // and does nothing if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive int fields become NOT NULL INTEGER columns and String fields become nullable
        // TEXT; _id as INTEGER PRIMARY KEY is SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"APP_ID\" INTEGER NOT NULL ," + // 1: appId
                "\"PACKE_NAME\" TEXT," + // 2: packeName
                "\"APP_NAME\" TEXT," + // 3: appName
                "\"DOWNLOAD_URL\" TEXT," + // 4: downloadUrl
                "\"ICON_URL\" TEXT," + // 5: iconUrl
                "\"TYPE\" INTEGER NOT NULL ," + // 6: type
                "\"APP_SIZE\" INTEGER NOT NULL ," + // 7: appSize
                "\"PROGRESS\" INTEGER NOT NULL ," + // 8: progress
                "\"LOCAL_PATH\" TEXT);"); // 9: localPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppBean entity) {
        // Statements can be reused, and SQLite keeps bindings until they are cleared. Without
        // this, a null field left unbound would keep the previous bean's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which is NULL, so the INTEGER PRIMARY KEY column
        // gets a fresh rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement parameters are 1-based, so the column at ordinal n binds at n + 1; appId has
        // ordinal 1 and binds at 2.
        stmt.bindLong(2, entity.getAppId());
 
        String packeName = entity.getPackeName();
        if (packeName != null) {
            stmt.bindString(3, packeName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(4, appName);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(5, downloadUrl);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
        // The int columns are bound without a null check because they can never be null.
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getAppSize());
        stmt.bindLong(9, entity.getProgress());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(10, localPath);
        }
    }

    /**
     * Repeats the bindings above for the platform SQLiteStatement, so both overloads have to
     * change together when a column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getAppId());
 
        String packeName = entity.getPackeName();
        if (packeName != null) {
            stmt.bindString(3, packeName);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(4, appName);
        }
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(5, downloadUrl);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
        stmt.bindLong(7, entity.getType());
        stmt.bindLong(8, entity.getAppSize());
        stmt.bindLong(9, entity.getProgress());
 
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(10, localPath);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(AppBean entity, long rowId) {
        // After an insert, a bean that had a null id now holds the rowid SQLite gave it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppBean entity) {
        // Unlike getKey, this has no null check, so a null entity throws a NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public AppBean readEntity(Cursor cursor, int offset) {
        // Every index is shifted by offset: with offset 3, the id comes from column 3 and
        // localPath from column 12. The isNull check on the id keeps a NULL _id as null; getLong
        // alone would read it as 0.
        AppBean entity = new AppBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // appId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packeName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // downloadUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconUrl
            cursor.getInt(offset + 6), // type
            cursor.getInt(offset + 7), // appSize
            cursor.getInt(offset + 8), // progress
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // localPath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppBean entity, int offset) {
        // Refills an existing bean in place, reading the same ten columns in the same order as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppId(cursor.getInt(offset + 1));
        entity.setPackeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownloadUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setAppSize(cursor.getInt(offset + 7));
        entity.setProgress(cursor.getInt(offset + 8));
        entity.setLocalPath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL value gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

}
