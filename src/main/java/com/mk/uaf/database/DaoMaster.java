/*
 * Creates and opens the local SQLite schema for seven greenDAO tables, each through its own DAO's
 * DDL. OpenHelper hands SCHEMA_VERSION to SQLiteOpenHelper, so Android calls onCreate for a new
 * database file and onUpgrade when the stored version differs. The constructor registers the same
 * seven DAO classes on an open database. newSession builds a DaoSession from the resulting config
 * map, by default with a session identity scope that hands back one cached object per key.
 */
package com.mk.uaf.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.Tag;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 7): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    private final static String TAG = Tag.getTag(DaoMaster.class);
    /**
     * Raising this makes existing installs run onUpgrade; with DevOpenHelper that drops every
     * table and its data.
     */
    public static final int SCHEMA_VERSION = 7;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MatchTitleDBDao.createTable(db, ifNotExists);
        NotificationDBDao.createTable(db, ifNotExists);
        NewsItemDBDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        NewsCategoryConnectorDao.createTable(db, ifNotExists);
        TvDataDBDao.createTable(db, ifNotExists);
        TvItemDBDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MatchTitleDBDao.dropTable(db, ifExists);
        NotificationDBDao.dropTable(db, ifExists);
        NewsItemDBDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        NewsCategoryConnectorDao.dropTable(db, ifExists);
        TvDataDBDao.dropTable(db, ifExists);
        TvItemDBDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogFile.i(TAG, "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because a new file has no tables yet, so a plain CREATE TABLE is
            // expected to succeed.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogFile.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so a table absent from the old file is skipped instead of raising
            // an SQL error.
            dropAllTables(db, true);
            // Rebuilds empty tables at the new version; every row stored before the upgrade is
            // gone.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // A DAO gets a DaoConfig in daoConfigMap only if it is registered here, so a session
        // cannot serve an unregistered DAO.
        super(db, SCHEMA_VERSION);
        registerDaoClass(MatchTitleDBDao.class);
        registerDaoClass(NotificationDBDao.class);
        registerDaoClass(NewsItemDBDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(NewsCategoryConnectorDao.class);
        registerDaoClass(TvDataDBDao.class);
        registerDaoClass(TvItemDBDao.class);
    }
    
    public DaoSession newSession() {
        // The session scope keeps one entity instance per key for the session's life;
        // newSession(IdentityScopeType) lets a caller choose another scope.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
