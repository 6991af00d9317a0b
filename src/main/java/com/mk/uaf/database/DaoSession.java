/*
 * Holds one greenDAO session over the app database and owns one DAO for each of its seven tables.
 * The constructor takes each table's config from the shared map, gives it an identity scope of the
 * requested type, builds the DAO on that config, and registers the DAO under its entity class.
 * Callers reach the DAOs through the getters, and clear() drops every cached entity.
 */
package com.mk.uaf.database;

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
     * Each config is cloned from the shared map in the constructor, so its identity scope belongs
     * to this session; clear() empties these scopes.
     */
    private final DaoConfig matchTitleDBDaoConfig;
    private final DaoConfig notificationDBDaoConfig;
    private final DaoConfig newsItemDBDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig newsCategoryConnectorDaoConfig;
    private final DaoConfig tvDataDBDaoConfig;
    private final DaoConfig tvItemDBDaoConfig;

    private final MatchTitleDBDao matchTitleDBDao;
    private final NotificationDBDao notificationDBDao;
    private final NewsItemDBDao newsItemDBDao;
    private final CategoryDao categoryDao;
    private final NewsCategoryConnectorDao newsCategoryConnectorDao;
    private final TvDataDBDao tvDataDBDao;
    private final TvItemDBDao tvItemDBDao;

    /**
     * The map needs an entry for each of the seven DAO classes, because a missing entry makes get
     * return null and the clone call throw NullPointerException. The scope type given here is
     * applied to every table's cloned config.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        matchTitleDBDaoConfig = daoConfigMap.get(MatchTitleDBDao.class).clone();
        matchTitleDBDaoConfig.initIdentityScope(type);

        notificationDBDaoConfig = daoConfigMap.get(NotificationDBDao.class).clone();
        notificationDBDaoConfig.initIdentityScope(type);

        newsItemDBDaoConfig = daoConfigMap.get(NewsItemDBDao.class).clone();
        newsItemDBDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        newsCategoryConnectorDaoConfig = daoConfigMap.get(NewsCategoryConnectorDao.class).clone();
        newsCategoryConnectorDaoConfig.initIdentityScope(type);

        tvDataDBDaoConfig = daoConfigMap.get(TvDataDBDao.class).clone();
        tvDataDBDaoConfig.initIdentityScope(type);

        tvItemDBDaoConfig = daoConfigMap.get(TvItemDBDao.class).clone();
        tvItemDBDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs have their identity scopes, and each one gets
        // this session as its owner.
        matchTitleDBDao = new MatchTitleDBDao(matchTitleDBDaoConfig, this);
        notificationDBDao = new NotificationDBDao(notificationDBDaoConfig, this);
        newsItemDBDao = new NewsItemDBDao(newsItemDBDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        newsCategoryConnectorDao = new NewsCategoryConnectorDao(newsCategoryConnectorDaoConfig, this);
        tvDataDBDao = new TvDataDBDao(tvDataDBDaoConfig, this);
        tvItemDBDao = new TvItemDBDao(tvItemDBDaoConfig, this);

        // Registration keys each DAO by its entity class, so AbstractDaoSession's generic insert,
        // load and query methods can find the right DAO for an entity object.
        registerDao(MatchTitleDB.class, matchTitleDBDao);
        registerDao(NotificationDB.class, notificationDBDao);
        registerDao(NewsItemDB.class, newsItemDBDao);
        registerDao(Category.class, categoryDao);
        registerDao(NewsCategoryConnector.class, newsCategoryConnectorDao);
        registerDao(TvDataDB.class, tvDataDBDao);
        registerDao(TvItemDB.class, tvItemDBDao);
    }
    
    /**
     * Empties the identity cache of all seven tables, so later loads build fresh entity objects
     * from the database instead of returning cached ones. Stored rows are not touched.
     */
    public void clear() {
        matchTitleDBDaoConfig.getIdentityScope().clear();
        notificationDBDaoConfig.getIdentityScope().clear();
        newsItemDBDaoConfig.getIdentityScope().clear();
        categoryDaoConfig.getIdentityScope().clear();
        newsCategoryConnectorDaoConfig.getIdentityScope().clear();
        tvDataDBDaoConfig.getIdentityScope().clear();
        tvItemDBDaoConfig.getIdentityScope().clear();
    }

    public MatchTitleDBDao getMatchTitleDBDao() {
        return matchTitleDBDao;
    }

    public NotificationDBDao getNotificationDBDao() {
        return notificationDBDao;
    }

    public NewsItemDBDao getNewsItemDBDao() {
        return newsItemDBDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public NewsCategoryConnectorDao getNewsCategoryConnectorDao() {
        return newsCategoryConnectorDao;
    }

    public TvDataDBDao getTvDataDBDao() {
        return tvDataDBDao;
    }

    public TvItemDBDao getTvItemDBDao() {
        return tvItemDBDao;
    }

}
