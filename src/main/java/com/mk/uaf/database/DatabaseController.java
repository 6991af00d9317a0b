/*
 * Wraps a single greenDAO database as a singleton that app code must set up with init before using
 * getInstance. It maps between app models and database entities for four areas: news with their
 * categories, TV listings by date, notifications, and match titles. News and TV writes replace
 * whole groups, deleting old parent and child rows before inserting new ones. TV reads also prune
 * old days first. Every method works through the one static session created in init.
 */
package com.mk.uaf.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mk.uaf.data.NotificationMessage;
import com.mk.uaf.data.TvData;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.utils.Tag;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatabaseController {
    private final static String TAG = Tag.getTag(DatabaseController.class);
    /**
     * Negative day offset that getTvData adds to today to get the default cutoff for pruning TV
     * data.
     */
    private static final int LESS_WEEK_DAYS = -7;
    private static final int MAX_NEWS_SIZE = 1000;
    /**
     * The helper and session are static and are set once by init, and every data method reads
     * daoSession.
     */
    private static DaoMaster.DevOpenHelper devOpenHelper;
    private static DaoSession daoSession;
    /**
     * Stays null until init succeeds, and init and getInstance use it as the initialised flag.
     */
    private Context context;

    private DatabaseController() {

    }

    /**
     * Only the first successful call opens the database, and later calls are ignored even with
     * another Context. The context is stored last, so if opening fails the controller stays
     * uninitialised and init can be tried again.
     */
    public static synchronized void init(Context context) {
        if (HOLDER.instance.context == null) {
            devOpenHelper = new DaoMaster.DevOpenHelper(context, "uafootball.db", null) {
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Going from any version below 7 to exactly 7 only adds the match title table,
                    // using IF NOT EXISTS, and leaves other data in place. Any other version jump
                    // is handed to the generated helper's upgrade.
                    if ((oldVersion < 7) && (newVersion == 7)) {
                        MatchTitleDBDao.createTable(db, true);
                    } else {
                        super.onUpgrade(db, oldVersion, newVersion);
                    }
                }
            };
            SQLiteDatabase db = devOpenHelper.getReadableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            HOLDER.instance.context = context;
        }
    }

    /**
     * Throws IllegalArgumentException until init has stored a context.
     */
    public static synchronized DatabaseController getInstance() {
        if (HOLDER.instance.context == null)
            throw new IllegalArgumentException("you are not create DatabaseController");
        return HOLDER.instance;
    }

    /**
     * Returns the stored items of one type, newest publication date first. Each item's category
     * names come from following its connector rows and looking up each category by id, one query
     * per connector.
     */
    public List<NewsItem> getNews(NewsItem.Type type) {
        List<NewsItem> result = new ArrayList<NewsItem>();

        QueryBuilder<NewsItemDB> newsItemDBQueryBuilder = daoSession.getNewsItemDBDao().queryBuilder();
        List<NewsItemDB> items = newsItemDBQueryBuilder.where(NewsItemDBDao.Properties.Type.eq(type.name())).orderDesc(NewsItemDBDao.Properties.PubDate).list();
        if (items != null) {
            for (NewsItemDB newsItemDB : items) {
                NewsItem newsItem = new NewsItem(newsItemDB);
                for (NewsCategoryConnector connector : newsItemDB.getNewsCategoryConnectorList()) {
                    Category category = daoSession.getCategoryDao().queryBuilder().where(CategoryDao.Properties.Id.eq(connector.getCategoryId())).unique();
                    newsItem.getCategories().add(category.getName());
                }
                result.add(newsItem);
            }
        }

        return result;
    }

    /**
     * Replaces the stored set for a type. Each item is stamped with the type, all existing rows of
     * that type are deleted together with their connector rows, and then the list is inserted.
     */
    public void setNews(List<NewsItem> newsItems, NewsItem.Type type) {
        for (NewsItem newsItem : newsItems) {
            newsItem.setType(type);
        }
        daoSession.getNewsItemDBDao().queryBuilder().where(NewsItemDBDao.Properties.Type.eq(type.name())).count();
        final List<NewsItemDB> deleteData;
        if (type == NewsItem.Type.MAIN) {
            deleteData = daoSession.getNewsItemDBDao().queryBuilder().
                    where(NewsItemDBDao.Properties.Type.eq(NewsItem.Type.MAIN)).list();
        } else {
            deleteData = daoSession.getNewsItemDBDao().queryBuilder().
                    where(NewsItemDBDao.Properties.Type.eq(type.name())).list();
        }

        deleteNews(deleteData);

        insertNews(newsItems);
    }

    /**
     * Items whose news id and type are already stored are skipped, so a news id repeated in the
     * list is saved once. insert fills in the generated row id, which then keys the connector rows
     * that link the item to each of its categories.
     */
    private void insertNews(List<NewsItem> newsItems) {
        for (NewsItem news : newsItems) {
            NewsItemDB newsItemDB = daoSession.getNewsItemDBDao().queryBuilder().
                    where(NewsItemDBDao.Properties.NewsId.eq(news.getId()),
                            NewsItemDBDao.Properties.Type.eq(news.getType().name())).unique();
            if (newsItemDB == null) {
                newsItemDB = NewsItem.getNewsItemDB(news);
                daoSession.getNewsItemDBDao().insert(newsItemDB);
                long id = newsItemDB.getId();
                for (Category category : insertCategories(news)) {
                    NewsCategoryConnector ncc = new NewsCategoryConnector();
                    ncc.setNewsId(id);
                    ncc.setCategoryId(category.getId());
                    daoSession.getNewsCategoryConnectorDao().insert(ncc);
                }
            }
        }
    }

    /**
     * Connector lists are gathered before the news rows are deleted and are then removed in a
     * second transaction. A null list does nothing.
     */
    private void deleteNews(List<NewsItemDB> deleteData) {
        if (deleteData != null) {
            ArrayList<NewsCategoryConnector> deleteConnectorData = new ArrayList();
            for (NewsItemDB newsItemDB : deleteData) {
                deleteConnectorData.addAll(newsItemDB.getNewsCategoryConnectorList());
            }
            daoSession.getNewsItemDBDao().deleteInTx(deleteData);
            daoSession.getNewsCategoryConnectorDao().deleteInTx(deleteConnectorData);
        }
    }

    /**
     * Returns one Category per name, reusing a stored row with that name or inserting a new one,
     * so categories are shared across news. A name repeated within one item yields the same
     * category twice.
     */
    private List<Category> insertCategories(NewsItem news) {
        List<Category> list = new ArrayList<Category>();
        for (String categoryName : news.getCategories()) {
            Category category = daoSession.getCategoryDao().queryBuilder().where(CategoryDao.Properties.Name.eq(categoryName)).unique();
            if (category == null) {
                category = new Category(categoryName, null);
                daoSession.getCategoryDao().insert(category);
            }
            list.add(category);
        }
        return list;
    }

    /**
     * All work runs in one transaction. The first element's date decides which day is replaced:
     * rows with exactly that date are deleted, then each element is inserted along with its items
     * under its new row id. An empty list changes nothing.
     */
    public void setTvData(final List<TvData> result) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                if (result.size() > 0) {
                    Date date = result.get(0).getDate();
                    deleteTvData(date, false);
                    for (TvData tvData : result) {
                        TvDataDB tvDataDB = TvData.createTvDataDB(tvData);
                        daoSession.getTvDataDBDao().insert(tvDataDB);
                        insertTvItems(tvDataDB.getId(), tvData.getItems());
                    }
                }
            }
        });
    }

    /**
     * When andOlder is true, rows strictly before date are selected; otherwise only rows exactly
     * at date are. Child item rows are collected from the fetched parents and deleted after them.
     */
    private void deleteTvData(Date date, boolean andOlder) {
        QueryBuilder<TvDataDB> queryBuilder = daoSession.getTvDataDBDao().queryBuilder();
        if (andOlder) {
            queryBuilder.where(TvDataDBDao.Properties.Date.lt(date));
        } else {
            queryBuilder.where(TvDataDBDao.Properties.Date.eq(date));
        }
        List<TvDataDB> res = queryBuilder.list();
        daoSession.getTvDataDBDao().deleteInTx(res);
        List<TvItemDB> list = new ArrayList<TvItemDB>();
        for (TvDataDB tvDataDB : res) {
            list.addAll(tvDataDB.getTvItemDBList());
        }
        daoSession.getTvItemDBDao().deleteInTx(list);
    }

    /**
     * Prunes before reading. The cutoff is seven days before now, or the requested date if that is
     * earlier, and rows strictly older than the cutoff are deleted, so the requested day itself is
     * kept. For example, asking for a day ten days back moves the cutoff to that day, while asking
     * for yesterday keeps the seven-day cutoff. Rows whose date equals date exactly are then
     * returned.
     */
    public List<TvData> getTvData(Date date) {
        Calendar olderDate = Calendar.getInstance();
        olderDate.add(Calendar.DAY_OF_YEAR, LESS_WEEK_DAYS);
        Calendar removeCalendar = Calendar.getInstance();
        removeCalendar.setTime(date);
        if (removeCalendar.before(olderDate)) {
            olderDate = removeCalendar;
        }
        deleteTvData(olderDate.getTime(), true);
        List<TvDataDB> dbList = daoSession.getTvDataDBDao().queryBuilder().where(TvDataDBDao.Properties.Date.eq(date)).list();
        List<TvData> list = new ArrayList<TvData>();
        for (TvDataDB tvDataDB : dbList) {
            list.add(new TvData(tvDataDB));
        }
        return list;
    }

    /**
     * Each item row stores id as the key of its parent TvDataDB row.
     */
    private void insertTvItems(Long id, List<TvData.TvItem> items) {
        for (TvData.TvItem item : items) {
            daoSession.getTvItemDBDao().insert(TvData.TvItem.createTvItemDB(id, item));
        }
    }

    public void addNotificationMessage(NotificationMessage notificationMessage) {
        daoSession.getNotificationDBDao().insert(NotificationMessage.getNotificationDB(notificationMessage));
    }

    /**
     * Returns notifications newest first, ordered by descending row id.
     */
    public List<NotificationMessage> getNotifications() {
        List<NotificationMessage> list = new ArrayList<NotificationMessage>();
        for (NotificationDB notificationDB : daoSession.getNotificationDBDao().queryBuilder().orderDesc(NotificationDBDao.Properties.Id).list()) {
            list.add(new NotificationMessage(notificationDB));
        }
        return list;
    }

    /**
     * Returns null when no title is stored for matchId.
     */
    public String getMatchTitle(String matchId) {
        MatchTitleDB matchTitleDB = daoSession.getMatchTitleDBDao().queryBuilder().where(MatchTitleDBDao.Properties.MatchId.eq(matchId)).unique();
        return (matchTitleDB == null ? null : matchTitleDB.getTitle());
    }

    /**
     * Writes a title keyed by matchId: an existing row keeps its key and takes the new title, and
     * insertOrReplace writes the row in either case.
     */
    public void setMatchTitle(String matchId, String title) {
        MatchTitleDB matchTitleDB = daoSession.getMatchTitleDBDao().queryBuilder().where(MatchTitleDBDao.Properties.MatchId.eq(matchId)).unique();
        if (matchTitleDB == null) {
            matchTitleDB = new MatchTitleDB();
            matchTitleDB.setMatchId(matchId);
        }
        matchTitleDB.setTitle(title);
        daoSession.getMatchTitleDBDao().insertOrReplace(matchTitleDB);
    }

    /**
     * Lazy holder: the single instance is created when HOLDER is first used, which happens in init
     * or getInstance.
     */
    private static class HOLDER {
        public static DatabaseController instance = new DatabaseController();
    }
}
