/*
 * Holds one page's title and content in one language, linked by pageId to Page and by languageId
 * to Language; Page queries on these two ids to pick its text. Unlike Page, it does not extend
 * BaseModel. JsonDataImporter.storeRow builds and fills it by reflection, through the Long
 * constructor and update.
 */
package com.dratarel.cityguide.models;

import org.json.JSONException;
import org.json.JSONObject;

public class PageTranslation {

    private Long id;
    private Long pageId;
    private Long languageId;
    private String title;
    private String content;
    /**
     * isLink is a Boolean, so null stays distinct from false; PageTranslationDao keeps it as 1, 0
     * or NULL.
     */
    private Boolean isLink;

    public PageTranslation() {
    }

    public PageTranslation(Long id) {
        this.id = id;
    }

    public PageTranslation(Long id, Long pageId, Long languageId, String title, String content, Boolean isLink) {
        this.id = id;
        this.pageId = pageId;
        this.languageId = languageId;
        this.title = title;
        this.content = content;
        this.isLink = isLink;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPageId() {
        return pageId;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }

    public Long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Long languageId) {
        this.languageId = languageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Boolean getIsLink() {
        return isLink;
    }

    public void setIsLink(Boolean isLink) {
        this.isLink = isLink;
    }

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        try {
            // Each key is tried on its own: a missing one throws JSONException, which is dropped,
            // leaving the field as loaded.
            this.setPageId(data.getLong("page_id"));
        } catch (JSONException ignored) {
        }

        try {
            this.setLanguageId(data.getLong("language_id"));
        } catch (JSONException ignored) {
        }

        try {
            this.setTitle(data.getString("title"));
        } catch (JSONException ignored) {
        }

        try {
            this.setContent(data.getString("content"));
        } catch (JSONException ignored) {
        }

        try {
            // The field changes only when "is_link" can be read as a boolean; a failed read leaves
            // the old value.
            this.setIsLink(data.getBoolean("is_link"));
        } catch (JSONException ignored) {
        }
    }
    // KEEP METHODS END

}
