/*
 * Holds one translated name and description of an event in one language, tied to the event and
 * language rows only by their ids. update() fills it from a JSON object, and Event looks these
 * rows up through EventTranslationDao by those two ids.
 */
package com.dratarel.cityguide.models;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTranslation {

    private Long id;
    private Long eventId;
    private Long languageId;
    private String name;
    private String description;

    public EventTranslation() {
    }

    public EventTranslation(Long id) {
        this.id = id;
    }

    public EventTranslation(Long id, Long eventId, Long languageId, String name, String description) {
        this.id = id;
        this.eventId = eventId;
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

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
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
        // Each key is read in its own try, so a missing one leaves only that field unchanged; id
        // is never set here. getLong also accepts a number sent as a string, so "12" gives 12.
        try {
            this.setEventId(data.getLong("event_id"));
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
