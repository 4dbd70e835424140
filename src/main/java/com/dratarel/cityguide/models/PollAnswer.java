package com.dratarel.cityguide.models;

import com.dratarel.cityguide.utils.CommonHelper;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PollAnswer extends BaseModel{

    private Long id;
    private Long pollingId;
    private Integer position;
    private Boolean isSelected;
    /**
     * Holds the pollingId that polling was last loaded for; getPolling reloads whenever this
     * differs from pollingId, so changing pollingId through its setter makes the cached polling
     * stale.
     */
    private Long polling__resolvedKey;

    /** Used for active entity operations. */
    private DaoSession daoSession;
    private PollAnswerDao myDao;

    private Polling polling;
    private List<PollAnswerTranslation> pollAnswerTranslationList;

    public PollAnswer() {
    }

    public PollAnswer(Long id) {
        this.id = id;
    }

    public PollAnswer(Long id, Long pollingId, Integer position, Boolean isSelected) {
        this.id = id;
        this.pollingId = pollingId;
        this.position = position;
        this.isSelected = isSelected;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPollAnswerDao() : null;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getPollingId() {
        return pollingId;
    }

    public void setPollingId(Long pollingId) {
        this.pollingId = pollingId;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    /** To-one relationship, resolved on first access. */
    public Polling getPolling() {
        // A null key or a key that differs from pollingId forces a fresh load, so the first call
        // and any call after setPollingId go to the database.
        if (polling__resolvedKey == null || !polling__resolvedKey.equals(pollingId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PollingDao targetDao = daoSession.getPollingDao();
            // A null pollingId is passed to load as is, and the result is cached with a null
            // resolved key, so the next call loads again.
            polling = targetDao.load(pollingId);
            polling__resolvedKey = pollingId;
        }
        return polling;
    }

    public void setPolling(Polling polling) {
        this.polling = polling;
        // Keeps the foreign key in step with the object; passing null clears both, and the
        // resolved key is set so getPolling returns this object without a query.
        pollingId = polling == null ? null : polling.getId();
        polling__resolvedKey = pollingId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<PollAnswerTranslation> getPollAnswerTranslationList() {
        if (pollAnswerTranslationList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PollAnswerTranslationDao targetDao = daoSession.getPollAnswerTranslationDao();
            // The list is cached until resetPollAnswerTranslationList is called, so rows added to
            // the database later stay hidden until a reset.
            pollAnswerTranslationList = targetDao._queryPollAnswer_PollAnswerTranslationList(id);
        }
        return pollAnswerTranslationList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPollAnswerTranslationList() {
        pollAnswerTranslationList = null;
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
            setPollingId(jsonObject.getLong("polling_id"));
        }catch (JSONException e){
        }
        try {
            setPosition(jsonObject.getInt("position"));
        }catch (JSONException e){
        }
    }

    @Override
    public String getContent(Language currentLanguage, Language defaultLanguage) {
        // Queries the shared DAO in CommonHelper rather than this entity's session, so this works
        // on a detached entity but needs CommonHelper set up first.
        List<PollAnswerTranslation> pollAnswerTranslationList = CommonHelper.pollAnswerTranslationDao.queryBuilder()
                .where(PollAnswerTranslationDao.Properties.LanguageId.eq(currentLanguage.getId()), PollAnswerTranslationDao.Properties.PollAnswerId.eq(this.getId())).list();
        // Only the first match is used; with duplicate rows for one language, the list order
        // decides which content wins.
        if(pollAnswerTranslationList.size()>0) return pollAnswerTranslationList.get(0).getContent();
        else {
            // Falls back to the default language, then to an empty string, so callers never get
            // null from a missing translation, though a stored null content is returned as it is.
            pollAnswerTranslationList = CommonHelper.pollAnswerTranslationDao.queryBuilder()
                    .where(PollAnswerTranslationDao.Properties.LanguageId.eq(defaultLanguage.getId()), PollAnswerTranslationDao.Properties.PollAnswerId.eq(this.getId())).list();
            if(pollAnswerTranslationList.size()>0) return pollAnswerTranslationList.get(0).getContent();
            else return "";
        }
    }
    // KEEP METHODS END

}
