/*
 * Holds one notification, its text and the time it was created, as NotificationDao stores it.
 * JsonDataImporter.storeRow fills it from the CMS's "notification" rows through update, which it
 * finds by reflection.
 */
package com.dratarel.cityguide.models;

import com.dratarel.cityguide.utils.BaseUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification extends BaseModel {

    private Long id;
    private String content;
    private Date createdAt;

    public Notification() {
    }

    public Notification(Long id) {
        this.id = id;
    }

    public Notification(Long id, String content, Date createdAt) {
        this.id = id;
        this.content = content;
        this.createdAt = createdAt;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        // A key missing from the row throws JSONException, which is dropped, leaving that field as
        // it was.
        try {
            this.setContent(data.getString("content"));
        } catch (JSONException ignored) {
        }

        try {
            // BaseUtils.stringToDate turns the "created_at" text into a Date; only a missing key
            // is caught here.
            this.setCreatedAt(BaseUtils.stringToDate(data.getString("created_at")));
        } catch (JSONException ignored) {
        }
    }
    // KEEP METHODS END

}
