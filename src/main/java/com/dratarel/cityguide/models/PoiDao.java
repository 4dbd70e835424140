/*
 * greenDAO data access object mapping Poi to the fourteen-column POI table and attaching its
 * DaoSession to each entity so getCategory can work. Nullable fields are skipped when binding and
 * read back as null when the cursor column is NULL, while the two ratings are always written and
 * read as plain floats. Booleans travel as integers: bindValues writes 1 or 0 and readEntity turns
 * any non-zero value back into true. The Properties ordinals, createTable column list, bind
 * indexes and cursor offsets must stay aligned, since each is positional.
 */
package com.dratarel.cityguide.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table POI.
*/
public class PoiDao extends AbstractDao<Poi, Long> {

    public static final String TABLENAME = "POI";

    /**
     * Properties of entity Poi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 13 are the column positions used by createTable and readEntity;
         * QueryBuilder conditions such as Properties.CategoryId.eq(id) use the column name given
         * last.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property Latitude = new Property(2, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, Double.class, "longitude", false, "LONGITUDE");
        public final static Property IsTop100 = new Property(4, Boolean.class, "isTop100", false, "IS_TOP100");
        public final static Property ShowOnTop = new Property(5, Boolean.class, "showOnTop", false, "SHOW_ON_TOP");
        public final static Property Address = new Property(6, String.class, "address", false, "ADDRESS");
        public final static Property Phone = new Property(7, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property Webpage = new Property(9, String.class, "webpage", false, "WEBPAGE");
        public final static Property Base64Image = new Property(10, String.class, "base64Image", false, "BASE64_IMAGE");
        public final static Property ExternalImageUrl = new Property(11, String.class, "externalImageUrl", false, "EXTERNAL_IMAGE_URL");
        public final static Property Rating = new Property(12, float.class, "rating", false, "RATING");
        public final static Property CurrentRating = new Property(13, float.class, "currentRating", false, "CURRENT_RATING");
    };

    /**
     * Null when built with the single-argument constructor, so Poi objects attached then have no
     * session and getCategory throws DaoException.
     */
    private DaoSession daoSession;

    public PoiDao(DaoConfig config) {
        super(config);
    }

    public PoiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // RATING and CURRENT_RATING are NOT NULL because the matching fields are primitive floats
        // and always have a value.
        db.execSQL("CREATE TABLE " + constraint + "'POI' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CATEGORY_ID' INTEGER," + // 1: categoryId
                "'LATITUDE' REAL," + // 2: latitude
                "'LONGITUDE' REAL," + // 3: longitude
                "'IS_TOP100' INTEGER," + // 4: isTop100
                "'SHOW_ON_TOP' INTEGER," + // 5: showOnTop
                "'ADDRESS' TEXT," + // 6: address
                "'PHONE' TEXT," + // 7: phone
                "'EMAIL' TEXT," + // 8: email
                "'WEBPAGE' TEXT," + // 9: webpage
                "'BASE64_IMAGE' TEXT," + // 10: base64Image
                "'EXTERNAL_IMAGE_URL' TEXT," + // 11: externalImageUrl
                "'RATING' REAL NOT NULL," + // 12: rating
                "'CURRENT_RATING' REAL NOT NULL);"); // 13: currentRating
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POI'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Poi entity) {
        // Clearing first makes every skipped null field bind as NULL instead of keeping a value
        // from the previous entity bound to this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
 
        Boolean isTop100 = entity.getIsTop100();
        if (isTop100 != null) {
            // Booleans are stored as INTEGER 1 or 0; a null Boolean stays unbound and so is stored
            // as NULL, giving three possible states.
            stmt.bindLong(5, isTop100 ? 1l: 0l);
        }
 
        Boolean showOnTop = entity.getShowOnTop();
        if (showOnTop != null) {
            stmt.bindLong(6, showOnTop ? 1l: 0l);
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
 
        // No null check here: the ratings are primitives, so a Poi whose rating was never set
        // still writes 0.0, which satisfies the NOT NULL column.
        stmt.bindDouble(13, entity.getRating());
 
        // Parameter 14 is column ordinal 13, as bind indexes run one above the column positions.
        stmt.bindDouble(14, entity.getCurrentRating());
    }

    @Override
    protected void attachEntity(Poi entity) {
        super.attachEntity(entity);
        // Runs after the base attach so a Poi attached by this DAO can resolve getCategory through
        // the session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Poi readEntity(Cursor cursor, int offset) {
        // Offsets follow the createTable column order and must match the constructor's argument
        // order; offset lets the same code read Poi columns that start later in a wider cursor.
        Poi entity = new Poi( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isTop100
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // showOnTop
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // address
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phone
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // webpage
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // base64Image
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // externalImageUrl
            cursor.getFloat(offset + 12), // rating
            cursor.getFloat(offset + 13) // currentRating
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Poi entity, int offset) {
        // Refills an existing Poi in place with the same mapping as the constructor-based overload
        // above, overwriting every field including the ratings.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setIsTop100(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setShowOnTop(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhone(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWebpage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBase64Image(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExternalImageUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRating(cursor.getFloat(offset + 12));
        entity.setCurrentRating(cursor.getFloat(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Poi entity, long rowId) {
        // Writes the SQLite row id back, so a Poi inserted with a null id ends with the id the
        // table assigned, for example 12 if that was the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Poi entity) {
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
