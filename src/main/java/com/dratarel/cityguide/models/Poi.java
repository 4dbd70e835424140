/*
 * Poi entity for a point of interest: category, coordinates, flags, contact data, image fields and
 * two ratings, stored by PoiDao, filled from server JSON by update, and given localized text
 * through PoiTranslation rows. getCategory lazily loads the Category through the DaoSession that
 * PoiDao attaches, while the translation lookups go through a shared DAO held by CommonHelper
 * instead of that session. Each localized getter runs its own lookup of up to two queries, so
 * reading the name and the description together costs up to four queries.
 */
package com.dratarel.cityguide.models;

import com.dratarel.cityguide.utils.CommonHelper;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Poi extends BaseModel {

    private Long id;
    private Long categoryId;
    private Double latitude;
    private Double longitude;
    private Boolean isTop100;
    private Boolean showOnTop;
    private String address;
    private String phone;
    private String email;
    private String webpage;
    private String base64Image;
    private String externalImageUrl;
    /**
     * rating and currentRating are primitive floats, so they default to 0 and PoiDao stores them
     * in NOT NULL columns.
     */
    private float rating;
    private float currentRating;

    /** Used to resolve relations */
    private DaoSession daoSession;

    private Category category;
    /**
     * Category id that category was last loaded for; getCategory reloads when this differs from
     * categoryId.
     */
    private Long category__resolvedKey;

    public Poi() {
    }

    public Poi(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches column order 0 to 13 in PoiDao, which calls this constructor from
     * readEntity.
     */
    public Poi(Long id, Long categoryId, Double latitude, Double longitude, Boolean isTop100, Boolean showOnTop, String address, String phone, String email, String webpage, String base64Image, String externalImageUrl, float rating, float currentRating) {
        this.id = id;
        this.categoryId = categoryId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.isTop100 = isTop100;
        this.showOnTop = showOnTop;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.webpage = webpage;
        this.base64Image = base64Image;
        this.externalImageUrl = externalImageUrl;
        this.rating = rating;
        this.currentRating = currentRating;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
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

    public Boolean getIsTop100() {
        return isTop100;
    }

    public void setIsTop100(Boolean isTop100) {
        this.isTop100 = isTop100;
    }

    public Boolean getShowOnTop() {
        return showOnTop;
    }

    public void setShowOnTop(Boolean showOnTop) {
        this.showOnTop = showOnTop;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getWebpage() {
        return webpage;
    }

    @Override
    public void setWebpage(String webpage) {
        this.webpage = webpage;
    }

    @Override
    public String getBase64Image() {
        return base64Image;
    }

    @Override
    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

    public String getExternalImageUrl() {
        return externalImageUrl;
    }

    public void setExternalImageUrl(String externalImageUrl) {
        this.externalImageUrl = externalImageUrl;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public float getCurrentRating() {
        return currentRating;
    }

    public void setCurrentRating(float currentRating) {
        this.currentRating = currentRating;
    }

    /** To-one relationship, resolved on first access. */
    public Category getCategory() {
        // A changed categoryId triggers a fresh load; a null categoryId leaves the saved key null,
        // so the lookup repeats on every call.
        if (category__resolvedKey == null || !category__resolvedKey.equals(categoryId)) {
            if (daoSession == null) {
                // Thrown when no DaoSession was attached, as for a Poi created with new and never
                // attached by PoiDao.
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            category = targetDao.load(categoryId);
            category__resolvedKey = categoryId;
        }
        return category;
    }

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        // Each key is applied in its own try block, so a missing or unconvertible value skips only
        // that field and keeps its current value; id, base64Image and currentRating are never set
        // here.
        try {
            this.setCategoryId(data.getLong("category_id"));
        } catch (JSONException ignored) {
        }

        try {
            this.setLatitude(data.getDouble("latitude"));
        } catch (JSONException ignored) {
        }

        try {
            this.setLongitude(data.getDouble("longitude"));
        } catch (JSONException ignored) {
        }

        try {
            this.setIsTop100(data.getBoolean("is_top100"));
        } catch (JSONException ignored) {
        }

        try {
            this.setShowOnTop(data.getBoolean("show_on_top"));
        } catch (JSONException ignored) {
        }

        try {
            this.setAddress(data.getString("address"));
        } catch (JSONException ignored) {
        }

        try {
            this.setPhone(data.getString("phone"));
        } catch (JSONException ignored) {
        }

        try {
            this.setEmail(data.getString("email"));
        } catch (JSONException ignored) {
        }

        try {
            // The JSON key for the web page is www, unlike the other keys, which match the field
            // names in snake case.
            this.setWebpage(data.getString("www"));
        } catch (JSONException ignored) {
        }

        try {
            this.setExternalImageUrl(data.getString("external_image_url"));
        } catch (JSONException ignored) {
        }

        try {
            // The double is narrowed to float, so 4.25 stays 4.25f exactly while a value such as
            // 3.3 becomes the nearest float.
            this.setRating((float) data.getDouble("rating"));
        } catch (JSONException ignored) {
        }
    }

    /**
     * The translation in the current language, else in the default one, else null.
     */
    public PoiTranslation getPoiTranslationForLanguage(Language currentLanguage, Language defaultLanguage) {
        // currentLanguage must be non-null since its id is read here, while defaultLanguage may be
        // null and then only this first query runs.
        List<PoiTranslation> list = CommonHelper.poiTranslationDao.queryBuilder().where(
                PoiTranslationDao.Properties.LanguageId.eq(currentLanguage.getId()),
                PoiTranslationDao.Properties.PoiId.eq(this.getId())).list();
        // Falls back only when the current language has no row; with no row for the current
        // language but one for the default, the default row is returned.
        if (list.size() == 0 && defaultLanguage != null) {
            list = CommonHelper.poiTranslationDao.queryBuilder().where(
                    PoiTranslationDao.Properties.LanguageId.eq(defaultLanguage.getId()),
                    PoiTranslationDao.Properties.PoiId.eq(this.getId())).list();
        }
        // When several rows match, the first in the returned list is used; the query sets no
        // ordering.
        return list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public String getName(Language currentLanguage, Language defaultLanguage) {
        PoiTranslation translation = getPoiTranslationForLanguage(currentLanguage, defaultLanguage);
        // A missing translation row yields an empty string rather than null, and the three getters
        // below do the same.
        return translation == null ? "" : translation.getName();
    }

    @Override
    public String getDescription(Language currentLanguage, Language defaultLanguage) {
        PoiTranslation translation = getPoiTranslationForLanguage(currentLanguage, defaultLanguage);
        return translation == null ? "" : translation.getDescription();
    }

    @Override
    public String getAudioUrl(Language currentLanguage, Language defaultLanguage) {
        PoiTranslation translation = getPoiTranslationForLanguage(currentLanguage, defaultLanguage);
        return translation == null ? "" : translation.getAudioUrl();
    }

    @Override
    public String getVideoUrl(Language currentLanguage, Language defaultLanguage) {
        PoiTranslation translation = getPoiTranslationForLanguage(currentLanguage, defaultLanguage);
        return translation == null ? "" : translation.getVideoUrl();
    }
    // KEEP METHODS END

}
