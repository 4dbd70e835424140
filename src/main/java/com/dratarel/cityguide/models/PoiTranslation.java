/*
 * Holds one translated record for a point of interest: its own key, the ids of the point of
 * interest and the language it belongs to, a name, a description, and audio and video URLs.
 * PoiTranslationDao reads and writes every field through the getters, the setters and the
 * all-field constructor. update fills the object from a JSON object, copying only the keys it can
 * read and leaving every other field as it was.
 */
package com.dratarel.cityguide.models;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiTranslation {

    /**
     * Primary key; it is null until the object is stored, and then PoiTranslationDao writes back
     * the row id that SQLite assigned.
     */
    private Long id;
    private Long poiId;
    private Long languageId;
    private String name;
    private String description;
    private String audioUrl;
    private String videoUrl;

    public PoiTranslation() {
    }

    public PoiTranslation(Long id) {
        this.id = id;
    }

    /**
     * The argument order must match the column order that PoiTranslationDao.readEntity passes: id,
     * poiId, languageId, name, description, audioUrl, videoUrl.
     */
    public PoiTranslation(Long id, Long poiId, Long languageId, String name, String description, String audioUrl, String videoUrl) {
        this.id = id;
        this.poiId = poiId;
        this.languageId = languageId;
        this.name = name;
        this.description = description;
        this.audioUrl = audioUrl;
        this.videoUrl = videoUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPoiId() {
        return poiId;
    }

    public void setPoiId(Long poiId) {
        this.poiId = poiId;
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

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        // Each key has its own try block, so an absent or unreadable key skips only that field.
        // For example, {"name":"A"} sets name to A and leaves poiId, languageId, description and
        // both URLs unchanged. The id is never read from the JSON, so update cannot change the
        // key.
        try {
            this.setPoiId(data.getLong("poi_id"));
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

        try {
            this.setAudioUrl(data.getString("audio_url"));
        } catch (JSONException ignored) {
        }

        try {
            this.setVideoUrl(data.getString("video_url"));
        } catch (JSONException ignored) {
        }
    }
    // KEEP METHODS END

}
