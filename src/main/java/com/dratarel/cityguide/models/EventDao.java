/*
 * Maps Event objects to rows of the EVENT table for greenDAO: it creates and drops the table,
 * binds an entity's fields into a statement, and builds or refills entities from a cursor. Column
 * order is fixed by the Properties ordinals. createTable, bindValues (ordinal plus one) and both
 * readEntity methods use that same order, so a column that is added or moved must change all four
 * together. Dates are stored as milliseconds, booleans as 0 or 1, and null fields as SQL NULL.
 */
package com.dratarel.cityguide.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table EVENT.
*/
public class EventDao extends AbstractDao<Event, Long> {

    /**
     * Table name; it must match the quoted name written into createTable and dropTable.
     */
    public static final String TABLENAME = "EVENT";

    /**
     * Properties of entity Event.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column index relative to offset, and its last is
         * the column name used by query builders such as the ones in Event; only Id is marked as
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DateFrom = new Property(1, java.util.Date.class, "dateFrom", false, "DATE_FROM");
        public final static Property DateTo = new Property(2, java.util.Date.class, "dateTo", false, "DATE_TO");
        public final static Property IsMessage = new Property(3, Boolean.class, "isMessage", false, "IS_MESSAGE");
        public final static Property Latitude = new Property(4, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Address = new Property(6, String.class, "address", false, "ADDRESS");
        public final static Property Phone = new Property(7, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property Webpage = new Property(9, String.class, "webpage", false, "WEBPAGE");
        public final static Property Base64Image = new Property(10, String.class, "base64Image", false, "BASE64_IMAGE");
        public final static Property ExternalImageUrl = new Property(11, String.class, "externalImageUrl", false, "EXTERNAL_IMAGE_URL");
    };

    public EventDao(DaoConfig config) {
        super(config);
    }

    public EventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so a row inserted without
        // an id gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'EVENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DATE_FROM' INTEGER," + // 1: dateFrom
                "'DATE_TO' INTEGER," + // 2: dateTo
                "'IS_MESSAGE' INTEGER," + // 3: isMessage
                "'LATITUDE' REAL," + // 4: latitude
                "'LONGITUDE' REAL," + // 5: longitude
                "'ADDRESS' TEXT," + // 6: address
                "'PHONE' TEXT," + // 7: phone
                "'EMAIL' TEXT," + // 8: email
                "'WEBPAGE' TEXT," + // 9: webpage
                "'BASE64_IMAGE' TEXT," + // 10: base64Image
                "'EXTERNAL_IMAGE_URL' TEXT);"); // 11: externalImageUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Event entity) {
        // Clearing first matters because the statement is reused between entities: a null field is
        // simply not bound, and without this it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions start at 1, so each is the Property ordinal plus one; a null id is
            // left unbound, letting SQLite choose the key.
            stmt.bindLong(1, id);
        }
 
        java.util.Date dateFrom = entity.getDateFrom();
        if (dateFrom != null) {
            // Stored as milliseconds since the epoch; readEntity turns the long back into a Date.
            stmt.bindLong(2, dateFrom.getTime());
        }
 
        java.util.Date dateTo = entity.getDateTo();
        if (dateTo != null) {
            stmt.bindLong(3, dateTo.getTime());
        }
 
        Boolean isMessage = entity.getIsMessage();
        if (isMessage != null) {
            // Booleans become 1 or 0; readEntity treats any non-zero value as true.
            stmt.bindLong(4, isMessage ? 1l: 0l);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(5, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(6, longitude);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(7, address);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(8, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }
 
        String webpage = entity.getWebpage();
        if (webpage != null) {
            stmt.bindString(10, webpage);
        }
 
        String base64Image = entity.getBase64Image();
        if (base64Image != null) {
            stmt.bindString(11, base64Image);
        }
 
        String externalImageUrl = entity.getExternalImageUrl();
        if (externalImageUrl != null) {
            stmt.bindString(12, externalImageUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column, at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Event readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code works when
        // they follow other columns; each NULL column gives a null field instead of 0 or an empty
        // string.
        Event entity = new Event( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // dateFrom
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateTo
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isMessage
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // latitude
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // longitude
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // address
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phone
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // webpage
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // base64Image
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // externalImageUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Event entity, int offset) {
        // Overwrites every field of an existing object, nulls included, so no earlier value
        // survives a refill.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDateFrom(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDateTo(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setIsMessage(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWebpage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBase64Image(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExternalImageUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Event entity, long rowId) {
        // After an insert, SQLite's rowid is also the _id, so it is written back into the entity;
        // inserting an event with a null id that SQLite stores as row 7 leaves getId() returning
        // 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Event entity) {
        // A null entity yields a null key instead of throwing.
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
