/*
 * greenDAO data access object mapping PlannerEntry to the two-column PLANNER_ENTRY table, with id
 * as primary key and POI_ID as a plain integer column. Besides binding columns and reading
 * cursors, it passes its DaoSession to each entity it attaches so that PlannerEntry.getPoi can
 * load the related Poi.
 */
package com.dratarel.cityguide.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PLANNER_ENTRY.
*/
public class PlannerEntryDao extends AbstractDao<PlannerEntry, Long> {

    public static final String TABLENAME = "PLANNER_ENTRY";

    /**
     * Properties of entity PlannerEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PoiId = new Property(1, Long.class, "poiId", false, "POI_ID");
    };

    /**
     * Stays null when built with the single-argument constructor, in which case attached entities
     * get no session and getPoi throws DaoException.
     */
    private DaoSession daoSession;

    public PlannerEntryDao(DaoConfig config) {
        super(config);
    }

    public PlannerEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PLANNER_ENTRY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'POI_ID' INTEGER);"); // 1: poiId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PLANNER_ENTRY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PlannerEntry entity) {
        // Clearing first makes a null poiId bind as NULL instead of a value left over from an
        // earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindLong(2, poiId);
        }
    }

    @Override
    protected void attachEntity(PlannerEntry entity) {
        super.attachEntity(entity);
        // Runs after the base attach so an entity attached by this DAO can resolve its Poi
        // relation through getPoi.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PlannerEntry readEntity(Cursor cursor, int offset) {
        // Reads column 0 as id and column 1 as poiId relative to offset, which lets the caller
        // read these columns from a cursor where they do not start at position 0.
        PlannerEntry entity = new PlannerEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // poiId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PlannerEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPoiId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PlannerEntry entity, long rowId) {
        // SQLite assigns the row id when id was null; writing it back keeps the entity's key equal
        // to the stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PlannerEntry entity) {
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
