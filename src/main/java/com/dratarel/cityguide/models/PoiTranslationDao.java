/*
 * Maps PoiTranslation objects to rows of the POI_TRANSLATION SQLite table for the greenDAO
 * AbstractDao base class. createTable and dropTable manage the schema. On writes, the base class
 * calls bindValues to fill an insert or update statement and then updateKeyAfterInsert to store
 * the new row id. On reads, it calls readKey and one of the readEntity overloads with the offset
 * where this entity's columns start in the cursor. Properties, the CREATE TABLE text, the bind
 * indices and the cursor offsets all share one column order, so they have to change together.
 */
package com.dratarel.cityguide.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table POI_TRANSLATION.
*/
public class PoiTranslationDao extends AbstractDao<PoiTranslation, Long> {

    /**
     * This name matches the quoted table name in createTable and dropTable, and the three must be
     * kept in step.
     */
    public static final String TABLENAME = "POI_TRANSLATION";

    /**
     * Properties of entity PoiTranslation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position: it equals the cursor offset used in
         * readEntity and is one less than the 1-based bind index used in bindValues. true marks
         * the primary key, which is stored as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PoiId = new Property(1, Long.class, "poiId", false, "POI_ID");
        public final static Property LanguageId = new Property(2, Long.class, "languageId", false, "LANGUAGE_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property AudioUrl = new Property(5, String.class, "audioUrl", false, "AUDIO_URL");
        public final static Property VideoUrl = new Property(6, String.class, "videoUrl", false, "VIDEO_URL");
    };

    public PoiTranslationDao(DaoConfig config) {
        super(config);
    }

    public PoiTranslationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists. With
        // false, SQLite reports an error for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns a value
        // when an insert leaves it null. No column is NOT NULL, so every field may be stored as
        // null.
        db.execSQL("CREATE TABLE " + constraint + "'POI_TRANSLATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'POI_ID' INTEGER," + // 1: poiId
                "'LANGUAGE_ID' INTEGER," + // 2: languageId
                "'NAME' TEXT," + // 3: name
                "'DESCRIPTION' TEXT," + // 4: description
                "'AUDIO_URL' TEXT," + // 5: audioUrl
                "'VIDEO_URL' TEXT);"); // 6: videoUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist fails instead of being
        // skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POI_TRANSLATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PoiTranslation entity) {
        // Clearing first resets every parameter to NULL. A field that is null and skipped below is
        // then stored as NULL, not as whatever value was bound for the previous entity on this
        // reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Index 1 is the first placeholder. A null id leaves it NULL, so SQLite picks the key
            // itself.
            stmt.bindLong(1, id);
        }
 
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(2, poiId);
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
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(6, audioUrl);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(7, videoUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset points at this entity's first column, which holds the key. A NULL key reads
        // as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PoiTranslation readEntity(Cursor cursor, int offset) {
        // Cursor.getLong and getString behave in an implementation-defined way for SQL NULL, so
        // each column is checked with isNull first and NULL becomes Java null. The constructor
        // arguments follow the column offsets 0 to 6.
        PoiTranslation entity = new PoiTranslation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // poiId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // languageId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // audioUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // videoUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PoiTranslation entity, int offset) {
        // Fills an existing instance instead of creating a new one. Every field is overwritten,
        // including with null when the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoiId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLanguageId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAudioUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVideoUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PoiTranslation entity, long rowId) {
        // Called after an insert with the rowid SQLite assigned, so the caller's object carries
        // its new key. For example, an entity inserted with a null id into an empty table comes
        // back with id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PoiTranslation entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write into existing instances, for example storing
        // the key through updateKeyAfterInsert.
        return true;
    }

}
