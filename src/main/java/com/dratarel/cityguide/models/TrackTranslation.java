/*
 * Holds one translation of a track: the ids of the track and language it belongs to, and the
 * translated name and description. TrackTranslationDao stores these fields in the
 * TRACK_TRANSLATION table, and update fills them from a JSON object.
 */
package com.dratarel.cityguide.models;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackTranslation {

    private Long id;
    private Long trackId;
    private Long languageId;
    private String name;
    private String description;

    public TrackTranslation() {
    }

    public TrackTranslation(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order that TrackTranslationDao.readEntity reads, so
     * reordering the parameters would put values in the wrong fields.
     */
    public TrackTranslation(Long id, Long trackId, Long languageId, String name, String description) {
        this.id = id;
        this.trackId = trackId;
        this.languageId = languageId;
        this.name = name;
        this.description = description;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        // Each key is read in its own try, so a missing key or a value of the wrong type leaves
        // that one field as it was while the others still update. The id is never touched here.
        try {
            this.setTrackId(data.getLong("track_id"));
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

        try {
            this.setDescription(data.getString("description"));
        } catch (JSONException ignored) {
        }
    }
    // KEEP METHODS END

}
