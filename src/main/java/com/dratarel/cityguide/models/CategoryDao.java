/*
 * Maps Category objects to the CATEGORY table and back for greenDAO's AbstractDao, which drives
 * inserts, loads and queries through these hooks. One column order is shared by the Properties
 * ordinals, the CREATE TABLE list, the statement indexes in bindValues (ordinal plus one) and the
 * cursor offsets in readEntity, so any added column must keep the same position in all four.
 */
package com.dratarel.cityguide.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table CATEGORY.
*/
public class CategoryDao extends AbstractDao<Category, Long> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Slug = new Property(1, String.class, "slug", false, "SLUG");
        public final static Property CategoryId = new Property(2, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property ReferenceCategoryId = new Property(3, Long.class, "referenceCategoryId", false, "REFERENCE_CATEGORY_ID");
        /**
         * INDEX is an SQL keyword, so the column name works only when quoted, as in the CREATE
         * statement and in raw queries that refer to 'INDEX'.
         */
        public final static Property Index = new Property(4, Integer.class, "index", false, "INDEX");
    };

    public CategoryDao(DaoConfig config) {
        super(config);
    }

    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but _id allows NULL; the null checks in bindValues and readEntity keep Java
        // nulls and SQL NULLs matched.
        db.execSQL("CREATE TABLE " + constraint + "'CATEGORY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SLUG' TEXT," + // 1: slug
                "'CATEGORY_ID' INTEGER," + // 2: categoryId
                "'REFERENCE_CATEGORY_ID' INTEGER," + // 3: referenceCategoryId
                "'INDEX' INTEGER);"); // 4: index
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Category entity) {
        // Clearing first means a null field leaves its parameter unbound and stores NULL, rather
        // than a value bound for a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String slug = entity.getSlug();
        if (slug != null) {
            stmt.bindString(2, slug);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(3, categoryId);
        }
 
        Long referenceCategoryId = entity.getReferenceCategoryId();
        if (referenceCategoryId != null) {
            stmt.bindLong(4, referenceCategoryId);
        }
 
        Integer index = entity.getIndex();
        if (index != null) {
            // The Integer is widened to long, as statements bind every integer as long; it goes to
            // parameter 5, ordinal 4 plus one.
            stmt.bindLong(5, index);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor, above 0 when its columns follow
        // others in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // Arguments follow the five-argument constructor, id, slug, categoryId,
        // referenceCategoryId, index, matching cursor offsets 0 to 4.
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // slug
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // categoryId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // referenceCategoryId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // index
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Refreshes an existing object in place, overwriting every field, with null for each NULL
        // column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSlug(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setReferenceCategoryId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setIndex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Category entity, long rowId) {
        // As _id is INTEGER PRIMARY KEY it is the SQLite rowid, so the id an insert returns is
        // written back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Category entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets this DAO update existing rows, not only insert and delete them.
        return true;
    }

}
