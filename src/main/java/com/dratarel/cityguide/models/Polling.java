package com.dratarel.cityguide.models;

import com.dratarel.cityguide.utils.CommonHelper;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity mapped to table POLLING.
 */
public class Polling extends BaseModel{

    private Long id;
    private Boolean isVisible;
    private Boolean isObligatory;
    private Integer position;
    private Boolean isReadyToSend;
    /**
     * isReadyToSend and isSended are stored and read but never set by update(JSONObject), so a
     * server sync leaves them unchanged.
     */
    private Boolean isSended;

    /** Used for active entity operations. */
    private DaoSession daoSession;
    private PollingDao myDao;

    /**
     * Both to-many lists are cached on first access and stay until their reset method is called;
     * editing a returned list writes nothing to the database.
     */
    private List<PollingTranslation> pollingTranslationList;
    private List<PollAnswer> pollAnswerList;

    public Polling() {
    }

    public Polling(Long id) {
        this.id = id;
    }

    public Polling(Long id, Boolean isVisible, Boolean isObligatory, Integer position, Boolean isReadyToSend, Boolean isSended) {
        this.id = id;
        this.isVisible = isVisible;
        this.isObligatory = isObligatory;
        this.position = position;
        this.isReadyToSend = isReadyToSend;
        this.isSended = isSended;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPollingDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    public Boolean getIsObligatory() {
        return isObligatory;
    }

    public void setIsObligatory(Boolean isObligatory) {
        this.isObligatory = isObligatory;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Boolean getIsReadyToSend() {
        return isReadyToSend;
    }

    public void setIsReadyToSend(Boolean isReadyToSend) {
        this.isReadyToSend = isReadyToSend;
    }

    public Boolean getIsSended() {
        return isSended;
    }

    public void setIsSended(Boolean isSended) {
        this.isSended = isSended;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<PollingTranslation> getPollingTranslationList() {
        if (pollingTranslationList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PollingTranslationDao targetDao = daoSession.getPollingTranslationDao();
            // Queries by this entity's id; if id is null the query runs with null and its result
            // is still cached.
            pollingTranslationList = targetDao._queryPolling_PollingTranslationList(id);
        }
        return pollingTranslationList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPollingTranslationList() {
        pollingTranslationList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<PollAnswer> getPollAnswerList() {
        if (pollAnswerList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PollAnswerDao targetDao = daoSession.getPollAnswerDao();
            // The answers are cached once per entity, so answers saved after the first call show
            // only after resetPollAnswerList.
            pollAnswerList = targetDao._queryPolling_PollAnswerList(id);
        }
        return pollAnswerList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPollAnswerList() {
        pollAnswerList = null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    public void update(JSONObject jsonObject){
        try {
            setIsObligatory(jsonObject.getBoolean("is_obligatory"));
        }catch (JSONException e){
        }
        try {
            setIsVisible(jsonObject.getBoolean("is_visible"));
        }catch (JSONException e){
        }
        try {
            setPosition(jsonObject.getInt("position"));
        }catch (JSONException e){
        }
    }

    @Override
    public String getTitle(Language currentLanguage, Language defaultLanguage) {
        // Reads through CommonHelper's shared DAO, not daoSession, so it does not throw on a
        // detached entity.
        List<PollingTranslation> pollingTranslationList = CommonHelper.pollingTranslationDao.queryBuilder()
                .where(PollingTranslationDao.Properties.LanguageId.eq(currentLanguage.getId()), PollingTranslationDao.Properties.PollingId.eq(this.getId())).list();
        if(pollingTranslationList.size()>0) return pollingTranslationList.get(0).getTitle();
        else {
            // Tries the current language first, then the default, and returns an empty string if
            // neither has a row; with several rows for one language the first in the list is used.
            pollingTranslationList = CommonHelper.pollingTranslationDao.queryBuilder()
                    .where(PollingTranslationDao.Properties.LanguageId.eq(defaultLanguage.getId()), PollingTranslationDao.Properties.PollingId.eq(this.getId())).list();
            if(pollingTranslationList.size()>0) return pollingTranslationList.get(0).getTitle();
            else return "";
        }
    }

    @Override
    public String getDescription(Language currentLanguage, Language defaultLanguage) {
        // Runs the same two queries as getTitle but reads the description, so a translation with a
        // title and no description gives null and does not fall back.
        List<PollingTranslation> pollingTranslationList = CommonHelper.pollingTranslationDao.queryBuilder()
                .where(PollingTranslationDao.Properties.LanguageId.eq(currentLanguage.getId()), PollingTranslationDao.Properties.PollingId.eq(this.getId())).list();
        if(pollingTranslationList.size()>0) return pollingTranslationList.get(0).getDescription();
        else {
            pollingTranslationList = CommonHelper.pollingTranslationDao.queryBuilder()
                    .where(PollingTranslationDao.Properties.LanguageId.eq(defaultLanguage.getId()), PollingTranslationDao.Properties.PollingId.eq(this.getId())).list();
            if(pollingTranslationList.size()>0) return pollingTranslationList.get(0).getDescription();
            else return "";
        }
    }
    // KEEP METHODS END

}
