/*
 * Maps Track objects to the TRACK table. Each row holds a text column BASE64_IMAGE, a route path
 * string, a hide-pins flag stored as 0 or 1, and a category id. The AbstractDao base class calls
 * bindValues on writes, updateKeyAfterInsert for new keys and readKey or readEntity on reads, and
 * attachEntity hands this DAO's DaoSession to each attached Track. Column positions in Properties,
 * createTable, bindValues and readEntity must stay aligned.
 */
package com.dratarel.cityguide.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table TRACK.
*/
public class TrackDao extends AbstractDao<Track, Long> {

    public static final String TABLENAME = "TRACK";

    /**
     * Properties of entity Track.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset used in readEntity and one less than the bind index
         * used in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Base64Image = new Property(1, String.class, "base64Image", false, "BASE64_IMAGE");
        public final static Property RoutePath = new Property(2, String.class, "routePath", false, "ROUTE_PATH");
        public final static Property HidePins = new Property(3, Boolean.class, "hidePins", false, "HIDE_PINS");
        public final static Property CategoryId = new Property(4, Long.class, "categoryId", false, "CATEGORY_ID");
    };

    /**
     * Stays null if the one-argument constructor was used, and attachEntity then passes null to
     * each Track.
     */
    private DaoSession daoSession;

    public TrackDao(DaoConfig config) {
        super(config);
    }

    public TrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // HIDE_PINS is INTEGER because SQLite has no boolean type, and _id as INTEGER PRIMARY KEY
        // is the rowid that SQLite fills for a null id.
        db.execSQL("CREATE TABLE " + constraint + "'TRACK' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'BASE64_IMAGE' TEXT," + // 1: base64Image
                "'ROUTE_PATH' TEXT," + // 2: routePath
                "'HIDE_PINS' INTEGER," + // 3: hidePins
                "'CATEGORY_ID' INTEGER);"); // 4: categoryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TRACK'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Track entity) {
        // Resets all parameters to NULL so that skipped null fields are stored as NULL, not as
        // values left from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String base64Image = entity.getBase64Image();
        if (base64Image != null) {
            stmt.bindString(2, base64Image);
        }
 
        String routePath = entity.getRoutePath();
        if (routePath != null) {
            stmt.bindString(3, routePath);
        }
 
        Boolean hidePins = entity.getHidePins();
        if (hidePins != null) {
            // true becomes 1 and false becomes 0. A null flag leaves the column NULL, so three
            // states are kept.
            stmt.bindLong(4, hidePins ? 1l: 0l);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(5, categoryId);
        }
    }

    /**
     * Completes the base class's attach step and then gives the Track this DAO's session.
     */
    @Override
    protected void attachEntity(Track entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the entity's first column, with NULL giving null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Track readEntity(Cursor cursor, int offset) {
        // Any non-zero HIDE_PINS reads as true: 1 gives true, 0 gives false and NULL gives null.
        // Every other column is guarded by isNull in the same way.
        Track entity = new Track( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // base64Image
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // routePath
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // hidePins
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // categoryId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Track entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBase64Image(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoutePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Applies the same non-zero rule when refreshing an existing Track in place. All five
        // fields are overwritten.
        entity.setHidePins(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setCategoryId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Track entity, long rowId) {
        // Stores the SQLite rowid on the Track so it carries its key after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Track entity) {
        // A null Track yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base class modify existing Track instances, for example setting the key
        // after insert.
        return true;
    }

}
