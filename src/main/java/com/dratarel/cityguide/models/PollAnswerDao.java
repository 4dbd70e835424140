/*
 * Maps PollAnswer objects to the POLL_ANSWER table, storing each answer's poll id, its position
 * and a selected flag kept as 0 or 1. Besides the row binding and reading that the AbstractDao
 * base class calls, it gives its DaoSession to each entity it attaches. It also offers
 * _queryPolling_PollAnswerList, which loads all answers for a given POLLING_ID through one query
 * that is built lazily and then reused. Column positions in Properties, createTable, bindValues
 * and readEntity must stay aligned.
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
 * DAO for table POLL_ANSWER.
*/
public class PollAnswerDao extends AbstractDao<PollAnswer, Long> {

    public static final String TABLENAME = "POLL_ANSWER";

    /**
     * Properties of entity PollAnswer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal equals the cursor offset in readEntity and is one less than the bind index
         * in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PollingId = new Property(1, Long.class, "pollingId", false, "POLLING_ID");
        public final static Property Position = new Property(2, Integer.class, "position", false, "POSITION");
        public final static Property IsSelected = new Property(3, Boolean.class, "isSelected", false, "IS_SELECTED");
    };

    /**
     * Stays null when the one-argument constructor is used, in which case attachEntity hands null
     * to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first relationship lookup and reused after that. Creation is guarded by
     * synchronized(this).
     */
    private Query<PollAnswer> polling_PollAnswerListQuery;

    public PollAnswerDao(DaoConfig config) {
        super(config);
    }

    public PollAnswerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_SELECTED is an INTEGER column because SQLite has no boolean type, and _id as INTEGER
        // PRIMARY KEY is the rowid.
        db.execSQL("CREATE TABLE " + constraint + "'POLL_ANSWER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'POLLING_ID' INTEGER," + // 1: pollingId
                "'POSITION' INTEGER," + // 2: position
                "'IS_SELECTED' INTEGER);"); // 3: isSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POLL_ANSWER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PollAnswer entity) {
        // Resets every parameter to NULL, so null fields skipped below do not inherit values from
        // an earlier bind on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long pollingId = entity.getPollingId();
        if (pollingId != null) {
            stmt.bindLong(2, pollingId);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer position is widened to long, because SQLiteStatement binds only long
            // integers.
            stmt.bindLong(3, position);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            // true is written as 1 and false as 0. A null flag leaves the column NULL, so all
            // three states survive a round trip.
            stmt.bindLong(4, isSelected ? 1l: 0l);
        }
    }

    /**
     * Runs the base class's attach step first and then gives the entity this DAO's DaoSession.
     */
    @Override
    protected void attachEntity(PollAnswer entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, keeping NULL as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PollAnswer readEntity(Cursor cursor, int offset) {
        // Any non-zero IS_SELECTED reads as true: stored 1 gives true, 0 gives false and NULL
        // gives null. Position is read with getInt to match its Integer type.
        PollAnswer entity = new PollAnswer( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // pollingId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // isSelected
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PollAnswer entity, int offset) {
        // Overwrites every field of the given instance from the cursor row, with the same NULL and
        // boolean rules as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPollingId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPosition(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIsSelected(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PollAnswer entity, long rowId) {
        // Stores the rowid SQLite chose back on the entity, so a later update of the same object
        // targets this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PollAnswer entity) {
        // A null entity yields null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class set the key on existing instances after insert.
        return true;
    }
    
    /** Internal query to resolve the "pollAnswerList" to-many relationship of Polling. */
    public List<PollAnswer> _queryPolling_PollAnswerList(Long pollingId) {
        // The lock ensures that two threads calling at once build the query only once. eq(null)
        // only creates the parameter slot that setParameter fills on each call.
        synchronized (this) {
            if (polling_PollAnswerListQuery == null) {
                QueryBuilder<PollAnswer> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PollingId.eq(null));
                polling_PollAnswerListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance tied to the calling thread, so setting the
        // parameter here does not disturb a lookup with another id running on a different thread.
        Query<PollAnswer> query = polling_PollAnswerListQuery.forCurrentThread();
        // Parameter 0 is the slot from the where clause. For example, pollingId 7 returns every
        // row whose POLLING_ID is 7, with no ordering set by this query.
        query.setParameter(0, pollingId);
        return query.list();
    }

}
