/*
 * Maps Polling entities to the POLLING SQLite table through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema. bindValues writes an entity's six fields into statement
 * parameters, and the readEntity overloads rebuild or refill an entity from a cursor row, so both
 * must follow the same column order. Booleans are stored as INTEGER 0/1, and a null field becomes
 * SQL NULL and comes back as null. attachEntity gives loaded entities the session that their
 * relation getters and delete/update/refresh need, and updateKeyAfterInsert copies the generated
 * row id back into the entity.
 */
package com.dratarel.cityguide.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table POLLING.
*/
public class PollingDao extends AbstractDao<Polling, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "POLLING";

    /**
     * Properties of entity Polling.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 are the column positions used by createTable and by the cursor offsets
         * in readEntity; only Id is the primary key, mapped to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsVisible = new Property(1, Boolean.class, "isVisible", false, "IS_VISIBLE");
        public final static Property IsObligatory = new Property(2, Boolean.class, "isObligatory", false, "IS_OBLIGATORY");
        public final static Property Position = new Property(3, Integer.class, "position", false, "POSITION");
        public final static Property IsReadyToSend = new Property(4, Boolean.class, "isReadyToSend", false, "IS_READY_TO_SEND");
        public final static Property IsSended = new Property(5, Boolean.class, "isSended", false, "IS_SENDED");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and attachEntity then leaves entities detached.
     */
    private DaoSession daoSession;


    /**
     * Leaves daoSession null, so entities loaded through this instance cannot resolve their
     * relations.
     */
    public PollingDao(DaoConfig config) {
        super(config);
    }
    
    public PollingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads "CREATE TABLE IF NOT EXISTS 'POLLING' (...)",
        // so it does not fail when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The boolean flags use INTEGER columns, and '_id' is INTEGER PRIMARY KEY, so SQLite
        // assigns the row id when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "'POLLING' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IS_VISIBLE' INTEGER," + // 1: isVisible
                "'IS_OBLIGATORY' INTEGER," + // 2: isObligatory
                "'POSITION' INTEGER," + // 3: position
                "'IS_READY_TO_SEND' INTEGER," + // 4: isReadyToSend
                "'IS_SENDED' INTEGER);"); // 5: isSended
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POLLING'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Polling entity) {
        // Clears values left by the previous entity on a reused statement, so a null field below
        // is sent as NULL instead of a stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so column ordinal n is bound at index n + 1.
            stmt.bindLong(1, id);
        }
 
        Boolean isVisible = entity.getIsVisible();
        if (isVisible != null) {
            // Stores true as 1 and false as 0; readEntity reverses this with "!= 0".
            stmt.bindLong(2, isVisible ? 1L: 0L);
        }
 
        Boolean isObligatory = entity.getIsObligatory();
        if (isObligatory != null) {
            stmt.bindLong(3, isObligatory ? 1L: 0L);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(4, position);
        }
 
        Boolean isReadyToSend = entity.getIsReadyToSend();
        if (isReadyToSend != null) {
            stmt.bindLong(5, isReadyToSend ? 1L: 0L);
        }
 
        Boolean isSended = entity.getIsSended();
        if (isSended != null) {
            stmt.bindLong(6, isSended ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(Polling entity) {
        super.attachEntity(entity);
        // Without this the entity's to-many getters and delete/update/refresh throw DaoException
        // "detached from DAO context".
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this table's columns do not start at index 0 of the
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Polling readEntity(Cursor cursor, int offset) {
        // A NULL column becomes null, not false or 0. For example, a stored IS_VISIBLE of 2 reads
        // back as true, and 0 reads back as false.
        Polling entity = new Polling( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isVisible
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isObligatory
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // position
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isReadyToSend
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // isSended
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Polling entity, int offset) {
        // Refills an existing instance instead of creating a new one, using the same NULL and
        // boolean rules as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsVisible(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setIsObligatory(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setIsReadyToSend(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIsSended(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Polling entity, long rowId) {
        // Example: a Polling with a null id inserted as row 7 leaves here with id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Polling entity) {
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
        // Allows the base class to run update() on Polling rows.
        return true;
    }
    
}
