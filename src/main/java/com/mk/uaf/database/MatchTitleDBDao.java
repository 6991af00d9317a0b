/*
 * Maps MatchTitleDB entities to a two-column table whose text primary key is the match id and
 * whose other column is the title. It creates and drops that table, binds entity fields to insert
 * and update statements, and reads entities and keys back from cursor rows. The AbstractDao base
 * calls these hooks in its insert, update and load operations.
 */
package com.mk.uaf.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MATCH_TITLE_DB".
*/
public class MatchTitleDBDao extends AbstractDao<MatchTitleDB, String> {

    public static final String TABLENAME = "MATCH_TITLE_DB";

    /**
     * Properties of entity MatchTitleDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position in the row, as read by readKey and readEntity, and
         * the true flag marks MatchId as the primary key.
         */
        public final static Property MatchId = new Property(0, String.class, "matchId", true, "MATCH_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    };


    public MatchTitleDBDao(DaoConfig config) {
        super(config);
    }
    
    public MatchTitleDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the statement gets IF NOT EXISTS, which the upgrade to version
        // 7 uses so that an existing table is left alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MATCH_TITLE_DB\" (" +
                "\"MATCH_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: matchId
                "\"TITLE\" TEXT);"); // 1: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MATCH_TITLE_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MatchTitleDB entity) {
        // Bindings are cleared first so a null field is written as NULL rather than a value left
        // over from the previous entity. SQLite bind indices start at 1, one above the property
        // ordinal.
        stmt.clearBindings();
 
        String matchId = entity.getMatchId();
        if (matchId != null) {
            stmt.bindString(1, matchId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and column 0 is the key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MatchTitleDB readEntity(Cursor cursor, int offset) {
        MatchTitleDB entity = new MatchTitleDB(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // matchId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // title
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MatchTitleDB entity, int offset) {
        entity.setMatchId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MatchTitleDB entity, long rowId) {
        // The key is the text matchId rather than the SQLite row id, so the entity's own value is
        // returned and rowId is ignored.
        return entity.getMatchId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MatchTitleDB entity) {
        if(entity != null) {
            return entity.getMatchId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls on these entities.
        return true;
    }
    
}
