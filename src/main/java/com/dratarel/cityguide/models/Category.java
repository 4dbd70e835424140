package com.dratarel.cityguide.models;

import com.dratarel.cityguide.utils.CommonHelper;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Category extends BaseModel {

    private Long id;
    private String slug;
    private Long categoryId;
    private Long referenceCategoryId;
    private Integer index;

    /** Used to resolve relations */
    private DaoSession daoSession;

    /** Used for active entity operations. */
    private CategoryDao myDao;

    private List<CategoryTranslation> categoryTranslationList;

    public Category() {
    }

    public Category(Long id) {
        this.id = id;
    }

    public Category(Long id, String slug, Long categoryId, Long referenceCategoryId, Integer index) {
        this.id = id;
        this.slug = slug;
        this.categoryId = categoryId;
        this.referenceCategoryId = referenceCategoryId;
        this.index = index;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCategoryDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getReferenceCategoryId() {
        return referenceCategoryId;
    }

    public void setReferenceCategoryId(Long referenceCategoryId) {
        this.referenceCategoryId = referenceCategoryId;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<CategoryTranslation> getCategoryTranslationList() {
        if (categoryTranslationList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryTranslationDao targetDao = daoSession.getCategoryTranslationDao();
            categoryTranslationList = targetDao._queryCategory_CategoryTranslationList(id);
        }
        return categoryTranslationList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCategoryTranslationList() {
        categoryTranslationList = null;
    }

    /** Convenient call for AbstractDao.delete(Object). Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for AbstractDao.update(Object). Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for AbstractDao.refresh(Object). Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        try {
            this.setSlug(data.getString("slug"));
        } catch (JSONException ignored) {
        }

        try {
            this.setCategoryId(data.getLong("category_id"));
        } catch (JSONException ignored) {
        }

        try {
            this.setReferenceCategoryId(data.getLong("reference_category_id"));
        } catch (JSONException ignored) {
        }

        try {
            this.setIndex(data.getInt("index"));
        } catch (JSONException ignored) {
        }
    }

    /**
     * The translation in the current language, else in the default one, else null.
     */
    public CategoryTranslation getCategoryTranslationForLanguage(Language currentLanguage, Language defaultLanguage) {
        List<CategoryTranslation> list = CommonHelper.categoryTranslationDao.queryBuilder().where(
                CategoryTranslationDao.Properties.LanguageId.eq(currentLanguage.getId()),
                CategoryTranslationDao.Properties.CategoryId.eq(this.getId())).list();
        if (list.size() == 0 && defaultLanguage != null) {
            list = CommonHelper.categoryTranslationDao.queryBuilder().where(
                    CategoryTranslationDao.Properties.LanguageId.eq(defaultLanguage.getId()),
                    CategoryTranslationDao.Properties.CategoryId.eq(this.getId())).list();
        }
        return list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public String getName(Language currentLanguage, Language defaultLanguage) {
        CategoryTranslation translation = getCategoryTranslationForLanguage(currentLanguage, defaultLanguage);
        return translation == null ? "" : translation.getName();
    }
    // KEEP METHODS END

}
