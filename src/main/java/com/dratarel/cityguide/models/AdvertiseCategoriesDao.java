/*
 * Maps AdvertiseCategories objects to rows of the ADVERTISE_CATEGORIES table for greenDAO's
 * AbstractDao, which builds inserts, loads and queries on these hooks. Each row pairs a category
 * id with an advertise id under its own _id key. One column order is shared by the Properties
 * ordinals, the CREATE TABLE list, the bind indexes in bindValues and the cursor offsets in
 * readEntity, so a new column must take the same position in all four.
 */
package com.dratarel.cityguide.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table ADVERTISE_CATEGORIES.
*/
public class AdvertiseCategoriesDao extends AbstractDao<AdvertiseCategories, Long> {

    public static final String TABLENAME = "ADVERTISE_CATEGORIES";

    /**
     * Properties of entity AdvertiseCategories.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is read at cursor offset+0 and bound at statement index 1; the true flag marks
         * it as the primary key kept in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property AdvertiseId = new Property(2, Long.class, "advertiseId", false, "ADVERTISE_ID");
    };

    public AdvertiseCategoriesDao(DaoConfig config) {
        super(config);
    }

    public AdvertiseCategoriesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // '_id' INTEGER PRIMARY KEY makes the id SQLite's rowid, so a row inserted without an id
        // gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'ADVERTISE_CATEGORIES' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CATEGORY_ID' INTEGER," + // 1: categoryId
                "'ADVERTISE_ID' INTEGER);"); // 2: advertiseId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADVERTISE_CATEGORIES'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AdvertiseCategories entity) {
        // Clearing first means a null field is left unbound and stored as NULL, instead of keeping
        // the value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement indexes count from 1, one past the ordinals: id binds at 1, categoryId at
            // 2, advertiseId at 3.
            stmt.bindLong(1, id);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Long advertiseId = entity.getAdvertiseId();
        if (advertiseId != null) {
            stmt.bindLong(3, advertiseId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, above 0 when they follow other
        // columns; a NULL _id reads as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AdvertiseCategories readEntity(Cursor cursor, int offset) {
        // NULL columns become null Longs rather than getLong's 0, so a missing category id stays
        // apart from id 0.
        AdvertiseCategories entity = new AdvertiseCategories( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // advertiseId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdvertiseCategories entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAdvertiseId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AdvertiseCategories entity, long rowId) {
        // The rowid SQLite returns after the insert is the _id, written back so the object carries
        // its new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AdvertiseCategories entity) {
        // A null entity gives a null key instead of a NullPointerException.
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

}
