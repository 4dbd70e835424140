/*
 * Links a track to a point of interest with a position index, one row per stop in the TRACKPOINT
 * table; Track looks these rows up by trackId.
 */
package com.dratarel.cityguide.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Trackpoint {

    private Long id;
    private Long trackId;
    private Long poiId;
    private Long index;

    public Trackpoint() {
    }

    public Trackpoint(Long id) {
        this.id = id;
    }

    public Trackpoint(Long id, Long trackId, Long poiId, Long index) {
        this.id = id;
        this.trackId = trackId;
        this.poiId = poiId;
        this.index = index;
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

    public Long getPoiId() {
        return poiId;
    }

    public void setPoiId(Long poiId) {
        this.poiId = poiId;
    }

    public Long getIndex() {
        return index;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    /**
     * Fills fields from a JSON object; each key is tried separately and a missing key leaves its
     * field as it was. The poi id comes from the key "point_id", not "poi_id".
     */
    public void update(JSONObject data) {
        try {
            this.setTrackId(data.getLong("track_id"));
        } catch (JSONException ignored) {
        }

        try {
            this.setPoiId(data.getLong("point_id"));
        } catch (JSONException ignored) {
        }

        try {
            this.setIndex(data.getLong("index"));
        } catch (JSONException ignored) {
        }
    }
}
