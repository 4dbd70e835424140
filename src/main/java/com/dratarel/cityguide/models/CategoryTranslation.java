/*
 * One category's name in one language, kept as a CATEGORY_TRANSLATION row that Category finds by
 * its categoryId and languageId; update copies category_id, language_id and name from a JSON
 * object.
 */
package com.dratarel.cityguide.models;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryTranslation {

    private Long id;
    private Long categoryId;
    private Long languageId;
    private String name;

    public CategoryTranslation() {
    }

    /**
     * Only the key is set; the other fields stay null until set or filled by update.
     */
    public CategoryTranslation(Long id) {
        this.id = id;
    }

    public CategoryTranslation(Long id, Long categoryId, Long languageId, String name) {
        this.id = id;
        this.categoryId = categoryId;
        this.languageId = languageId;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public Long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Long languageId) {
        this.languageId = languageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        // Each field has its own try, so an absent or mistyped key keeps that field's current
        // value while the rest still apply; with {"name":"Parks"} only the name changes.
        try {
            this.setCategoryId(data.getLong("category_id"));
        } catch (JSONException ignored) {
        }

        try {
            this.setLanguageId(data.getLong("language_id"));
        } catch (JSONException ignored) {
        }

        try {
            this.setName(data.getString("name"));
        } catch (JSONException ignored) {
        }
    }
    // KEEP METHODS END

}
