/*
 * Holds one translated text for a poll answer: its key, the ids of the answer and the language,
 * and the content string. PollAnswerTranslationDao fills it from database rows, and update fills
 * it from a JSON object.
 */
package com.dratarel.cityguide.models;

import org.json.JSONException;
import org.json.JSONObject;

public class PollAnswerTranslation {

    private Long id;
    private Long pollAnswerId;
    private Long languageId;
    private String content;

    public PollAnswerTranslation() {
    }

    public PollAnswerTranslation(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches the column order used by PollAnswerTranslationDao.readEntity:
     * id, pollAnswerId, languageId, content.
     */
    public PollAnswerTranslation(Long id, Long pollAnswerId, Long languageId, String content) {
        this.id = id;
        this.pollAnswerId = pollAnswerId;
        this.languageId = languageId;
        this.content = content;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPollAnswerId() {
        return pollAnswerId;
    }

    public void setPollAnswerId(Long pollAnswerId) {
        this.pollAnswerId = pollAnswerId;
    }

    public Long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(Long languageId) {
        this.languageId = languageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        // A key that is absent or cannot be read as the needed type throws, the exception is
        // ignored, and that field keeps its old value. For example, {"content":"Yes"} changes only
        // content. The id is never taken from the JSON.
        try {
            this.setPollAnswerId(data.getLong("poll_answer_id"));
        } catch (JSONException ignored) {
        }

        try {
            this.setLanguageId(data.getLong("language_id"));
        } catch (JSONException ignored) {
        }

        try {
            this.setContent(data.getString("content"));
        } catch (JSONException ignored) {
        }
    }
    // KEEP METHODS END

}
