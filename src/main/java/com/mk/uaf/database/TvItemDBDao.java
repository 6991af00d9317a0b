/*
 * Converts TvItemDB objects to rows of TV_ITEM_DB and back, through the hooks that greenDAO's
 * AbstractDao calls. Writing goes through bindValues, and reading goes through readKey and both
 * readEntity forms. All of them rely on the column order fixed in Properties and createTable.
 * After an insert, the row id SQLite assigns is copied into the entity. The one custom query lists
 * the items whose TV_DATA_ID equals a given TvDataDB id.
 */
package com.mk.uaf.database;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/** 
 * DAO for table "TV_ITEM_DB".
*/
public class TvItemDBDao extends AbstractDao<TvItemDB, Long> {

    public static final String TABLENAME = "TV_ITEM_DB";

    /**
     * Properties of entity TvItemDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's ordinal is the column's zero-based index in a cursor, and bindValues
         * uses that index plus one because SQLite parameters start at 1. Reordering the columns
         * means changing createTable, bindValues and both readEntity methods together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TvDataId = new Property(1, Long.class, "tvDataId", false, "TV_DATA_ID");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
    };

    /**
     * Built on first use by _queryTvDataDB_TvItemDBList and reused after that. It is only created
     * inside a block synchronized on this DAO.
     */
    private Query<TvItemDB> tvDataDB_TvItemDBListQuery;

    public TvItemDBDao(DaoConfig config) {
        super(config);
    }
    
    public TvItemDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is kept and the statement does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TV_ITEM_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TV_DATA_ID\" INTEGER," + // 1: tvDataId
                "\"TIME\" TEXT," + // 2: time
                "\"TEXT\" TEXT);"); // 3: text
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TV_ITEM_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TvItemDB entity) {
        // The statement may be reused between entities. Clearing it first means a field that is
        // null now is stored as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves _id unbound, so on insert SQLite's INTEGER PRIMARY KEY assigns a new
        // row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long tvDataId = entity.getTvDataId();
        if (tvDataId != null) {
            stmt.bindLong(2, tvDataId);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets these columns be read from a cursor where they do not start at index 0.
        // For example, with offset 2, _id is read from column 2.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TvItemDB readEntity(Cursor cursor, int offset) {
        TvItemDB entity = new TvItemDB(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // tvDataId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // text
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TvItemDB entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTvDataId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TvItemDB entity, long rowId) {
        // Receives the row id SQLite returned for the insert. Storing it in the entity lets later
        // updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TvItemDB entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "tvItemDBList" to-many relationship of TvDataDB. */
    public List<TvItemDB> _queryTvDataDB_TvItemDBList(Long tvDataId) {
        // The query is built once with a placeholder and then run per thread with the row id as
        // its parameter.
        synchronized (this) {
            if (tvDataDB_TvItemDBListQuery == null) {
                QueryBuilder<TvItemDB> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real TvDataDB id is supplied below with
                // setParameter.
                queryBuilder.where(Properties.TvDataId.eq(null));
                tvDataDB_TvItemDBListQuery = queryBuilder.build();
            }
        }
        // Each calling thread gets its own copy of the query, so concurrent callers can set
        // parameter 0 without affecting one another.
        Query<TvItemDB> query = tvDataDB_TvItemDBListQuery.forCurrentThread();
        query.setParameter(0, tvDataId);
        return query.list();
    }

}
