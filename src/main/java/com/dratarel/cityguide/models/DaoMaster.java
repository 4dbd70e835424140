/*
 * Wires the schema's DAOs together: createAllTables and dropAllTables run each DAO's static table
 * statements, the constructor registers each DAO class so the base class holds a config for it,
 * and newSession hands those configs to a DaoSession that builds the DAO objects. OpenHelper
 * creates all tables when Android's SQLiteOpenHelper first makes the database file. An entity
 * added to the schema needs a line in each of the three lists.
 */
package com.dratarel.cityguide.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; a database stored under a lower version gets onUpgrade when
     * opened, which in DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        LanguageDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        CategoryTranslationDao.createTable(db, ifNotExists);
        PoiDao.createTable(db, ifNotExists);
        PoiTranslationDao.createTable(db, ifNotExists);
        EventDao.createTable(db, ifNotExists);
        EventTranslationDao.createTable(db, ifNotExists);
        PageDao.createTable(db, ifNotExists);
        PageTranslationDao.createTable(db, ifNotExists);
        PhotoDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
        PlannerEntryDao.createTable(db, ifNotExists);
        TrackDao.createTable(db, ifNotExists);
        TrackTranslationDao.createTable(db, ifNotExists);
        TrackpointDao.createTable(db, ifNotExists);
        PollingDao.createTable(db, ifNotExists);
        PollingTranslationDao.createTable(db, ifNotExists);
        PollAnswerDao.createTable(db, ifNotExists);
        PollAnswerTranslationDao.createTable(db, ifNotExists);
        AdvertiseDao.createTable(db, ifNotExists);
        AdvertiseCategoriesDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        LanguageDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        CategoryTranslationDao.dropTable(db, ifExists);
        PoiDao.dropTable(db, ifExists);
        PoiTranslationDao.dropTable(db, ifExists);
        EventDao.dropTable(db, ifExists);
        EventTranslationDao.dropTable(db, ifExists);
        PageDao.dropTable(db, ifExists);
        PageTranslationDao.dropTable(db, ifExists);
        PhotoDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
        PlannerEntryDao.dropTable(db, ifExists);
        TrackDao.dropTable(db, ifExists);
        TrackTranslationDao.dropTable(db, ifExists);
        TrackpointDao.dropTable(db, ifExists);
        PollingDao.dropTable(db, ifExists);
        PollingTranslationDao.dropTable(db, ifExists);
        PollAnswerDao.dropTable(db, ifExists);
        PollAnswerTranslationDao.dropTable(db, ifExists);
        AdvertiseDao.dropTable(db, ifExists);
        AdvertiseCategoriesDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it leaves onUpgrade, which SQLiteOpenHelper requires, to subclasses.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false makes each CREATE fail if its table exists; onCreate runs only for a newly
            // made database, where no table exists yet.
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
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the drop pass over tables missing from the old schema; onCreate
            // then rebuilds them empty, so all stored data is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // The base class keeps the database as db; each registered class gets an entry in
        // daoConfigMap, which newSession passes on.
        super(db, SCHEMA_VERSION);
        registerDaoClass(LanguageDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(CategoryTranslationDao.class);
        registerDaoClass(PoiDao.class);
        registerDaoClass(PoiTranslationDao.class);
        registerDaoClass(EventDao.class);
        registerDaoClass(EventTranslationDao.class);
        registerDaoClass(PageDao.class);
        registerDaoClass(PageTranslationDao.class);
        registerDaoClass(PhotoDao.class);
        registerDaoClass(NotificationDao.class);
        registerDaoClass(PlannerEntryDao.class);
        registerDaoClass(TrackDao.class);
        registerDaoClass(TrackTranslationDao.class);
        registerDaoClass(TrackpointDao.class);
        registerDaoClass(PollingDao.class);
        registerDaoClass(PollingTranslationDao.class);
        registerDaoClass(PollAnswerDao.class);
        registerDaoClass(PollAnswerTranslationDao.class);
        registerDaoClass(AdvertiseDao.class);
        registerDaoClass(AdvertiseCategoriesDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope keeps one object per loaded key within the session, so loading the same
        // row twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller pick the identity scope, for example IdentityScopeType.None for a new object
     * on every load.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
