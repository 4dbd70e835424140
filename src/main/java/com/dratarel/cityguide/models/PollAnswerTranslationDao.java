/*
 * Maps PollAnswerTranslation objects to the POLL_ANSWER_TRANSLATION table through the AbstractDao
 * base class. The base class calls bindValues for writes, updateKeyAfterInsert to record new keys,
 * and readKey or readEntity for reads. _queryPollAnswer_PollAnswerTranslationList lists every
 * translation whose POLL_ANSWER_ID matches a given id, using one query that is built lazily and
 * then used through per-thread instances. Unlike PollAnswerDao, this DAO keeps no DaoSession and
 * does not override attachEntity.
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
 * DAO for table POLL_ANSWER_TRANSLATION.
*/
public class PollAnswerTranslationDao extends AbstractDao<PollAnswerTranslation, Long> {

    /**
     * Must equal the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "POLL_ANSWER_TRANSLATION";

    /**
     * Properties of entity PollAnswerTranslation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The column positions here must match the CREATE TABLE order, the cursor offsets in
         * readEntity and, plus one, the bind indices in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PollAnswerId = new Property(1, Long.class, "pollAnswerId", false, "POLL_ANSWER_ID");
        public final static Property LanguageId = new Property(2, Long.class, "languageId", false, "LANGUAGE_ID");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
    };

    /**
     * Null until the first relationship lookup builds it, then kept for the life of this DAO.
     */
    private Query<PollAnswerTranslation> pollAnswer_PollAnswerTranslationListQuery;

    public PollAnswerTranslationDao(DaoConfig config) {
        super(config);
    }

    public PollAnswerTranslationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true turns the statement into a no-op for an existing table, while false makes SQLite
        // report an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite rowid, so an insert with a null id gets a fresh
        // key. This statement creates no index on POLL_ANSWER_ID.
        db.execSQL("CREATE TABLE " + constraint + "'POLL_ANSWER_TRANSLATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'POLL_ANSWER_ID' INTEGER," + // 1: pollAnswerId
                "'LANGUAGE_ID' INTEGER," + // 2: languageId
                "'CONTENT' TEXT);"); // 3: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, a missing table makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POLL_ANSWER_TRANSLATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PollAnswerTranslation entity) {
        // After clearing, every unbound parameter is NULL, which is how null fields below reach
        // the database.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Binding is 1-based, so the column at position 0 goes to index 1.
            stmt.bindLong(1, id);
        }
 
        Long pollAnswerId = entity.getPollAnswerId();
        if (pollAnswerId != null) {
            stmt.bindLong(2, pollAnswerId);
        }
 
        Long languageId = entity.getLanguageId();
        if (languageId != null) {
            stmt.bindLong(3, languageId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            // Index 4 is CONTENT, the last of the four columns. A null content is left unbound and
            // stored as NULL.
            stmt.bindString(4, content);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset, and a NULL key gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PollAnswerTranslation readEntity(Cursor cursor, int offset) {
        // isNull is checked before each getter so SQL NULL becomes Java null rather than whatever
        // the cursor's getter returns for it. Offsets 0 to 3 feed the constructor in its parameter
        // order.
        PollAnswerTranslation entity = new PollAnswerTranslation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // pollAnswerId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // languageId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PollAnswerTranslation entity, int offset) {
        // Refreshes a caller-owned instance in place, replacing all four fields.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPollAnswerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLanguageId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PollAnswerTranslation entity, long rowId) {
        // Writes the rowid assigned by SQLite onto the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PollAnswerTranslation entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows the base class to modify existing instances, such as setting the key after
        // insert.
        return true;
    }
    
    /** Internal query to resolve the "pollAnswerTranslationList" to-many relationship of PollAnswer. */
    public List<PollAnswerTranslation> _queryPollAnswer_PollAnswerTranslationList(Long pollAnswerId) {
        // Serializes the lazy build so concurrent first calls do not each create a query. The
        // eq(null) condition reserves parameter 0.
        synchronized (this) {
            if (pollAnswer_PollAnswerTranslationListQuery == null) {
                QueryBuilder<PollAnswerTranslation> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PollAnswerId.eq(null));
                pollAnswer_PollAnswerTranslationListQuery = queryBuilder.build();
            }
        }
        // The per-thread instance keeps the parameter value set below separate from calls on other
        // threads.
        Query<PollAnswerTranslation> query = pollAnswer_PollAnswerTranslationListQuery.forCurrentThread();
        // For example, pollAnswerId 12 returns all rows whose POLL_ANSWER_ID is 12, one per stored
        // language, with no ordering set by this query.
        query.setParameter(0, pollAnswerId);
        return query.list();
    }

}
