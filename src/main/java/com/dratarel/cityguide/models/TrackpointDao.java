/*
 * Maps Trackpoint to the TRACKPOINT SQLite table for greenDAO. Each Property ordinal is the column
 * position: bindValues binds ordinal plus one, since statement parameters start at 1, and
 * readEntity reads offset plus ordinal. Adding a column means changing Properties, createTable,
 * bindValues and both readEntity methods together.
 */
package com.dratarel.cityguide.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/**
 * DAO for table TRACKPOINT.
*/
public class TrackpointDao extends AbstractDao<Trackpoint, Long> {

    public static final String TABLENAME = "TRACKPOINT";

    /**
     * Properties of entity Trackpoint.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TrackId = new Property(1, Long.class, "trackId", false, "TRACK_ID");
        public final static Property PoiId = new Property(2, Long.class, "poiId", false, "POI_ID");
        public final static Property Index = new Property(3, Long.class, "index", false, "INDEX");
    };


    public TrackpointDao(DaoConfig config) {
        super(config);
    }
    
    public TrackpointDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are quoted, which lets a column be called INDEX even though that is an SQL
        // keyword; _id declared INTEGER PRIMARY KEY is SQLite's row id.
        db.execSQL("CREATE TABLE " + constraint + "'TRACKPOINT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TRACK_ID' INTEGER," + // 1: trackId
                "'POI_ID' INTEGER," + // 2: poiId
                "'INDEX' INTEGER);"); // 3: index
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRACKPOINT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Trackpoint entity) {
        // The statement is reused between rows, so old bindings are cleared first; a null field is
        // then left unbound and stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(2, trackId);
        }
 
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(3, poiId);
        }
 
        Long index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(4, index);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 holds _id; a NULL key comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Trackpoint readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first because Cursor.getLong returns 0 for NULL,
        // which would turn a missing poiId into poi 0.
        Trackpoint entity = new Trackpoint( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // trackId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // poiId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // index
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Trackpoint entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructor-based
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPoiId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setIndex(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Trackpoint entity, long rowId) {
        // The row id from the insert is the _id value, so it is written back to give a new
        // Trackpoint its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Trackpoint entity) {
        // A null entity gives a null key instead of throwing.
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
