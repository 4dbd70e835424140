/*
 * Holds one event row (dates, location, contacts, image data) with accessors that EventDao reads
 * and writes, and fills itself from a JSON object with update(). Names and descriptions are not
 * stored here. They live in EventTranslation rows, found by event id and language through the
 * shared EventTranslationDao in CommonHelper, with the default language as fallback.
 * dateRangeAsString() turns the two dates into one display string using the date format inherited
 * from BaseModel.
 */
package com.dratarel.cityguide.models;

import com.dratarel.cityguide.utils.BaseUtils;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends BaseModel {

    private Long id;
    private Date dateFrom;
    private Date dateTo;
    private Boolean isMessage;
    private Double latitude;
    private Double longitude;
    private String address;
    private String phone;
    private String email;
    private String webpage;
    /**
     * Not set by update(), so it keeps whatever value it had; only the constructor, the setter or
     * EventDao fill it.
     */
    private String base64Image;
    private String externalImageUrl;

    public Event() {
    }

    public Event(Long id) {
        this.id = id;
    }

    public Event(Long id, Date dateFrom, Date dateTo, Boolean isMessage, Double latitude, Double longitude, String address, String phone, String email, String webpage, String base64Image, String externalImageUrl) {
        this.id = id;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.isMessage = isMessage;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.webpage = webpage;
        this.base64Image = base64Image;
        this.externalImageUrl = externalImageUrl;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public Boolean getIsMessage() {
        return isMessage;
    }

    public void setIsMessage(Boolean isMessage) {
        this.isMessage = isMessage;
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

    // KEEP METHODS - put your custom methods here

    public void update(JSONObject data) {
        // Each key sits in its own try, so a missing or mistyped key leaves only that field
        // unchanged and the remaining keys are still read; id and base64Image are never changed
        // here. For example {"phone":"123"} updates just the phone.
        try {
            this.setDateFrom(BaseUtils.stringToDate(data.getString("date_from")));
        } catch (JSONException ignored) {
        }

        try {
            this.setDateTo(BaseUtils.stringToDate(data.getString("date_to")));
        } catch (JSONException ignored) {
        }

        try {
            // getBoolean takes a JSON true or false, or the strings "true"/"false"; anything else,
            // such as 1, throws and leaves isMessage unchanged.
            this.setIsMessage(data.getBoolean("is_message"));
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
            // The JSON key is "www", not "webpage".
            this.setWebpage(data.getString("www"));
        } catch (JSONException ignored) {
        }

        try {
            this.setExternalImageUrl(data.getString("external_image_url"));
        } catch (JSONException ignored) {
        }
    }

    /**
     * The translation in the current language, else in the default one, else null.
     */
    public EventTranslation getEventTranslationForLanguage(Language currentLanguage, Language defaultLanguage) {
        // currentLanguage must not be null, since its id is read here; the query matches rows with
        // both this event's id and that language's id.
        List<EventTranslation> list = CommonHelper.eventTranslationDao.queryBuilder().where(
                EventTranslationDao.Properties.LanguageId.eq(currentLanguage.getId()),
                EventTranslationDao.Properties.EventId.eq(this.getId())).list();
        // Falls back to the default language only when the current one has no row; with a null
        // default the empty list stays and null is returned.
        if (list.size() == 0 && defaultLanguage != null) {
            list = CommonHelper.eventTranslationDao.queryBuilder().where(
                    EventTranslationDao.Properties.LanguageId.eq(defaultLanguage.getId()),
                    EventTranslationDao.Properties.EventId.eq(this.getId())).list();
        }
        // If several rows match, the first one returned by the query is used.
        return list.size() > 0 ? list.get(0) : null;
    }

    @Override
    public String getName(Language currentLanguage, Language defaultLanguage) {
        EventTranslation translation = getEventTranslationForLanguage(currentLanguage, defaultLanguage);
        // An empty string, not null, when neither language has a translation row.
        return translation == null ? "" : translation.getName();
    }

    @Override
    public String getTitle(Language currentLanguage, Language defaultLanguage) {
        // Events have no separate title field, so the title is the translated name.
        return getName(currentLanguage, defaultLanguage);
    }

    @Override
    public String getDescription(Language currentLanguage, Language defaultLanguage) {
        EventTranslation translation = getEventTranslationForLanguage(currentLanguage, defaultLanguage);
        return translation == null ? "" : translation.getDescription();
    }

    /**
     * "yyyy-MM-dd HH:mm", or "from - to" when the event ends at another time.
     */
    public String dateRangeAsString() {
        String range = dateFrom == null ? "" : dateFormatSimple.format(dateFrom);
        // Date.equals compares milliseconds, so equal start and end give a single date. If
        // dateFrom is null and dateTo is set, the result is " - " followed by the end date.
        if (dateTo != null && !dateTo.equals(dateFrom)) {
            range += " - " + dateFormatSimple.format(dateTo);
        }
        return range;
    }
    // KEEP METHODS END

}
