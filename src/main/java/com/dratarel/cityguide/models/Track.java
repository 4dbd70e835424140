/*
 * Holds a city-guide track: its route text, pin flag, category and image, with lazily loaded
 * translations and greenDAO active-entity calls that need a DaoSession set through
 * __setDaoSession. Localized name and description are looked up through the static DAOs in
 * CommonHelper, trying the current language first and then the default. getTrackPois turns the
 * route text into coordinate pairs and matches each pair against Poi rows by exact latitude and
 * longitude, retrying with values cut to eight characters. Fields are filled either by the full
 * constructor or one key at a time by update(JSONObject).
 */
package com.dratarel.cityguide.models;

import com.dratarel.cityguide.utils.CommonHelper;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Track extends BaseModel {

    private Long id;
    private String base64Image;
    /**
     * Text of parenthesized coordinate pairs, parsed by getCoordinates; it must be non-null before
     * getTrackPois is called.
     */
    private String routePath;
    private Boolean hidePins;
    private Long categoryId;

    /** Used to resolve relations */
    private DaoSession daoSession;

    /** Used for active entity operations. */
    private TrackDao myDao;

    /**
     * Cached result of getTrackTranslationList; null means not loaded yet or reset.
     */
    private List<TrackTranslation> trackTranslationList;

    public Track() {
    }

    public Track(Long id) {
        this.id = id;
    }

    public Track(Long id, String base64Image, String routePath, Boolean hidePins, Long categoryId) {
        this.id = id;
        this.base64Image = base64Image;
        this.routePath = routePath;
        this.hidePins = hidePins;
        this.categoryId = categoryId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: myDao becomes null, so delete, update and refresh
        // throw until a session is set again.
        myDao = daoSession != null ? daoSession.getTrackDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getBase64Image() {
        return base64Image;
    }

    @Override
    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

    public String getRoutePath() {
        return routePath;
    }

    public void setRoutePath(String routePath) {
        this.routePath = routePath;
    }

    public Boolean getHidePins() {
        return hidePins;
    }

    public void setHidePins(Boolean hidePins) {
        this.hidePins = hidePins;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<TrackTranslation> getTrackTranslationList() {
        // Loaded once and then reused, so translations added to the database later stay invisible
        // until resetTrackTranslationList is called.
        if (trackTranslationList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TrackTranslationDao targetDao = daoSession.getTrackTranslationDao();
            trackTranslationList = targetDao._queryTrack_TrackTranslationList(id);
        }
        return trackTranslationList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTrackTranslationList() {
        trackTranslationList = null;
    }

    /** Convenient call for AbstractDao.delete(Object). Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for AbstractDao.update(Object). Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for AbstractDao.refresh(Object). Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Each key is read on its own, so a missing or wrongly typed key leaves only that field
     * unchanged while the others still update; for example {"route_path":"(1,2)"} changes
     * routePath alone.
     */
    public void update(JSONObject data) {
        try {
            this.setRoutePath(data.getString("route_path"));
        } catch (JSONException ignored) {
        }

        try {
            this.setHidePins(data.getBoolean("hide_pins"));
        } catch (JSONException ignored) {
        }

        try {
            this.setCategoryId(data.getLong("category_id"));
        } catch (JSONException ignored) {
        }
    }

    /**
     * Reads through the static CommonHelper DAO rather than daoSession, so it works on a detached
     * track; when several translations match, the first row returned wins.
     */
    @Override
    public String getName(Language current, Language defaultLanguage) {
        // The current language is tried first, then the default language. If neither matches, an
        // empty string is returned.
        List<TrackTranslation> list = CommonHelper.trackTranslationDao.queryBuilder().where(
                TrackTranslationDao.Properties.LanguageId.eq(
                        current.getId()
                ),
                TrackTranslationDao.Properties.TrackId.eq(this.getId())
        ).list();

        String title = "";

        if( list.size() > 0 ) {
            title = list.get(0).getName();
        } else {
            list = CommonHelper.trackTranslationDao.queryBuilder().where(
                    TrackTranslationDao.Properties.LanguageId.eq(
                            defaultLanguage.getId()
                    ),
                    TrackTranslationDao.Properties.TrackId.eq(this.getId())
            ).list();

            if( list.size() > 0 ) {
                title = list.get(0).getName();
            }
        }

        return title;
    }

    /**
     * Same lookup order as getName but returns the description column; a matching translation
     * whose description is null yields null, not an empty string.
     */
    @Override
    public String getDescription(Language current, Language defaultLanguage) {
        List<TrackTranslation> list = CommonHelper.trackTranslationDao.queryBuilder().where(
                TrackTranslationDao.Properties.LanguageId.eq(
                        current.getId()
                ),
                TrackTranslationDao.Properties.TrackId.eq(this.getId())
        ).list();

        String description = "";

        if( list.size() > 0 ) {
            description = list.get(0).getDescription();
        } else {
            list = CommonHelper.trackTranslationDao.queryBuilder().where(
                    TrackTranslationDao.Properties.LanguageId.eq(
                            defaultLanguage.getId()
                    ),
                    TrackTranslationDao.Properties.TrackId.eq(this.getId())
            ).list();

            if( list.size() > 0 ) {
                description = list.get(0).getDescription();
            }
        }

        return description;
    }

    /**
     * Keeps route order and adds one Poi per coordinate pair that matches; pairs with no match or
     * a wrong field count are dropped, and repeated coordinates add a matching Poi again.
     */
    public List<Poi> getTrackPois() {
        List<Poi> pois = new ArrayList<Poi>();

        String[] coordinates = this.getCoordinates();
        Poi tempPoi = null;

        for(String coordinatePair : coordinates) {
            tempPoi = this.getPoiForCoordinates(coordinatePair);

            if( tempPoi != null ) {

                pois.add(tempPoi);
            }
        }

        return pois;
    }

    /**
     * Strips leading non-digits but a minus sign, and trailing non-digits, folds ",," to ",", then
     * splits between pairs. For example "((52.1,21.0),(52.2,21.1))" gives "52.1,21.0" and
     * "52.2,21.1". A null routePath throws NullPointerException here.
     */
    private String[] getCoordinates() {
        return this.routePath.replaceAll("^[^0-9-]*", "")
                .replaceAll("[^0-9]*$", "")
                .replaceAll(",,", ",")
                .split("\\),\\(");
    }

    /**
     * Takes one pair such as "52.1,21.0", drops any leftover parentheses and splits on commas;
     * anything other than exactly two parts, like "52.1" or "1,2,3", gives null.
     */
    private Poi getPoiForCoordinates(String coordinate) {
        String[] coordinates = coordinate.replaceAll("[\\)\\(]", "").split(",");

        if( coordinates.length != 2 ) return null;

        return this.getPoiForCoords(coordinates[0], coordinates[1]);
    }

    /**
     * Tries the exact parsed values first; if nothing matches, each string is cut to its first
     * eight characters and tried again, so "52.229770123" retries as "52.22977". Non-numeric text
     * throws NumberFormatException from Double.parseDouble.
     */
    private Poi getPoiForCoords(String latitude, String longitude) {
        Poi poi = this.getPoiForCoords(
                Double.parseDouble(latitude),
                Double.parseDouble(longitude)
        );

        if( poi == null ) {
            String lat = this.head(latitude , 8);
            String lon = this.head(longitude , 8);

            poi = this.getPoiForCoords(Double.parseDouble(lat), Double.parseDouble(lon));
        }

        return poi;
    }

    /**
     * Returns the first Poi whose stored latitude and longitude equal the arguments exactly, or
     * null when none does.
     */
    private Poi getPoiForCoords(double latitude, double longitude) {
        Poi poi = null;

        List<Poi> tempPois = CommonHelper.poiDao.queryBuilder().where(
                PoiDao.Properties.Latitude.eq(latitude),
                PoiDao.Properties.Longitude.eq(longitude)
        ).list();

        if( tempPois != null && tempPois.size() > 0 ) {
            poi = tempPois.get(0);
        }

        List<Trackpoint> rawTrackpoints = CommonHelper.trackpointDao.queryBuilder().where(
                TrackpointDao.Properties.TrackId.eq(this.getId())
        ).list();
        List<Poi> pois = new ArrayList<Poi>();

        for( Trackpoint rawPoint : rawTrackpoints ) {
            List<Poi> poiList = CommonHelper.poiDao.queryBuilder().where(
                    PoiDao.Properties.Id.eq(rawPoint.getPoiId())
            ).list();

            pois.addAll(poiList);
        }

        return poi;
    }

    /**
     * Returns the first limit characters, or the whole string when it is shorter, so short values
     * pass through unchanged.
     */
    private String head(String str, int limit) {
        return str.substring(0, Math.min(str.length(), limit));
    }
}
