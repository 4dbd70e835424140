/*
 * Holds one page, its slug and the category it belongs to, and finds its title and content in
 * PageTranslation rows. Text lookups try the current language first and fall back to the default
 * one. Both getters give an empty string when neither language has a translation.
 */
package com.dratarel.cityguide.models;

import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Page extends BaseModel {

    private Long id;
    private String slug;
    private Long categoryId;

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

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        try {
            // Keys absent from the row throw JSONException and are skipped, so a partial row
            // changes only what it names.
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
        // currentLanguage must not be null, since its id is read for the query; the page's own id
        // picks among the translations.
        List<PageTranslation> list = CommonHelper.pageTranslationDao.queryBuilder().where(
                PageTranslationDao.Properties.LanguageId.eq(currentLanguage.getId()),
                PageTranslationDao.Properties.PageId.eq(this.getId())).list();
        // The default language is tried only when the current one found nothing and a default was
        // given. A page whose only translation is in the default language is therefore found by
        // the second query.
        if (list.size() == 0 && defaultLanguage != null) {
            list = CommonHelper.pageTranslationDao.queryBuilder().where(
                    PageTranslationDao.Properties.LanguageId.eq(defaultLanguage.getId()),
                    PageTranslationDao.Properties.PageId.eq(this.getId())).list();
        }
        // When several translations match, the first one the query returns is used.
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
