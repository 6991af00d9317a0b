/*
 * Maps NewsItemDB objects to and from rows of the NEWS_ITEM_DB table through greenDAO's
 * AbstractDao, using the eleven columns listed in Properties in a fixed order. Writing goes
 * through bindValues, which converts dates to numbers and the main flag to 1 or 0; reading goes
 * through readEntity, which reverses both conversions and turns SQL NULL back into null. After an
 * insert the generated row id is written back into the entity, and attachEntity hands each managed
 * entity the DaoSession kept here, which NewsItemDB needs to load its category connectors lazily.
 */
package com.mk.uaf.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NEWS_ITEM_DB".
*/
public class NewsItemDBDao extends AbstractDao<NewsItemDB, Long> {

    public static final String TABLENAME = "NEWS_ITEM_DB";

    /**
     * Properties of entity NewsItemDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals run 0 to 10 and match both the cursor offsets in readEntity and, plus one, the
         * bind indices in bindValues; for example Type is ordinal 10, cursor offset+10 and bind
         * slot 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NewsId = new Property(1, String.class, "newsId", false, "NEWS_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(3, String.class, "description", false, "DESCRIPTION");
        public final static Property PubDate = new Property(4, java.util.Date.class, "pubDate", false, "PUB_DATE");
        public final static Property UpdatedDate = new Property(5, java.util.Date.class, "updatedDate", false, "UPDATED_DATE");
        public final static Property Thumbnail = new Property(6, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property MainImageThumbnail = new Property(7, String.class, "mainImageThumbnail", false, "MAIN_IMAGE_THUMBNAIL");
        public final static Property Link = new Property(8, String.class, "link", false, "LINK");
        /**
         * Declared as Boolean but stored in an INTEGER column as 1 or 0.
         */
        public final static Property Main = new Property(9, Boolean.class, "main", false, "MAIN");
        public final static Property Type = new Property(10, String.class, "type", false, "TYPE");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * attachEntity passes null on, and getNewsCategoryConnectorList on those entities throws
     * DaoException.
     */
    private DaoSession daoSession;


    public NewsItemDBDao(DaoConfig config) {
        super(config);
    }
    
    public NewsItemDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PUB_DATE, UPDATED_DATE and MAIN are INTEGER columns because dates and the flag are
        // written as numbers; NEWS_ID is TEXT since newsId is a String.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_ITEM_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NEWS_ID\" TEXT," + // 1: newsId
                "\"TITLE\" TEXT," + // 2: title
                "\"DESCRIPTION\" TEXT," + // 3: description
                "\"PUB_DATE\" INTEGER," + // 4: pubDate
                "\"UPDATED_DATE\" INTEGER," + // 5: updatedDate
                "\"THUMBNAIL\" TEXT," + // 6: thumbnail
                "\"MAIN_IMAGE_THUMBNAIL\" TEXT," + // 7: mainImageThumbnail
                "\"LINK\" TEXT," + // 8: link
                "\"MAIN\" INTEGER," + // 9: main
                "\"TYPE\" TEXT);"); // 10: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_ITEM_DB\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewsItemDB entity) {
        // Clearing first keeps a value bound for a previous entity from leaking into a field that
        // is null now; unbound slots are stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String newsId = entity.getNewsId();
        if (newsId != null) {
            stmt.bindString(2, newsId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
 
        // Dates are stored as milliseconds since the epoch.
        java.util.Date pubDate = entity.getPubDate();
        if (pubDate != null) {
            // Example: a Date one second after the epoch binds 1000.
            stmt.bindLong(5, pubDate.getTime());
        }
 
        java.util.Date updatedDate = entity.getUpdatedDate();
        if (updatedDate != null) {
            stmt.bindLong(6, updatedDate.getTime());
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(7, thumbnail);
        }
 
        String mainImageThumbnail = entity.getMainImageThumbnail();
        if (mainImageThumbnail != null) {
            stmt.bindString(8, mainImageThumbnail);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(9, link);
        }
 
        Boolean main = entity.getMain();
        if (main != null) {
            // true binds 1 and false binds 0; a null flag stays unbound and is stored as NULL,
            // which stays distinct from false.
            stmt.bindLong(10, main ? 1l: 0l);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(11, type);
        }
    }

    /** @inheritdoc */
    @Override
    protected void attachEntity(NewsItemDB entity) {
        // Gives each loaded or inserted entity the session, so its to-many list can be resolved.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is where this entity's columns begin in the cursor; the key is always the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsItemDB readEntity(Cursor cursor, int offset) {
        NewsItemDB entity = new NewsItemDB(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // newsId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // description
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // pubDate
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // updatedDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // thumbnail
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mainImageThumbnail
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // link
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // main
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsItemDB entity, int offset) {
        // Overwrites every field of an existing instance, setting a field to null where its column
        // is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNewsId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPubDate(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setUpdatedDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setThumbnail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMainImageThumbnail(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLink(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMain(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewsItemDB entity, long rowId) {
        // The SQLite rowId is the generated key; DatabaseController reads it for the connectors.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewsItemDB entity) {
        // A null entity has no key, so null is returned instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class call updateKeyAfterInsert so the generated row id
        // lands in the entity.
        return true;
    }
    
}
