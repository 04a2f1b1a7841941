/*
 * Maps UploadResInfo objects to rows of the UPLOAD_RES_INFO table for greenDAO. Four places
 * describe the same fifteen columns in the same order: the Properties indices, the column list in
 * createTable, the 1-based bind positions in both bindValues methods, and the 0-based cursor
 * offsets in readEntity. A column change must be made in all four. Strings are bound only when not
 * null, so a null field is stored as SQL NULL and read back as null, while int columns are always
 * bound and read. DaoMaster creates and drops the table, and DaoSession builds the instance it
 * uses.
 */
package com.almevel.mumuclass.lib_common.DB.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.almevel.mumuclass.lib_common.entity.UploadResInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "UPLOAD_RES_INFO".
 * The selection state of an item (isSelected) belongs to the screen and is not stored.
*/
public class UploadResInfoDao extends AbstractDao<UploadResInfo, Long> {

    /**
     * Queries built on this DAO use this name, so it must match the name quoted in createTable and
     * dropTable.
     */
    public static final String TABLENAME = "UPLOAD_RES_INFO";

    /**
     * Properties of entity UploadResInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Index 0 is the primary key, stored in the _id column. Its type is primitive long, so an
         * entity never has a null id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property ChapterId = new Property(1, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        /**
         * int properties map to INTEGER NOT NULL columns and are bound without a null check.
         */
        public final static Property FileCategory = new Property(3, int.class, "fileCategory", false, "FILE_CATEGORY");
        public final static Property FileId = new Property(4, String.class, "fileId", false, "FILE_ID");
        public final static Property FileName = new Property(5, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(6, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileSize = new Property(7, String.class, "fileSize", false, "FILE_SIZE");
        public final static Property FileType = new Property(8, String.class, "fileType", false, "FILE_TYPE");
        public final static Property Location = new Property(9, String.class, "location", false, "LOCATION");
        public final static Property Progress = new Property(10, int.class, "progress", false, "PROGRESS");
        public final static Property Size = new Property(11, String.class, "size", false, "SIZE");
        public final static Property State = new Property(12, int.class, "state", false, "STATE");
        public final static Property Suffix = new Property(13, String.class, "suffix", false, "SUFFIX");
        public final static Property Thumbnails = new Property(14, String.class, "thumbnails", false, "THUMBNAILS");
    }


    public UploadResInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UploadResInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "UPLOAD_RES_INFO"
        // (...), which does nothing when the table exists. With false it fails on an existing
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, an INTEGER PRIMARY KEY column is the rowid, so the value bound at position 1
        // becomes the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_RES_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," + // 0: id
                "\"CHAPTER_ID\" TEXT," + // 1: chapterId
                "\"DATE\" TEXT," + // 2: date
                "\"FILE_CATEGORY\" INTEGER NOT NULL," + // 3: fileCategory
                "\"FILE_ID\" TEXT," + // 4: fileId
                "\"FILE_NAME\" TEXT," + // 5: fileName
                "\"FILE_PATH\" TEXT," + // 6: filePath
                "\"FILE_SIZE\" TEXT," + // 7: fileSize
                "\"FILE_TYPE\" TEXT," + // 8: fileType
                "\"LOCATION\" TEXT," + // 9: location
                "\"PROGRESS\" INTEGER NOT NULL," + // 10: progress
                "\"SIZE\" TEXT," + // 11: size
                "\"STATE\" INTEGER NOT NULL," + // 12: state
                "\"SUFFIX\" TEXT," + // 13: suffix
                "\"THUMBNAILS\" TEXT);"); // 14: thumbnails
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing throws instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_RES_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadResInfo entity) {
        // The statement is reused from one entity to the next, and a null string skips its bind.
        // Without this clear, the previous entity's value would stay at that position.
        stmt.clearBindings();
        // Bind positions are one more than the Properties index: id goes to 1, and thumbnails,
        // index 14, goes to 15.
        stmt.bindLong(1, entity.getId());
 
        String chapterId = entity.getChapterId();
        // A null string is left unbound, and after clearBindings that position inserts NULL.
        if (chapterId != null) {
            stmt.bindString(2, chapterId);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
        // fileCategory is bound directly because its column is NOT NULL, so there is no null path
        // here.
        stmt.bindLong(4, entity.getFileCategory());
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(5, fileId);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
 
        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(8, fileSize);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(9, fileType);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(10, location);
        }
        stmt.bindLong(11, entity.getProgress());
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(12, size);
        }
        stmt.bindLong(13, entity.getState());
 
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(14, suffix);
        }
 
        String thumbnails = entity.getThumbnails();
        if (thumbnails != null) {
            stmt.bindString(15, thumbnails);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadResInfo entity) {
        // The same binding as the DatabaseStatement overload, for the platform SQLiteStatement. A
        // change to one must be mirrored in the other.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(2, chapterId);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
        stmt.bindLong(4, entity.getFileCategory());
 
        String fileId = entity.getFileId();
        if (fileId != null) {
            stmt.bindString(5, fileId);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(6, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
 
        String fileSize = entity.getFileSize();
        if (fileSize != null) {
            stmt.bindString(8, fileSize);
        }
 
        String fileType = entity.getFileType();
        if (fileType != null) {
            stmt.bindString(9, fileType);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(10, location);
        }
        stmt.bindLong(11, entity.getProgress());
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(12, size);
        }
        stmt.bindLong(13, entity.getState());
 
        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(14, suffix);
        }
 
        String thumbnails = entity.getThumbnails();
        if (thumbnails != null) {
            stmt.bindString(15, thumbnails);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public UploadResInfo readEntity(Cursor cursor, int offset) {
        UploadResInfo entity = new UploadResInfo();
        // Builds an empty entity and hands it to the three-argument readEntity, so both read paths
        // fill the fields the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UploadResInfo entity, int offset) {
        // offset is where this entity's columns begin in the cursor. With offset 0, FILE_CATEGORY
        // is column 3; if the block began at offset 5, it would be column 8.
        entity.setId(cursor.getLong(offset + 0));
        // TEXT columns check isNull first, so a NULL column sets the field to null.
        entity.setChapterId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // INTEGER columns are read with getInt and no null check, which the NOT NULL constraint
        // backs.
        entity.setFileCategory(cursor.getInt(offset + 3));
        entity.setFileId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFileName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileSize(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocation(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProgress(cursor.getInt(offset + 10));
        entity.setSize(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setState(cursor.getInt(offset + 12));
        entity.setSuffix(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setThumbnails(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UploadResInfo entity, long rowId) {
        // After an insert, the SQLite row id is the _id value. Writing it back into the entity
        // lets later updates and deletes find the row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UploadResInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UploadResInfo entity) {
        // Always throws UnsupportedOperationException, so callers must not ask this DAO whether an
        // entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
