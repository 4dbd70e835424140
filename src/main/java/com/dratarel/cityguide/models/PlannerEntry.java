package com.dratarel.cityguide.models;

import de.greenrobot.dao.DaoException;

public class PlannerEntry {

    private Long id;
    private Long poiId;

    /** Used to resolve relations */
    private DaoSession daoSession;

    /** Used for active entity operations. */
    private PlannerEntryDao myDao;

    private Poi poi;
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
        myDao = daoSession != null ? daoSession.getPlannerEntryDao() : null;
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

}
