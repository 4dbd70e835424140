/*
 * Maps TrackTranslation objects to rows of the TRACK_TRANSLATION table for greenDAO's AbstractDao,
 * keyed by the Long id in the _id column. The column indexes in Properties, the CREATE TABLE
 * column order, the 1-based bind positions in bindValues and the 0-based cursor offsets in
 * readEntity all follow one order: id, trackId, languageId, name, description. A change to one of
 * these must be made to all of them. _queryTrack_TrackTranslationList returns the translations of
 * one track, building its query once and reusing it.
 */
package com.dratarel.cityguide.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table TRACK_TRANSLATION.
*/
public class TrackTranslationDao extends AbstractDao<TrackTranslation, Long> {

    public static final String TABLENAME = "TRACK_TRANSLATION";

    /**
     * Properties of entity TrackTranslation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make this the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TrackId = new Property(1, Long.class, "trackId", false, "TRACK_ID");
        public final static Property LanguageId = new Property(2, Long.class, "languageId", false, "LANGUAGE_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
    };

    /**
     * Built on first use and then shared; the synchronized block in
     * _queryTrack_TrackTranslationList guards its creation.
     */
    private Query<TrackTranslation> track_TrackTranslationListQuery;

    public TrackTranslationDao(DaoConfig config) {
        super(config);
    }

    public TrackTranslationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TRACK_TRANSLATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TRACK_ID' INTEGER," + // 1: trackId
                "'LANGUAGE_ID' INTEGER," + // 2: languageId
                "'NAME' TEXT," + // 3: name
                "'DESCRIPTION' TEXT);"); // 4: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRACK_TRANSLATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TrackTranslation entity) {
        // The statement is reused for each entity, and a null field skips its bind. Without
        // clearing, that slot would keep the previous entity's value; a cleared slot is written as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, so column 0 (id) goes to position 1, and so on up to
            // description at 5.
            stmt.bindLong(1, id);
        }
 
        Long trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindLong(2, trackId);
        }
 
        Long languageId = entity.getLanguageId();
        if (languageId != null) {
            stmt.bindLong(3, languageId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor, so the key is at offset +
        // 0, and a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TrackTranslation readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, so a NULL column stays null instead of being read
        // as 0.
        TrackTranslation entity = new TrackTranslation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // trackId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // languageId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // description
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TrackTranslation entity, int offset) {
        // Refills an existing entity in place from the same columns and offsets as the method
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLanguageId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TrackTranslation entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, it is SQLite's row id. For example, inserting an
        // entity whose id is null leaves position 1 unbound; if SQLite assigns row 7, the entity's
        // id becomes 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TrackTranslation entity) {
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
        // Returning true lets existing rows be updated.
        return true;
    }
    
    /** Internal query to resolve the "trackTranslationList" to-many relationship of Track. */
    public List<TrackTranslation> _queryTrack_TrackTranslationList(Long trackId) {
        synchronized (this) {
            if (track_TrackTranslationListQuery == null) {
                QueryBuilder<TrackTranslation> queryBuilder = queryBuilder();
                // eq(null) puts a parameter at index 0 as a placeholder; setParameter(0, trackId)
                // below fills it on each call.
                queryBuilder.where(Properties.TrackId.eq(null));
                track_TrackTranslationListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the query, so setting the parameter
        // does not change another thread's query.
        Query<TrackTranslation> query = track_TrackTranslationListQuery.forCurrentThread();
        query.setParameter(0, trackId);
        // Returns every row whose TRACK_ID equals trackId, or an empty list if there is none.
        return query.list();
    }

}
