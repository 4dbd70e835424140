/*
 * Maps PageTranslation to the SQLite table PAGE_TRANSLATION for greenDAO. Its six columns keep one
 * order in the Properties ordinals, CREATE TABLE, bindValues and both readEntity methods, so any
 * change must touch all of them. Page's translation lookups filter on the PageId and LanguageId
 * properties declared here.
 */
package com.dratarel.cityguide.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table PAGE_TRANSLATION.
*/
public class PageTranslationDao extends AbstractDao<PageTranslation, Long> {

    /**
     * Lower-cased to "page_translation", this is the JSON key JsonDataImporter reads rows from.
     */
    public static final String TABLENAME = "PAGE_TRANSLATION";

    /**
     * Properties of entity PageTranslation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PageId = new Property(1, Long.class, "pageId", false, "PAGE_ID");
        /**
         * Page.getPageTranslationForLanguage uses PageId and LanguageId in its where clauses, so
         * renaming them breaks that lookup.
         */
        public final static Property LanguageId = new Property(2, Long.class, "languageId", false, "LANGUAGE_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        /**
         * IsLink is a Boolean property held in an INTEGER column; bindValues and readEntity
         * convert between the two.
         */
        public final static Property IsLink = new Property(5, Boolean.class, "isLink", false, "IS_LINK");
    };

    public PageTranslationDao(DaoConfig config) {
        super(config);
    }

    public PageTranslationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Without ifNotExists, the CREATE TABLE fails when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'PAGE_TRANSLATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PAGE_ID' INTEGER," + // 1: pageId
                "'LANGUAGE_ID' INTEGER," + // 2: languageId
                "'TITLE' TEXT," + // 3: title
                "'CONTENT' TEXT," + // 4: content
                "'IS_LINK' INTEGER);"); // 5: isLink
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PAGE_TRANSLATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PageTranslation entity) {
        // Clearing first makes every null field go in as NULL rather than as a value bound for the
        // previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long pageId = entity.getPageId();
        if (pageId != null) {
            stmt.bindLong(2, pageId);
        }
 
        Long languageId = entity.getLanguageId();
        if (languageId != null) {
            stmt.bindLong(3, languageId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        Boolean isLink = entity.getIsLink();
        if (isLink != null) {
            // True is bound as 1 and false as 0; null is left unbound, so NULL keeps it distinct
            // from false.
            stmt.bindLong(6, isLink ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PageTranslation readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 0 the id comes from
        // column 0 and the title from column 3. A NULL column gives null.
        PageTranslation entity = new PageTranslation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // pageId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // languageId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // isLink
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PageTranslation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLanguageId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any nonzero value reads as true: 1 gives true, 0 gives false and NULL gives null.
        entity.setIsLink(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PageTranslation entity, long rowId) {
        // The rowid of the insert becomes the id; since _id is INTEGER PRIMARY KEY, a CMS id is
        // kept as sent.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PageTranslation entity) {
        // A null entity has no key and gives null instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets the base class write the new key back through updateKeyAfterInsert.
        return true;
    }

}
