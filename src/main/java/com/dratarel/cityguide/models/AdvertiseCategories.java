/*
 * Pairs a category id with an advertise id alongside its own id, with update filling the two
 * paired ids from a JSON object.
 */
package com.dratarel.cityguide.models;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseCategories {

    private Long id;

    private Long categoryId;

    private Long advertiseId;

    public AdvertiseCategories() {
        super();
    }

    public AdvertiseCategories(Long id) {
        super();
        this.id = id;
    }

    /**
     * Argument order is id, categoryId, advertiseId, all Long, so swapping the last two still
     * compiles.
     */
    public AdvertiseCategories(Long id, Long categoryId, Long advertiseId) {
        super();
        this.id = id;
        this.categoryId = categoryId;
        this.advertiseId = advertiseId;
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

    public Long getAdvertiseId() {
        return advertiseId;
    }

    public void setAdvertiseId(Long advertiseId) {
        this.advertiseId = advertiseId;
    }

    public void update(JSONObject jsonData) {
        // Each key has its own try block, so a missing or unconvertible "advertise_id" leaves that
        // field unchanged but still lets "category_id" be read; id is never set from JSON.
        try {
            Long advertiseId = jsonData.getLong("advertise_id");
            setAdvertiseId(advertiseId);
        } catch (JSONException e) {

        }

        try {
            Long categoryId = jsonData.getLong("category_id");
            setCategoryId(categoryId);
        } catch (JSONException e) {
        }

    }

}
