package com.dratarel.cityguide.models;

import com.dratarel.cityguide.utils.CommonHelper;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Page extends BaseModel {

    private Long id;
    private String slug;
    private Long categoryId;

    /** Used to resolve relations */
    private DaoSession daoSession;

    /** Used for active entity operations. */
    private PageDao myDao;

    private List<PageTranslation> pageTranslationList;

    public Page() {
    }

    public Page(Long id) {
        this.id = id;
    }

    public Page(Long id, String slug, Long categoryId) {
        this.id = id;
        this.slug = slug;
        this.categoryId = categoryId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPageDao() : null;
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<PageTranslation> getPageTranslationList() {
        if (pageTranslationList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PageTranslationDao targetDao = daoSession.getPageTranslationDao();
            pageTranslationList = targetDao._queryPage_PageTranslationList(id);
        }
        return pageTranslationList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPageTranslationList() {
        pageTranslationList = null;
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
    }

    /**
     * The translation in the current language, else in the default one, else null.
     */
    public PageTranslation getPageTranslationForLanguage(Language currentLanguage, Language defaultLanguage) {
        List<PageTranslation> list = CommonHelper.pageTranslationDao.queryBuilder().where(
                PageTranslationDao.Properties.LanguageId.eq(currentLanguage.getId()),
                PageTranslationDao.Properties.PageId.eq(this.getId())).list();
        if (list.size() == 0 && defaultLanguage != null) {
            list = CommonHelper.pageTranslationDao.queryBuilder().where(
                    PageTranslationDao.Properties.LanguageId.eq(defaultLanguage.getId()),
                    PageTranslationDao.Properties.PageId.eq(this.getId())).list();
        }
        return list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public String getTitle(Language currentLanguage, Language defaultLanguage) {
        PageTranslation translation = getPageTranslationForLanguage(currentLanguage, defaultLanguage);
        return translation == null ? "" : translation.getTitle();
    }

    @Override
    public String getContent(Language currentLanguage, Language defaultLanguage) {
        PageTranslation translation = getPageTranslationForLanguage(currentLanguage, defaultLanguage);
        return translation == null ? "" : translation.getContent();
    }
    // KEEP METHODS END

}
