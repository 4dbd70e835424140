/*
 * Photo entity holding a photo's id, owning POI id, remote image URL and local file path, stored
 * by PhotoDao and filled from JSON through update. It overrides the id accessors and
 * getBase64Image of BaseModel, and getBase64Image hands back the local path field unchanged.
 */
package com.dratarel.cityguide.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo extends BaseModel {

    private Long id;
    private Long poiId;
    private String imageUrl;
    private String imageLocalPath;

    public Photo() {
    }

    public Photo(Long id) {
        this.id = id;
    }

    public Photo(Long id, Long poiId, String imageUrl, String imageLocalPath) {
        this.id = id;
        this.poiId = poiId;
        this.imageUrl = imageUrl;
        this.imageLocalPath = imageLocalPath;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getPoiId() {
        return poiId;
    }

    public void setPoiId(Long poiId) {
        this.poiId = poiId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        // Each key is read in its own try block, so a missing or unconvertible key skips only that
        // field and leaves its current value; id and imageLocalPath are never touched here.
        try {
            this.setPoiId(data.getLong("poi_id"));
        } catch (JSONException ignored) {
        }

        try {
            this.setImageUrl(data.getString("image_url"));
        } catch (JSONException ignored) {
        }
    }

    /**
     * A photo's image is the file it was downloaded to, so getImage reads it from there.
     */
    @Override
    public String getBase64Image() {
        return imageLocalPath;
    }
    // KEEP METHODS END

}
