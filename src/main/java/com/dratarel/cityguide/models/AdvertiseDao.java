/*
 * Maps Advertise objects to and from rows of the ADVERTISE SQLite table through the AbstractDao
 * base class. Properties fixes each field's column position and name, and createTable, bindValues
 * and both readEntity methods all rely on that same order of 24 columns. Dates are stored as
 * millisecond counts and Booleans as 1 or 0. A null field leaves its column NULL and reads back as
 * null. After an insert, updateKeyAfterInsert writes the new row id back into the entity, so a
 * later update or delete by key can find the row.
 */
package com.dratarel.cityguide.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

import java.util.Date;

/**
 * DAO for table ADVERTISE.
*/
public class AdvertiseDao extends AbstractDao<Advertise, Long> {

    public static final String TABLENAME = "ADVERTISE";

    /**
     * Properties of entity Advertise.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column's ordinal. It must equal the column's position
         * in createTable, its bind index in bindValues minus one, and its cursor offset in
         * readEntity. Only Id is flagged as the primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Base64Image = new Property(2, String.class, "base64Image", false, "BASE64_IMAGE");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        /**
         * Date properties are stored in INTEGER columns as the value of Date.getTime(), which is
         * milliseconds since the epoch.
         */
        public final static Property StartAt = new Property(4, java.util.Date.class, "startAt", false, "START_AT");
        public final static Property StopAt = new Property(5, java.util.Date.class, "stopAt", false, "STOP_AT");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0, and NULL means the value is
         * unset.
         */
        public final static Property HasDateLimit = new Property(6, Boolean.class, "hasDateLimit", false, "HAS_DATE_LIMIT");
        public final static Property HitsLimit = new Property(7, Integer.class, "hitsLimit", false, "HITS_LIMIT");
        public final static Property HitsCount = new Property(8, Integer.class, "hitsCount", false, "HITS_COUNT");
        public final static Property CurrentHitsCount = new Property(9, Integer.class, "currentHitsCount", false, "CURRENT_HITS_COUNT");
        public final static Property HasHitsLimit = new Property(10, Boolean.class, "hasHitsLimit", false, "HAS_HITS_LIMIT");
        public final static Property ClicksLimit = new Property(11, Integer.class, "clicksLimit", false, "CLICKS_LIMIT");
        public final static Property ClicksCount = new Property(12, Integer.class, "clicksCount", false, "CLICKS_COUNT");
        public final static Property CurrentClicksCount = new Property(13, Integer.class, "currentClicksCount", false, "CURRENT_CLICKS_COUNT");
        public final static Property HasClicksLimit = new Property(14, Boolean.class, "hasClicksLimit", false, "HAS_CLICKS_LIMIT");
        public final static Property IsActive = new Property(15, Boolean.class, "isActive", false, "IS_ACTIVE");
        public final static Property Latitude = new Property(16, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(17, Double.class, "longitude", false, "LONGITUDE");
        public final static Property IsVisibleOnMap = new Property(18, Boolean.class, "isVisibleOnMap", false, "IS_VISIBLE_ON_MAP");
        public final static Property IsMapOnlyAdvertise = new Property(19, Boolean.class, "isMapOnlyAdvertise", false, "IS_MAP_ONLY_ADVERTISE");
        public final static Property Address = new Property(20, String.class, "address", false, "ADDRESS");
        public final static Property PinImageUrl = new Property(21, String.class, "pinImageUrl", false, "PIN_IMAGE_URL");
        public final static Property VisibleInMenu = new Property(22, Boolean.class, "visibleInMenu", false, "VISIBLE_IN_MENU");
        public final static Property VisibleInAllCategories = new Property(23, Boolean.class, "visibleInAllCategories", false, "VISIBLE_IN_ALL_CATEGORIES");
    };


    public AdvertiseDao(DaoConfig config) {
        super(config);
    }
    
