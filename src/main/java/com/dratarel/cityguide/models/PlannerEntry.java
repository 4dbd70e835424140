/*
 * PlannerEntry entity that stores only an id and a POI id, with getPoi loading the referenced Poi
 * through the DaoSession that PlannerEntryDao attaches.
 */
package com.dratarel.cityguide.models;

import de.greenrobot.dao.DaoException;

public class PlannerEntry {

    private Long id;
    private Long poiId;

    /** Used to resolve relations */
    private DaoSession daoSession;

    private Poi poi;
    /**
     * The poiId that poi was last loaded for; getPoi compares it with poiId to decide whether the
     * cached poi is stale.
     */
    private Long poi__resolvedKey;

    public PlannerEntry() {
    }

    public PlannerEntry(Long id) {
        this.id = id;
    }

    public PlannerEntry(Long id, Long poiId) {
        this.id = id;
        this.poiId = poiId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPoiId() {
        return poiId;
    }

    public void setPoiId(Long poiId) {
        this.poiId = poiId;
    }

    /** To-one relationship, resolved on first access. */
    public Poi getPoi() {
        // Reloads whenever poiId has changed since the last load; with a null poiId the saved key
        // is null too, so the lookup runs on every call.
        if (poi__resolvedKey == null || !poi__resolvedKey.equals(poiId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PoiDao targetDao = daoSession.getPoiDao();
            poi = targetDao.load(poiId);
            poi__resolvedKey = poiId;
        }
        return poi;
    }

}
