/*
 * Maps NotificationDB objects to and from rows of the NOTIFICATION_DB table through greenDAO's
 * AbstractDao, using seven columns in the order fixed by Properties. Every column except _id is
 * TEXT, so bindValues and readEntity move strings straight through with no conversion, and null
 * fields become SQL NULL and back. The entity has no relations, so this DAO keeps no session and
 * does not override attachEntity.
 */
package com.mk.uaf.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NOTIFICATION_DB".
*/
public class NotificationDBDao extends AbstractDao<NotificationDB, Long> {

    public static final String TABLENAME = "NOTIFICATION_DB";

    /**
     * Properties of entity NotificationDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 equal the cursor offsets in readEntity and are one less than the bind
         * indices in bindValues, e.g. MatchId is ordinal 6 and bind slot 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property ImageId = new Property(5, String.class, "imageId", false, "IMAGE_ID");
        public final static Property MatchId = new Property(6, String.class, "matchId", false, "MATCH_ID");
    };


    public NotificationDBDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed to the base class only; nothing in this DAO uses it.
     */
    public NotificationDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the SQLite rowid, so inserting a notification with a
        // null id gets a new key; without ifNotExists this statement fails if the table already
        // exists.
        db.execSQL("CREATE TABLE " + constraint + "\"NOTIFICATION_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"MESSAGE\" TEXT," + // 2: message
                "\"TIME\" TEXT," + // 3: time
                "\"TYPE\" TEXT," + // 4: type
                "\"IMAGE_ID\" TEXT," + // 5: imageId
                "\"MATCH_ID\" TEXT);"); // 6: matchId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NOTIFICATION_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NotificationDB entity) {
        // The statement may be reused, so earlier bindings are cleared; any null field below is
        // then left unbound and stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        String time = entity.getTime();
        if (time != null) {
            // time is stored as the same text it holds, with no date conversion.
            stmt.bindString(4, time);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindString(6, imageId);
        }
 
        String matchId = entity.getMatchId();
        if (matchId != null) {
            stmt.bindString(7, matchId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NotificationDB readEntity(Cursor cursor, int offset) {
        // Builds a new instance from the columns starting at offset, in the same order as the
        // constructor parameters.
        NotificationDB entity = new NotificationDB(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // imageId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // matchId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NotificationDB entity, int offset) {
        // Refills an existing instance in place; a NULL column sets the matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImageId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMatchId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NotificationDB entity, long rowId) {
        // The SQLite rowId is the generated key, so it is set on the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NotificationDB entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base class write the generated key back into the entity after an insert.
        return true;
    }
    
}
