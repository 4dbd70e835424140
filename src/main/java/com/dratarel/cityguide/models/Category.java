/*
 * A category stored in the CATEGORY table: a slug, two category ids and an index, filled from JSON
 * by update. getName looks up CategoryTranslation rows for this category's id, first in the
 * current language and then in the default one, so the name always reflects the translation table
 * at call time.
 */
package com.dratarel.cityguide.models;

import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Category extends BaseModel {

    private Long id;
    private String slug;
    private Long categoryId;
    private Long referenceCategoryId;
    private Integer index;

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

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        // Each key has its own try, so an absent key, or one whose value can't be read as the
        // wanted type, leaves that field unchanged while the others still apply; {"slug":"museum"}
        // changes only the slug.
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
        // currentLanguage must not be null, as its id is read at once; the second query runs only
        // if the first finds no row and a default language is given.
        List<CategoryTranslation> list = CommonHelper.categoryTranslationDao.queryBuilder().where(
                CategoryTranslationDao.Properties.LanguageId.eq(currentLanguage.getId()),
                CategoryTranslationDao.Properties.CategoryId.eq(this.getId())).list();
        if (list.size() == 0 && defaultLanguage != null) {
            list = CommonHelper.categoryTranslationDao.queryBuilder().where(
                    CategoryTranslationDao.Properties.LanguageId.eq(defaultLanguage.getId()),
                    CategoryTranslationDao.Properties.CategoryId.eq(this.getId())).list();
        }
        // With several matching rows the first one returned wins, as the query sets no order.
        return list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public String getName(Language currentLanguage, Language defaultLanguage) {
        CategoryTranslation translation = getCategoryTranslationForLanguage(currentLanguage, defaultLanguage);
        // Gives "" when neither language has a translation, though a stored translation with a
        // null name still returns null.
        return translation == null ? "" : translation.getName();
    }
    // KEEP METHODS END

}
