/*
 * Holds one translated title and description for a poll, together with its own key and the ids of
 * the poll and the language. PollingTranslationDao builds and stores it through the all-field
 * constructor and the accessors, while update copies whichever fields a JSON object provides.
 */
package com.dratarel.cityguide.models;

import org.json.JSONException;
import org.json.JSONObject;

public class PollingTranslation {

    /**
     * Primary key; null until the object is inserted, after which PollingTranslationDao sets it to
     * the assigned row id.
     */
    private Long id;
    private Long pollingId;
    private Long languageId;
    private String title;
    private String description;

    public PollingTranslation() {
    }

    public PollingTranslation(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column offsets used by PollingTranslationDao.readEntity: id,
     * pollingId, languageId, title, description.
     */
    public PollingTranslation(Long id, Long pollingId, Long languageId, String title, String description) {
        this.id = id;
        this.pollingId = pollingId;
        this.languageId = languageId;
        this.title = title;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPollingId() {
        return pollingId;
    }

    public void setPollingId(Long pollingId) {
        this.pollingId = pollingId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        // Each field is read in its own try block, so a bad or absent key affects only that field.
        // For example, {"polling_id":3,"title":"T"} sets pollingId to 3 and title to T and leaves
        // languageId and description unchanged. The id is never read.
        try {
            this.setPollingId(data.getLong("polling_id"));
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
            this.setDescription(data.getString("description"));
        } catch (JSONException ignored) {
        }
    }
    // KEEP METHODS END

}
