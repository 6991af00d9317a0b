/*
 * Maps NewsCategoryConnector objects to and from rows of the NEWS_CATEGORY_CONNECTOR table on top
 * of greenDAO's AbstractDao, keyed by the _id column. The base class drives inserts, loads and
 * updates through bindValues, readKey, readEntity and updateKeyAfterInsert, which all follow the
 * column order fixed by Properties. The DAO also serves the to-many list of NewsItemDB by looking
 * up the connector rows whose NEWS_ID equals a given item row id, through one prepared query kept
 * in a field shared by all callers.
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
 * DAO for table "NEWS_CATEGORY_CONNECTOR".
*/
public class NewsCategoryConnectorDao extends AbstractDao<NewsCategoryConnector, Long> {

    public static final String TABLENAME = "NEWS_CATEGORY_CONNECTOR";

    /**
     * Properties of entity NewsCategoryConnector.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal: it is the cursor offset used by readEntity and
         * one less than the bind index used in bindValues, so Id is column 0 and bind slot 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NewsId = new Property(1, Long.class, "newsId", false, "NEWS_ID");
        public final static Property CategoryId = new Property(2, Long.class, "categoryId", false, "CATEGORY_ID");
    };

    /**
     * Built lazily on the first relation lookup and reused afterwards; access to the null check is
     * guarded by the lock on this DAO.
     */
    private Query<NewsCategoryConnector> newsItemDB_NewsCategoryConnectorListQuery;

    public NewsCategoryConnectorDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This DAO keeps no reference to the session, because its entities have no relations of their
     * own to resolve.
     */
    public NewsCategoryConnectorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without ifNotExists the plain CREATE TABLE makes SQLite fail when the table already
        // exists; _id INTEGER PRIMARY KEY aliases the SQLite rowid, so a row inserted with a null
        // id gets a fresh key.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_CATEGORY_CONNECTOR\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NEWS_ID\" INTEGER," + // 1: newsId
                "\"CATEGORY_ID\" INTEGER);"); // 2: categoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_CATEGORY_CONNECTOR\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewsCategoryConnector entity) {
        // Statements are reused between entities, so old bindings are cleared first; a null field
        // is then simply left unbound and stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long newsId = entity.getNewsId();
        if (newsId != null) {
            stmt.bindLong(2, newsId);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(3, categoryId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 of this entity's block is _id; a NULL key comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsCategoryConnector readEntity(Cursor cursor, int offset) {
        NewsCategoryConnector entity = new NewsCategoryConnector(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // newsId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // categoryId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsCategoryConnector entity, int offset) {
        // Refills an existing instance in place, using the same column layout as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewsCategoryConnector entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewsCategoryConnector entity) {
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
    
    /** Internal query to resolve the "newsCategoryConnectorList" to-many relationship of NewsItemDB. */
    public List<NewsCategoryConnector> _queryNewsItemDB_NewsCategoryConnectorList(Long newsId) {
        // The query is built once with a placeholder and then run per thread with the row id as
        // its parameter.
        synchronized (this) {
            // The null check and the build run under the lock, so concurrent first calls create a
            // single shared query.
            if (newsItemDB_NewsCategoryConnectorListQuery == null) {
                QueryBuilder<NewsCategoryConnector> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.NewsId.eq(null));
                newsItemDB_NewsCategoryConnectorListQuery = queryBuilder.build();
            }
        }
        Query<NewsCategoryConnector> query = newsItemDB_NewsCategoryConnectorListQuery.forCurrentThread();
        query.setParameter(0, newsId);
        // Returns every connector row whose NEWS_ID equals the given NewsItemDB row id, for
        // example all category links of item row 7; an item with no links yields an empty list.
        return query.list();
    }

}