    public AdvertiseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, running createTable against a schema that already has the table
        // does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid. An insert that leaves
        // _id NULL therefore gets a fresh id, which updateKeyAfterInsert then copies back into the
        // entity.
        db.execSQL("CREATE TABLE " + constraint + "'ADVERTISE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' TEXT," + // 1: type
                "'BASE64_IMAGE' TEXT," + // 2: base64Image
                "'URL' TEXT," + // 3: url
                "'START_AT' INTEGER," + // 4: startAt
                "'STOP_AT' INTEGER," + // 5: stopAt
                "'HAS_DATE_LIMIT' INTEGER," + // 6: hasDateLimit
                "'HITS_LIMIT' INTEGER," + // 7: hitsLimit
                "'HITS_COUNT' INTEGER," + // 8: hitsCount
                "'CURRENT_HITS_COUNT' INTEGER," + // 9: currentHitsCount
                "'HAS_HITS_LIMIT' INTEGER," + // 10: hasHitsLimit
                "'CLICKS_LIMIT' INTEGER," + // 11: clicksLimit
                "'CLICKS_COUNT' INTEGER," + // 12: clicksCount
                "'CURRENT_CLICKS_COUNT' INTEGER," + // 13: currentClicksCount
                "'HAS_CLICKS_LIMIT' INTEGER," + // 14: hasClicksLimit
                "'IS_ACTIVE' INTEGER," + // 15: isActive
                "'LATITUDE' REAL," + // 16: latitude
                "'LONGITUDE' REAL," + // 17: longitude
                "'IS_VISIBLE_ON_MAP' INTEGER," + // 18: isVisibleOnMap
                "'IS_MAP_ONLY_ADVERTISE' INTEGER," + // 19: isMapOnlyAdvertise
                "'ADDRESS' TEXT," + // 20: address
                "'PIN_IMAGE_URL' TEXT," + // 21: pinImageUrl
                "'VISIBLE_IN_MENU' INTEGER," + // 22: visibleInMenu
                "'VISIBLE_IN_ALL_CATEGORIES' INTEGER);"); // 23: visibleInAllCategories
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, dropping a table that is already gone does not throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ADVERTISE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Advertise entity) {
        // The statement is reused for many entities. Clearing first makes every parameter that the
        // null checks below skip go in as NULL, instead of keeping a value from the previous
        // entity.
        stmt.clearBindings();
 
        // Bind positions are 1-based, so each one is the property ordinal plus one. A null id is
        // left unbound, so SQLite assigns the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String base64Image = entity.getBase64Image();
        if (base64Image != null) {
            stmt.bindString(3, base64Image);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
 
        java.util.Date startAt = entity.getStartAt();
        if (startAt != null) {
            // A Date is written as its millisecond count. The readEntity methods turn this back
            // into a Date with new Date(long).
            stmt.bindLong(5, startAt.getTime());
        }
 
        java.util.Date stopAt = entity.getStopAt();
        if (stopAt != null) {
            stmt.bindLong(6, stopAt.getTime());
        }
 
        Boolean hasDateLimit = entity.getHasDateLimit();
        if (hasDateLimit != null) {
            // A Boolean is encoded as 1 for true and 0 for false. The readers decode it with
            // getShort(...) != 0.
            stmt.bindLong(7, hasDateLimit ? 1l: 0l);
        }
 
        Integer hitsLimit = entity.getHitsLimit();
        if (hitsLimit != null) {
            // Integer counters and limits are widened to long, because SQLiteStatement only binds
            // integers as long.
            stmt.bindLong(8, hitsLimit);
        }
 
        Integer hitsCount = entity.getHitsCount();
        if (hitsCount != null) {
            stmt.bindLong(9, hitsCount);
        }
 
        Integer currentHitsCount = entity.getCurrentHitsCount();
        if (currentHitsCount != null) {
            stmt.bindLong(10, currentHitsCount);
        }
 
        Boolean hasHitsLimit = entity.getHasHitsLimit();
        if (hasHitsLimit != null) {
            stmt.bindLong(11, hasHitsLimit ? 1l: 0l);
        }
 
        Integer clicksLimit = entity.getClicksLimit();
        if (clicksLimit != null) {
            stmt.bindLong(12, clicksLimit);
        }
 
        Integer clicksCount = entity.getClicksCount();
        if (clicksCount != null) {
            stmt.bindLong(13, clicksCount);
        }
 
        Integer currentClicksCount = entity.getCurrentClicksCount();
        if (currentClicksCount != null) {
            stmt.bindLong(14, currentClicksCount);
        }
 
        Boolean hasClicksLimit = entity.getHasClicksLimit();
        if (hasClicksLimit != null) {
            stmt.bindLong(15, hasClicksLimit ? 1l: 0l);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(16, isActive ? 1l: 0l);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Coordinates are bound as doubles into the REAL columns and read back with getDouble.
            stmt.bindDouble(17, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(18, longitude);
        }
 
        Boolean isVisibleOnMap = entity.getIsVisibleOnMap();
        if (isVisibleOnMap != null) {
            stmt.bindLong(19, isVisibleOnMap ? 1l: 0l);
        }
 
        Boolean isMapOnlyAdvertise = entity.getIsMapOnlyAdvertise();
        if (isMapOnlyAdvertise != null) {
            stmt.bindLong(20, isMapOnlyAdvertise ? 1l: 0l);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(21, address);
        }
 
        String pinImageUrl = entity.getPinImageUrl();
        if (pinImageUrl != null) {
            stmt.bindString(22, pinImageUrl);
        }
 
        Boolean visibleInMenu = entity.getVisibleInMenu();
        if (visibleInMenu != null) {
            stmt.bindLong(23, visibleInMenu ? 1l: 0l);
        }
 
        Boolean visibleInAllCategories = entity.getVisibleInAllCategories();
        if (visibleInAllCategories != null) {
            // This is the last bind index, 24, for ordinal 23. Any new column must extend
            // createTable, this method and both readers in the same order.
            stmt.bindLong(24, visibleInAllCategories ? 1l: 0l);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset + 0. A NULL id returns null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Advertise readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the same reader works when
        // these 24 columns sit after other columns in a wider select. The constructor arguments
        // must follow the Properties order exactly.
        Advertise entity = new Advertise( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // base64Image
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)), // startAt
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // stopAt
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // hasDateLimit
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // hitsLimit
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // hitsCount
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // currentHitsCount
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // hasHitsLimit
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // clicksLimit
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // clicksCount
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // currentClicksCount
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // hasClicksLimit
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // isActive
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // latitude
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // longitude
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // isVisibleOnMap
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // isMapOnlyAdvertise
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // address
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // pinImageUrl
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0, // visibleInMenu
            cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0 // visibleInAllCategories
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Advertise entity, int offset) {
        // Fills an existing entity instead of making a new one. Every field is overwritten, and a
        // NULL column sets its field to null rather than keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBase64Image(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartAt(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        entity.setStopAt(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setHasDateLimit(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setHitsLimit(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setHitsCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCurrentHitsCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setHasHitsLimit(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setClicksLimit(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setClicksCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setCurrentClicksCount(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setHasClicksLimit(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setIsActive(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setLatitude(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setLongitude(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setIsVisibleOnMap(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setIsMapOnlyAdvertise(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setAddress(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setPinImageUrl(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setVisibleInMenu(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
        entity.setVisibleInAllCategories(cursor.isNull(offset + 23) ? null : cursor.getShort(offset + 23) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Advertise entity, long rowId) {
        // rowId is the id SQLite gave the inserted row. Because _id is the rowid, this is also the
        // entity's key from now on.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Advertise entity) {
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
        // Returning true tells the base class that loaded Advertise objects may be refreshed and
        // updated in place.
        return true;
    }
    
}
