/*
 * Maps PollingTranslation objects to the POLLING_TRANSLATION table for the AbstractDao base class,
 * which drives it: bindValues fills insert and update statements, updateKeyAfterInsert records new
 * keys, and readKey and readEntity turn cursor rows back into objects.
 * _queryPolling_PollingTranslationList returns every translation whose POLLING_ID matches a given
 * id, through one query built on first use and then used through per-thread instances. Properties,
 * createTable, bindValues and readEntity share one column order, so any change must be made to all
 * of them.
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
 * DAO for table POLLING_TRANSLATION.
*/
public class PollingTranslationDao extends AbstractDao<PollingTranslation, Long> {

    /**
     * Must stay equal to the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "POLLING_TRANSLATION";

    /**
     * Properties of entity PollingTranslation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor offset in readEntity and one less than its bind
         * index. Only Id is the primary key, stored as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PollingId = new Property(1, Long.class, "pollingId", false, "POLLING_ID");
        public final static Property LanguageId = new Property(2, Long.class, "languageId", false, "LANGUAGE_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
    };

    /**
     * Holds the lazily built relationship query; it is created under synchronized(this) and reused
     * on later calls.
     */
    private Query<PollingTranslation> polling_PollingTranslationListQuery;

    public PollingTranslationDao(DaoConfig config) {
        super(config);
    }

    public PollingTranslationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is. With false, creating it again
        // makes SQLite report an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY and therefore the rowid, so SQLite fills it when an insert
        // leaves it null. No column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'POLLING_TRANSLATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'POLLING_ID' INTEGER," + // 1: pollingId
                "'LANGUAGE_ID' INTEGER," + // 2: languageId
                "'TITLE' TEXT," + // 3: title
                "'DESCRIPTION' TEXT);"); // 4: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the statement fails if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POLLING_TRANSLATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PollingTranslation entity) {
        // The statement may be reused for several entities, so clearing first keeps a null field
        // of this entity stored as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices start at 1. A null id stays NULL so SQLite assigns the key.
            stmt.bindLong(1, id);
        }
 
        Long pollingId = entity.getPollingId();
        if (pollingId != null) {
            stmt.bindLong(2, pollingId);
        }
 
        Long languageId = entity.getLanguageId();
        if (languageId != null) {
            stmt.bindLong(3, languageId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            // Title goes to index 4 and description to index 5, matching column positions 3 and 4.
            stmt.bindString(4, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the key found at the entity's first column, with NULL reported as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PollingTranslation readEntity(Cursor cursor, int offset) {
        // Each getter is guarded by isNull so a NULL column becomes Java null. For example, a row
        // with TITLE NULL yields a title of null while the other fields are read normally.
        PollingTranslation entity = new PollingTranslation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // pollingId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // languageId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // description
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PollingTranslation entity, int offset) {
        // Overwrites every field of the given instance from the row at the offset, including
        // setting fields to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPollingId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLanguageId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PollingTranslation entity, long rowId) {
        // Puts the rowid assigned by SQLite onto the entity, so a later update or delete through
        // this object addresses the right row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PollingTranslation entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets the base class change existing instances, for example setting the key after
        // insert.
        return true;
    }
    
    /** Internal query to resolve the "pollingTranslationList" to-many relationship of Polling. */
    public List<PollingTranslation> _queryPolling_PollingTranslationList(Long pollingId) {
        // The lock ensures that only one thread builds the query. eq(null) reserves parameter 0
        // for the id supplied on each call.
        synchronized (this) {
            if (polling_PollingTranslationListQuery == null) {
                QueryBuilder<PollingTranslation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PollingId.eq(null));
                polling_PollingTranslationListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own instance, so the parameter set next cannot
        // clash with a concurrent call.
        Query<PollingTranslation> query = polling_PollingTranslationListQuery.forCurrentThread();
        query.setParameter(0, pollingId);
        // For example, pollingId 5 lists every translation row whose POLLING_ID is 5, with no
        // ordering set by this query. A poll with no translations gives an empty list.
        return query.list();
    }

}
