/*
 * Maps CategoryTranslation objects to the CATEGORY_TRANSLATION table for greenDAO's AbstractDao.
 * Category.getCategoryTranslationForLanguage queries this table through the LanguageId and
 * CategoryId properties, so those Property objects, the CREATE column list, the bind indexes and
 * the cursor offsets must agree on one column order.
 */
package com.dratarel.cityguide.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CATEGORY_TRANSLATION.
*/
public class CategoryTranslationDao extends AbstractDao<CategoryTranslation, Long> {

    public static final String TABLENAME = "CATEGORY_TRANSLATION";

    /**
     * Properties of entity CategoryTranslation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, Long.class, "categoryId", false, "CATEGORY_ID");
        /**
         * "languageId" is the Java field name and "LANGUAGE_ID" the column that query conditions
         * built from this property use.
         */
        public final static Property LanguageId = new Property(2, Long.class, "languageId", false, "LANGUAGE_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
    };

    public CategoryTranslationDao(DaoConfig config) {
        super(config);
    }

    public CategoryTranslationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No unique constraint is set, so several rows for the same category and language can
        // coexist; lookups then take the first row returned.
        db.execSQL("CREATE TABLE " + constraint + "'CATEGORY_TRANSLATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CATEGORY_ID' INTEGER," + // 1: categoryId
                "'LANGUAGE_ID' INTEGER," + // 2: languageId
                "'NAME' TEXT);"); // 3: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CATEGORY_TRANSLATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CategoryTranslation entity) {
        // Without clearing, a null name would leave the name bound for the previous entity on this
        // statement in place.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Long languageId = entity.getLanguageId();
        if (languageId != null) {
            stmt.bindLong(3, languageId);
        }
 
        String name = entity.getName();
        if (name != null) {
            // The name goes to parameter 4, one more than its ordinal 3, as statement parameters
            // count from 1 and ordinals from 0.
            stmt.bindString(4, name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key reads as null, not as getLong's 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CategoryTranslation readEntity(Cursor cursor, int offset) {
        // The null checks keep empty id columns null instead of getLong's 0.
        CategoryTranslation entity = new CategoryTranslation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // languageId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CategoryTranslation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLanguageId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CategoryTranslation entity, long rowId) {
        // _id is the rowid alias, so the insert's rowId becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CategoryTranslation entity) {
        // A null entity yields a null key rather than failing.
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
