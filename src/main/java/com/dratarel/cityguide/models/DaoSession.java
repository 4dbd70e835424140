/*
 * Builds one database session that owns a copy of each of the twenty-one entity DAO configs and
 * one DAO per entity, all using the SQLiteDatabase passed to the constructor. The constructor
 * clones each config from the shared map and gives the clone an identity scope of the requested
 * type. It then creates each DAO on its clone with this session as owner and registers the DAO
 * under its entity class in the superclass. clear() empties every one of those identity scopes.
 * The getters hand out the DAOs the constructor built, so all callers of one session read and
 * write through the same instances.
 */
package com.dratarel.cityguide.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs, each holding this session's identity scope for one
     * entity; clear() reaches the scopes through these fields, so they stay paired one-to-one with
     * the DAOs below.
     */
    private final DaoConfig languageDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig categoryTranslationDaoConfig;
    private final DaoConfig poiDaoConfig;
    private final DaoConfig poiTranslationDaoConfig;
    private final DaoConfig eventDaoConfig;
    private final DaoConfig eventTranslationDaoConfig;
    private final DaoConfig pageDaoConfig;
    private final DaoConfig pageTranslationDaoConfig;
    private final DaoConfig photoDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig plannerEntryDaoConfig;
    private final DaoConfig trackDaoConfig;
    private final DaoConfig trackTranslationDaoConfig;
    private final DaoConfig trackpointDaoConfig;
    private final DaoConfig pollingDaoConfig;
    private final DaoConfig pollingTranslationDaoConfig;
    private final DaoConfig pollAnswerDaoConfig;
    private final DaoConfig pollAnswerTranslationDaoConfig;
    private final DaoConfig advertiseDaoConfig;
    private final DaoConfig advertiseCategoriesDaoConfig;

    /**
     * One DAO per entity, built on the matching config above; these are the objects the getters
     * return, so every caller of this session shares them.
     */
    private final LanguageDao languageDao;
    private final CategoryDao categoryDao;
    private final CategoryTranslationDao categoryTranslationDao;
    private final PoiDao poiDao;
    private final PoiTranslationDao poiTranslationDao;
    private final EventDao eventDao;
    private final EventTranslationDao eventTranslationDao;
    private final PageDao pageDao;
    private final PageTranslationDao pageTranslationDao;
    private final PhotoDao photoDao;
    private final NotificationDao notificationDao;
    private final PlannerEntryDao plannerEntryDao;
    private final TrackDao trackDao;
    private final TrackTranslationDao trackTranslationDao;
    private final TrackpointDao trackpointDao;
    private final PollingDao pollingDao;
    private final PollingTranslationDao pollingTranslationDao;
    private final PollAnswerDao pollAnswerDao;
    private final PollAnswerTranslationDao pollAnswerTranslationDao;
    private final AdvertiseDao advertiseDao;
    private final AdvertiseCategoriesDao advertiseCategoriesDao;

    /**
     * daoConfigMap must hold an entry for every DAO class read below: a missing key makes get()
     * return null and the clone() call throw, so the session is never built. The database passed
     * to super is the one every DAO of this session uses.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope created next private to this session, so entities
        // cached here are not seen by another session built from the same map; the same
        // clone-then-init pair repeats for each entity below.
        languageDaoConfig = daoConfigMap.get(LanguageDao.class).clone();
        languageDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        categoryTranslationDaoConfig = daoConfigMap.get(CategoryTranslationDao.class).clone();
        categoryTranslationDaoConfig.initIdentityScope(type);

        poiDaoConfig = daoConfigMap.get(PoiDao.class).clone();
        poiDaoConfig.initIdentityScope(type);

        poiTranslationDaoConfig = daoConfigMap.get(PoiTranslationDao.class).clone();
        poiTranslationDaoConfig.initIdentityScope(type);

        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        eventTranslationDaoConfig = daoConfigMap.get(EventTranslationDao.class).clone();
        eventTranslationDaoConfig.initIdentityScope(type);

        pageDaoConfig = daoConfigMap.get(PageDao.class).clone();
        pageDaoConfig.initIdentityScope(type);

        pageTranslationDaoConfig = daoConfigMap.get(PageTranslationDao.class).clone();
        pageTranslationDaoConfig.initIdentityScope(type);

        photoDaoConfig = daoConfigMap.get(PhotoDao.class).clone();
        photoDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        plannerEntryDaoConfig = daoConfigMap.get(PlannerEntryDao.class).clone();
        plannerEntryDaoConfig.initIdentityScope(type);

        trackDaoConfig = daoConfigMap.get(TrackDao.class).clone();
        trackDaoConfig.initIdentityScope(type);

        trackTranslationDaoConfig = daoConfigMap.get(TrackTranslationDao.class).clone();
        trackTranslationDaoConfig.initIdentityScope(type);

        trackpointDaoConfig = daoConfigMap.get(TrackpointDao.class).clone();
        trackpointDaoConfig.initIdentityScope(type);

        pollingDaoConfig = daoConfigMap.get(PollingDao.class).clone();
        pollingDaoConfig.initIdentityScope(type);

        pollingTranslationDaoConfig = daoConfigMap.get(PollingTranslationDao.class).clone();
        pollingTranslationDaoConfig.initIdentityScope(type);

        pollAnswerDaoConfig = daoConfigMap.get(PollAnswerDao.class).clone();
        pollAnswerDaoConfig.initIdentityScope(type);

        pollAnswerTranslationDaoConfig = daoConfigMap.get(PollAnswerTranslationDao.class).clone();
        pollAnswerTranslationDaoConfig.initIdentityScope(type);

        advertiseDaoConfig = daoConfigMap.get(AdvertiseDao.class).clone();
        advertiseDaoConfig.initIdentityScope(type);

        advertiseCategoriesDaoConfig = daoConfigMap.get(AdvertiseCategoriesDao.class).clone();
        advertiseCategoriesDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its identity scope, since each DAO
        // takes its config at construction; passing this ties each DAO to this session.
        languageDao = new LanguageDao(languageDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        categoryTranslationDao = new CategoryTranslationDao(categoryTranslationDaoConfig, this);
        poiDao = new PoiDao(poiDaoConfig, this);
        poiTranslationDao = new PoiTranslationDao(poiTranslationDaoConfig, this);
        eventDao = new EventDao(eventDaoConfig, this);
        eventTranslationDao = new EventTranslationDao(eventTranslationDaoConfig, this);
        pageDao = new PageDao(pageDaoConfig, this);
        pageTranslationDao = new PageTranslationDao(pageTranslationDaoConfig, this);
        photoDao = new PhotoDao(photoDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        plannerEntryDao = new PlannerEntryDao(plannerEntryDaoConfig, this);
        trackDao = new TrackDao(trackDaoConfig, this);
        trackTranslationDao = new TrackTranslationDao(trackTranslationDaoConfig, this);
        trackpointDao = new TrackpointDao(trackpointDaoConfig, this);
        pollingDao = new PollingDao(pollingDaoConfig, this);
        pollingTranslationDao = new PollingTranslationDao(pollingTranslationDaoConfig, this);
        pollAnswerDao = new PollAnswerDao(pollAnswerDaoConfig, this);
        pollAnswerTranslationDao = new PollAnswerTranslationDao(pollAnswerTranslationDaoConfig, this);
        advertiseDao = new AdvertiseDao(advertiseDaoConfig, this);
        advertiseCategoriesDao = new AdvertiseCategoriesDao(advertiseCategoriesDaoConfig, this);

        // Registering maps each entity class to its DAO in AbstractDaoSession, which its generic
        // entity operations use to find the DAO for a given object; a class left out here could
        // not be handled through those calls.
        registerDao(Language.class, languageDao);
        registerDao(Category.class, categoryDao);
        registerDao(CategoryTranslation.class, categoryTranslationDao);
        registerDao(Poi.class, poiDao);
        registerDao(PoiTranslation.class, poiTranslationDao);
        registerDao(Event.class, eventDao);
        registerDao(EventTranslation.class, eventTranslationDao);
        registerDao(Page.class, pageDao);
        registerDao(PageTranslation.class, pageTranslationDao);
        registerDao(Photo.class, photoDao);
        registerDao(Notification.class, notificationDao);
        registerDao(PlannerEntry.class, plannerEntryDao);
        registerDao(Track.class, trackDao);
        registerDao(TrackTranslation.class, trackTranslationDao);
        registerDao(Trackpoint.class, trackpointDao);
        registerDao(Polling.class, pollingDao);
        registerDao(PollingTranslation.class, pollingTranslationDao);
        registerDao(PollAnswer.class, pollAnswerDao);
        registerDao(PollAnswerTranslation.class, pollAnswerTranslationDao);
        registerDao(Advertise.class, advertiseDao);
        registerDao(AdvertiseCategories.class, advertiseCategoriesDao);
    }
    
    /**
     * Empties every entity cache of this session, so the next load of a row builds a new object
     * from the database instead of returning one held from earlier; the rows themselves are
     * untouched. Without it, a row changed outside these DAOs can still come back as the older
     * cached object.
     */
    public void clear() {
        languageDaoConfig.getIdentityScope().clear();
        categoryDaoConfig.getIdentityScope().clear();
        categoryTranslationDaoConfig.getIdentityScope().clear();
        poiDaoConfig.getIdentityScope().clear();
        poiTranslationDaoConfig.getIdentityScope().clear();
        eventDaoConfig.getIdentityScope().clear();
        eventTranslationDaoConfig.getIdentityScope().clear();
        pageDaoConfig.getIdentityScope().clear();
        pageTranslationDaoConfig.getIdentityScope().clear();
        photoDaoConfig.getIdentityScope().clear();
        notificationDaoConfig.getIdentityScope().clear();
        plannerEntryDaoConfig.getIdentityScope().clear();
        trackDaoConfig.getIdentityScope().clear();
        trackTranslationDaoConfig.getIdentityScope().clear();
        trackpointDaoConfig.getIdentityScope().clear();
        pollingDaoConfig.getIdentityScope().clear();
        pollingTranslationDaoConfig.getIdentityScope().clear();
        pollAnswerDaoConfig.getIdentityScope().clear();
        pollAnswerTranslationDaoConfig.getIdentityScope().clear();
        advertiseDaoConfig.getIdentityScope().clear();
        advertiseCategoriesDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single instance built in the constructor, never a new DAO, so the
     * identity-scope caching is shared by every caller of this session.
     */
    public LanguageDao getLanguageDao() {
        return languageDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public CategoryTranslationDao getCategoryTranslationDao() {
        return categoryTranslationDao;
    }

    public PoiDao getPoiDao() {
        return poiDao;
    }

    public PoiTranslationDao getPoiTranslationDao() {
        return poiTranslationDao;
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public EventTranslationDao getEventTranslationDao() {
        return eventTranslationDao;
    }

    public PageDao getPageDao() {
        return pageDao;
    }

    public PageTranslationDao getPageTranslationDao() {
        return pageTranslationDao;
    }

    public PhotoDao getPhotoDao() {
        return photoDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public PlannerEntryDao getPlannerEntryDao() {
        return plannerEntryDao;
    }

    public TrackDao getTrackDao() {
        return trackDao;
    }

    public TrackTranslationDao getTrackTranslationDao() {
        return trackTranslationDao;
    }

    public TrackpointDao getTrackpointDao() {
        return trackpointDao;
    }

    public PollingDao getPollingDao() {
        return pollingDao;
    }

    public PollingTranslationDao getPollingTranslationDao() {
        return pollingTranslationDao;
    }

    public PollAnswerDao getPollAnswerDao() {
        return pollAnswerDao;
    }

    public PollAnswerTranslationDao getPollAnswerTranslationDao() {
        return pollAnswerTranslationDao;
    }

    public AdvertiseDao getAdvertiseDao() {
        return advertiseDao;
    }

    public AdvertiseCategoriesDao getAdvertiseCategoriesDao() {
        return advertiseCategoriesDao;
    }

}
