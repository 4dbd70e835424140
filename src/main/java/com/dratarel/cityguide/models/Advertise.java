/*
 * Holds one advertisement as a map-capable model: its image, link, date window, hit and click
 * counters and limits, coordinates, address, pin image and visibility flags. Instances are built
 * empty, by id alone, or with every field, and update then overwrites fields from a JSON object
 * key by key. getMarker turns the pin image, located by getPinImage through a DataImporter
 * temp-file path, into a map drawable, and falls back to the parent's marker when no bitmap is
 * available. Several accessors override members of BaseModel, so code holding a BaseModel reads
 * this object's id, image, url, coordinates and address through them.
 */
package com.dratarel.cityguide.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dratarel.cityguide.utils.BaseUtils;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertise extends BaseModel {

    /**
     * Every field uses an object wrapper, so each starts null until a constructor, setter or
     * update fills it; callers unboxing a getter result must handle null.
     */
    private Long id;

    private String type;

    /**
     * Not read by update; only the full constructor and setBase64Image set it.
     */
    private String base64Image;

    private String url;

    /**
     * Filled by update from the "start_at" string through BaseUtils.stringToDate; stopAt below
     * comes from "stop_at" the same way.
     */
    private Date startAt;

    private Date stopAt;

    private Boolean hasDateLimit;

    private Integer hitsLimit;

    private Integer hitsCount;

    /**
     * Unlike hitsCount, update never sets this, so it changes only through the full constructor or
     * its setter; the same holds for currentClicksCount.
     */
    private Integer currentHitsCount;

    private Boolean hasHitsLimit;

    private Integer clicksLimit;

    private Integer clicksCount;

    private Integer currentClicksCount;

    private Boolean hasClicksLimit;

    private Boolean isActive;

    /**
     * Latitude and longitude are exposed through BaseModel overrides, so callers holding the
     * parent type read these values.
     */
    private Double latitude;

    private Double longitude;

    private Boolean isVisibleOnMap;

    private Boolean isMapOnlyAdvertise;

    private String address;

    /**
     * Key used by getPinImage to find a local file; null or empty makes getMarker use the parent
     * marker.
     */
    private String pinImageUrl;

    private Boolean visibleInMenu;

    private Boolean visibleInAllCategories;

    public Advertise() {
        super();
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public Advertise(Long id) {
        super();
        this.id = id;
    }

    /**
     * Assigns all twenty-four fields from the arguments in declaration order; argument order must
     * match exactly because neighbouring parameters share types, for example hitsLimit, hitsCount
     * and currentHitsCount are all Integer.
     */
    public Advertise(Long id, String type, String base64Image, String url, Date startAt, Date stopAt, Boolean hasDateLimit, Integer hitsLimit, Integer hitsCount, Integer currentHitsCount, Boolean hasHitsLimit, Integer clicksLimit, Integer clicksCount, Integer currentClicksCount, Boolean hasClicksLimit, Boolean isActive, Double latitude, Double longitude, Boolean isVisibleOnMap, Boolean isMapOnlyAdvertise, String address, String pinImageUrl, Boolean visibleInMenu, Boolean visibleInAllCategories) {
        super();
        this.id = id;
        this.type = type;
        this.base64Image = base64Image;
        this.url = url;
        this.startAt = startAt;
        this.stopAt = stopAt;
        this.hasDateLimit = hasDateLimit;
        this.hitsLimit = hitsLimit;
        this.hitsCount = hitsCount;
        this.currentHitsCount = currentHitsCount;
        this.hasHitsLimit = hasHitsLimit;
        this.clicksLimit = clicksLimit;
        this.clicksCount = clicksCount;
        this.currentClicksCount = currentClicksCount;
        this.hasClicksLimit = hasClicksLimit;
        this.isActive = isActive;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isVisibleOnMap = isVisibleOnMap;
        this.isMapOnlyAdvertise = isMapOnlyAdvertise;
        this.address = address;
        this.pinImageUrl = pinImageUrl;
        this.visibleInMenu = visibleInMenu;
        this.visibleInAllCategories = visibleInAllCategories;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getBase64Image() {
        return base64Image;
    }

    @Override
    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Date getStartAt() {
        return startAt;
    }

    public void setStartAt(Date startAt) {
        this.startAt = startAt;
    }

    public Date getStopAt() {
        return stopAt;
    }

    public void setStopAt(Date stopAt) {
        this.stopAt = stopAt;
    }

    public Boolean getHasDateLimit() {
        return hasDateLimit;
    }

    public void setHasDateLimit(Boolean hasDateLimit) {
        this.hasDateLimit = hasDateLimit;
    }

    public Integer getHitsLimit() {
        return hitsLimit;
    }

    public void setHitsLimit(Integer hitsLimit) {
        this.hitsLimit = hitsLimit;
    }

    public Integer getHitsCount() {
        return hitsCount;
    }

    public void setHitsCount(Integer hitsCount) {
        this.hitsCount = hitsCount;
    }

    public Integer getCurrentHitsCount() {
        return currentHitsCount;
    }

    public void setCurrentHitsCount(Integer currentHitsCount) {
        this.currentHitsCount = currentHitsCount;
    }

    public Boolean getHasHitsLimit() {
        return hasHitsLimit;
    }

    public void setHasHitsLimit(Boolean hasHitsLimit) {
        this.hasHitsLimit = hasHitsLimit;
    }

    public Integer getClicksLimit() {
        return clicksLimit;
    }

    public void setClicksLimit(Integer clicksLimit) {
        this.clicksLimit = clicksLimit;
    }

    public Integer getClicksCount() {
        return clicksCount;
    }

    public void setClicksCount(Integer clicksCount) {
        this.clicksCount = clicksCount;
    }

    public Integer getCurrentClicksCount() {
        return currentClicksCount;
    }

    public void setCurrentClicksCount(Integer currentClicksCount) {
        this.currentClicksCount = currentClicksCount;
    }

    public Boolean getHasClicksLimit() {
        return hasClicksLimit;
    }

    public void setHasClicksLimit(Boolean hasClicksLimit) {
        this.hasClicksLimit = hasClicksLimit;
    }

    public Boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Boolean getIsVisibleOnMap() {
        return isVisibleOnMap;
    }

    public void setIsVisibleOnMap(Boolean isVisibleOnMap) {
        this.isVisibleOnMap = isVisibleOnMap;
    }

    public Boolean getIsMapOnlyAdvertise() {
        return isMapOnlyAdvertise;
    }

    public void setIsMapOnlyAdvertise(Boolean isMapOnlyAdvertise) {
        this.isMapOnlyAdvertise = isMapOnlyAdvertise;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    public String getPinImageUrl() {
        return pinImageUrl;
    }

    public void setPinImageUrl(String pinImageUrl) {
        this.pinImageUrl = pinImageUrl;
    }

    public Boolean getVisibleInMenu() {
        return visibleInMenu;
    }

    public void setVisibleInMenu(Boolean visibleInMenu) {
        this.visibleInMenu = visibleInMenu;
    }

    public Boolean getVisibleInAllCategories() {
        return visibleInAllCategories;
    }

    public void setVisibleInAllCategories(Boolean visibleInAllCategories) {
        this.visibleInAllCategories = visibleInAllCategories;
    }

    // updates advertise from JSON
    public void update(JSONObject jsonData) {
        // Each key is read in its own try block, so a missing key or a value org.json cannot
        // convert leaves that field as it was and does not stop the keys after it. For example,
        // JSON holding only "url" and "is_active" changes just url and isActive. The id,
        // base64Image, currentHitsCount and currentClicksCount fields are never touched here.
        try {
            String type = jsonData.getString("type");
            setType(type);
        } catch (JSONException e) {

        }

        try {
            String url = jsonData.getString("url");
            setUrl(url);
        } catch (JSONException e) {
        }

        try {
            Date startAt = BaseUtils.stringToDate(jsonData.getString("start_at"));
            setStartAt(startAt);
        } catch (JSONException e) {
        }

        try {
            Date stopAt = BaseUtils.stringToDate(jsonData.getString("stop_at"));
            setStopAt(stopAt);
        } catch (JSONException e) {
        }

        try {
            // getBoolean also accepts the strings "true" and "false" in any case; any other value
            // throws and leaves hasDateLimit unchanged.
            boolean hasDateLimit = jsonData.getBoolean("has_date_limit");
            setHasDateLimit(hasDateLimit);
        } catch (JSONException e) {
        }

        try {
            // getInt also accepts numeric strings and truncates fractional numbers, so 12.7 is
            // stored as 12.
            int hitsLimit = jsonData.getInt("hits_limit");
            setHitsLimit(hitsLimit);
        } catch (JSONException e) {
        }

        try {
            int hitsCount = jsonData.getInt("hits_count");
            setHitsCount(hitsCount);
        } catch (JSONException e) {
        }

        try {
            boolean hasHitsLimit = jsonData.getBoolean("has_hits_limit");
            setHasHitsLimit(hasHitsLimit);
        } catch (JSONException e) {
        }

        try {
            int clicksLimit = jsonData.getInt("clicks_limit");
            setClicksLimit(clicksLimit);
        } catch (JSONException e) {
        }

        try {
            int clicksCount = jsonData.getInt("clicks_count");
            setClicksCount(clicksCount);
        } catch (JSONException e) {
        }

        try {
            boolean hasClicksLimit = jsonData.getBoolean("has_clicks_limit");
            setHasClicksLimit(hasClicksLimit);
        } catch (JSONException e) {
        }

        try {
            boolean isActive = jsonData.getBoolean("is_active");
            setIsActive(isActive);
        } catch (JSONException e) {
        }

        try {
            // The primitive double from getDouble is autoboxed, so a successful read never stores
            // null.
            Double latitude = jsonData.getDouble("latitude");
            setLatitude(latitude);
        } catch (JSONException e) {
        }

        try {
            Double longitude = jsonData.getDouble("longitude");
            setLongitude(longitude);
        } catch (JSONException e) {
        }

        try {
            Double longitude = jsonData.getDouble("longitude");
            setLongitude(longitude);
        } catch (JSONException e) {
        }

        try {
            boolean isVisibleOnMap = jsonData.getBoolean("is_visible_on_map");
            setIsVisibleOnMap(isVisibleOnMap);
        } catch (JSONException e) {
        }

        try {
            boolean isMapOnlyAdvertise = jsonData.getBoolean("is_map_only_advertise");
            setIsMapOnlyAdvertise(isMapOnlyAdvertise);
        } catch (JSONException e) {
        }

        try {
            // getString converts non-string values to text, so a numeric address would be stored
            // as its digits.
            String address = jsonData.getString("address");
            setAddress(address);
        } catch (JSONException e) {
        }

        try {
            String pinImageUrl = jsonData.getString("pin_image_url");
            setPinImageUrl(pinImageUrl);
        } catch (JSONException e) {
        }

        try {
            boolean visibleInAllCategories = jsonData.getBoolean("visible_in_all_categories");
            setVisibleInAllCategories(visibleInAllCategories);
        } catch (JSONException e) {
        }

        try {
            boolean visibleInMenu = jsonData.getBoolean("visible_in_menu");
            setVisibleInMenu(visibleInMenu);
        } catch (JSONException e) {
        }
    }

    // returns marker icon
    public Bitmap getPinImage() {
        // Returns null without touching storage when no pin URL is set. Otherwise the URL text is
        // handed to DataImporter, which maps it to a temp-file path, and BitmapFactory.decodeFile
        // returns null if that file is absent or not a decodable image, so callers must handle
        // null either way.
        String pinImageUrl = getPinImageUrl();

        if (pinImageUrl == null || pinImageUrl.equals("")) {
            return null;
        }

        DataImporter dataImporter = new DataImporter(context);
        String path = dataImporter.getPathForTempFile(String.format("%s", pinImageUrl));

        return BitmapFactory.decodeFile(path);
    }

    @Override
    public Drawable getMarker(int stateBitset) {
        // Each call decodes the pin image again; nothing is cached between calls.
        Bitmap bitmap = getPinImage();

        Drawable drawable;
        if (bitmap != null) {

            drawable = new BitmapDrawable(bitmap);

            // Bounds are placed around the anchor point at the drawable's bottom centre: the box
            // runs from -w*m to w*m horizontally and from -2h*m up to 0 vertically, so the image
            // is scaled by 2m in both directions. For example, densityMultiplier 2.0 gives m 1.5,
            // and an intrinsic size of 40x60 gives bounds (-60, -180, 60, 0), a 120x180 marker
            // whose bottom edge sits on the point.
            float m = CommonHelper.densityMultiplier - 0.5f;
            float left = -drawable.getIntrinsicWidth() * m;
            float top = -drawable.getIntrinsicHeight() * 2 * m;
            float right = drawable.getIntrinsicWidth() * m;
            float bottom = 0;

            // The int casts truncate toward zero, so a fractional edge such as -60.6 becomes -60.
            drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);

        } else {
            // Used when no pin URL is set or the file could not be decoded; stateBitset is passed
            // only to this fallback.
            drawable = super.getMarker(stateBitset);
        }

        return drawable;
    }

}
