/*
 * Builds server request addresses as static helpers over string constants. The API base is read
 * from the uaf.api system property when the class loads, with a built-in default. The constants
 * built from it are also fixed at that point, so later changes to the property have no effect.
 * Templated addresses are filled with MessageFormat, while query strings with free text go through
 * URLEncodedUtils as UTF-8. getPhotoDeleteUrl also reads the stored login data.
 */
package com.mk.uaf.api;

import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.data.tasks.GetPhotoFeedTask;
import com.mk.uaf.utils.SharedOptions;
import com.mk.uaf.utils.Tag;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Here all urls into the application
 *
 */
public class UrlController {
    private static final boolean TEST = false;
    private static final String TAG = Tag.getTag(UrlController.class);
    /**
     * Read once during class initialization; every endpoint constant below that starts with this
     * base keeps the value seen then.
     */
    private static final String UAFOOTBALL_SERVER_API_LINK = System.getProperty("uaf.api", "https://www.ua-football.com/api/");
    private static final String UAFOOTBALL_TEST_SERVER_API_LINK = "https://dev.ua-football.com/api/";

    private static final int LAST_PAGE = -1; // for comments api
    private static final String TEST_MAIN_NEWS_LIST_URL = "https://test-files.example/m/uafootball.com/main.xml?";
    private static final String TEST_NEWS_LIST_URL = "https://test-files.example/m/uafootball.com/news.xml?";
    private static final String NEWS_LIST_URL = UAFOOTBALL_SERVER_API_LINK + "news/list.json?";
    private static final String NEWS_ITEM_URL = UAFOOTBALL_SERVER_API_LINK + "news/{0}.json";
    private static final String STATISTIC_MATCH_URL = UAFOOTBALL_SERVER_API_LINK + "stats-online/match-{0}.json";
    private static final String ONLINE_URL = UAFOOTBALL_SERVER_API_LINK + "live/matches.json";
    private static final String TV_URL = UAFOOTBALL_SERVER_API_LINK + "tv-programm.json";
    private static final String ONLINE_MATCH_URL = UAFOOTBALL_SERVER_API_LINK + "live/match-{0}.json";
    private static final String UAFOOTBALL_STATISTIC_URL = UAFOOTBALL_SERVER_API_LINK + "stats/tournament";
    /**
     * {0} is the item id and {1} the page size; getCommentsUrl may append a page parameter after
     * them.
     */
    private static final String UAFOOTBALL_COMMENTS_URL = UAFOOTBALL_SERVER_API_LINK + "comment/{0}.json?limit={1}";
    private static final String ADD_COMMENT_URL = UAFOOTBALL_SERVER_API_LINK + "comment/add.json";
    private static final String LIKE_COMMENT_URL = UAFOOTBALL_SERVER_API_LINK + "comment/like.json";
    private static final String ADD_PHOTO_URL = UAFOOTBALL_SERVER_API_LINK + "photospotting/new.json";
    private static final String EDIT_PHOTO_URL = UAFOOTBALL_SERVER_API_LINK + "photospotting/edit.json";
    private static final String MATCH_TAG_URL = UAFOOTBALL_SERVER_API_LINK + "photospotting/matchestags.json";
    private static final String GET_PHOTO_FEED_URL = UAFOOTBALL_SERVER_API_LINK + "photospotting/images.json";
    /**
     * {0} is the photo id and {1} the session id, both filled in by getPhotoDeleteUrl.
     */
    private static final String DELETE_PHOTO_URL = UAFOOTBALL_SERVER_API_LINK + "photospotting/delete.json?id={0}&session_id={1}";
    private static final String NOTIFICATION_URL = UAFOOTBALL_SERVER_API_LINK + "gcm/usersettings.json";
    private static final String PUT_NOTIFICATION_URL = UAFOOTBALL_SERVER_API_LINK + "gcm/adduser.json";

    /**
     * A fixed absolute address that does not follow the uaf.api base.
     */
    public static final String IMAGES_URL = "https://www.ua-football.com/img/upload/";
    // Test files url
    private static final String TEST_NEWS_ITEM_URL = "https://test-files.example/m/uafootball.com/news_item.xml";
    private static final String TEST_COMMENTS_URL = "https://test-files.example/m/uafootball.com/comments.xml";
    private static final String TEST_DELETE_PHOTO_URL = "https://test-files.example/m/uafootball.com/delete.json?{0}{1}";
    private static final String TEST_NOTIFICATION_URL = "https://test-files.example/m/uafootball.com/notification.json";
    private static final String TEST_PUT_NOTIFICATION_URL = "https://test-files.example/m/uafootball.com/notification.json";
    private static final String TEST_STATISTIC_LIST_URL = "https://test-files.example/m/uafootball.com/tournaments.xml";
    private static final String DROPBOX_URL = "https://test-files.example/m/uafootball.com/";

    /**
     * Appended to MATCH_TAG_URL, which has no query yet, so it starts with a question mark.
     */
    private static final String LAT_LONG = "?latitude={0}&langitude={1}";

    private static final String DATE = "?date={0}";
    /**
     * Formats only the calendar day, as four-digit year, month and day joined by hyphens, in the
     * default time zone.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");



    /**
     * For id "42", limit "20" and page 2 the address ends in comment/42.json?limit=20&page=2; with
     * page -1 it ends at limit=20. A numeric limit goes through MessageFormat's locale number
     * format, so 1000 may come out with a grouping separator.
     */
    public static String getCommentsUrl(String id, Object limit, int page) {
        String commentsURLString = MessageFormat.format(UAFOOTBALL_COMMENTS_URL, id,
                limit);
        if (page != LAST_PAGE)
            commentsURLString = commentsURLString + "&page=" + page;
        return commentsURLString;
    }

    public static String getStatisticList() {
        return UAFOOTBALL_STATISTIC_URL;
    }

    public static String getNews(String id) {
        return MessageFormat.format(NEWS_ITEM_URL, id);

    }


    public static String getNewsList(NewsItem.Type newsType) {
        return NEWS_LIST_URL;
    }

    public static String getOnlineUrl() {
        return ONLINE_URL;
    }

    /**
     * matchId is inserted as given; as a String it gets no number formatting, giving
     * stats-online/match-<id>.json.
     */
    public static String getStatisticMatchUrl(String matchId) {
        return MessageFormat.format(STATISTIC_MATCH_URL, matchId);
    }

    public static String getOnlineMatchUrl(String matchId) {
        return MessageFormat.format(ONLINE_MATCH_URL, matchId);
    }

    /**
     * -1 in either coordinate means "no location" and returns the bare URL. The coordinates are
     * sent in full with a decimal point, e.g. "50.4501", whatever the locale.
     */
    public static String getMatchesTagsUrl(double lat, double lon) {
        String matchesTagsUrl = MATCH_TAG_URL;
        if (lat != -1 && lon != -1)
            matchesTagsUrl = MessageFormat.format(MATCH_TAG_URL + LAT_LONG, String.valueOf(lat), String.valueOf(lon));
        return matchesTagsUrl;
    }

    public static String getMatchesTagsUrl(Date date) {
        String matchesTagsUrl = MATCH_TAG_URL;
        // A null date returns the bare URL with no query.
        if (date != null) {
            matchesTagsUrl = MessageFormat.format(MATCH_TAG_URL + DATE, dateFormatter
                    .format(date));
        }
        return matchesTagsUrl;
    }

    /**
     * Collects parameters in a fixed order: last_id only when non-null, limit only when positive,
     * then type. MY adds the id as user_id and MATCH adds it as match_id, while ALL ignores the
     * id. For example, lastId "17", pageSize 20, MY and id "5" give
     * images.json?last_id=17&limit=20&type=my&user_id=5.
     */
    public static String getPhotoFeedListUrl(String lastId, int pageSize, GetPhotoFeedTask
            .PhotoFeedType type, String id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (lastId != null)
            params.add(new BasicNameValuePair("last_id", lastId));
        if (pageSize > 0)
            params.add(new BasicNameValuePair("limit", String.valueOf(pageSize)));
        switch (type) {
            case ALL:
                params.add(new BasicNameValuePair("type", "all"));
                break;
            case MY:
                params.add(new BasicNameValuePair("type", "my"));
                params.add(new BasicNameValuePair("user_id", id));
                break;
            case MATCH:
                params.add(new BasicNameValuePair("type", "match"));
                params.add(new BasicNameValuePair("match_id", id));
                break;
            default:
                break;
        }
        // Escapes names and values as UTF-8 form data; the question mark is added even when no
        // parameter was collected.
        String paramString = URLEncodedUtils.format(params, "UTF-8");
        return GET_PHOTO_FEED_URL + "?" + paramString;
    }

    public static String getPhotoDeleteUrl(String id) {
        // Reads the session id from the stored login data at call time; neither value is
        // URL-encoded before insertion.
        return MessageFormat.format(DELETE_PHOTO_URL, id, SharedOptions.getLoginData().getAuthorizationId());
    }

    public static String getEditPhotoUrl() {
        return EDIT_PHOTO_URL;
    }

    public static String getAddPhotoUrl() {
        return ADD_PHOTO_URL;
    }

    /**
     * @return String contains address of server to vk login
     */
    public static String getLoginVkUrl() {
        // Joined at call time, but from the base fixed at class load, so it matches the other
        // endpoints.
        final String LAST_WEB_ADDRESS_TO_VK = "vk.json";
        return UAFOOTBALL_SERVER_API_LINK + LAST_WEB_ADDRESS_TO_VK;
    }

    /**
     * @return String contains address of server to facebook login
     */
    public static String getLoginFacebookUrl() {
        final String LAST_WEB_ADDRESS_TO_FACEBOOK = "facebook.json";
        return UAFOOTBALL_SERVER_API_LINK + LAST_WEB_ADDRESS_TO_FACEBOOK;
    }

    /**
     * @return String contains address of server to login
     */
    public static String getLoginUrl() {
        final String LAST_WEB_ADDRESS_TO_LOGIN = "login.json";
        return UAFOOTBALL_SERVER_API_LINK + LAST_WEB_ADDRESS_TO_LOGIN;
    }

    public static String getAddCommentsUrl() {
        return ADD_COMMENT_URL;
    }

    public static String getLikeCommentsUrl() {
        return LIKE_COMMENT_URL;
    }

    public static String getTvUrl(String date) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("date", date));

        // The date is URL-encoded as given; its format is left to the caller.
        return TV_URL + "?" + URLEncodedUtils.format(params, "UTF-8");
    }

    /**
     * Both ids are URL-encoded into user_id and gcm_id, in that order.
     */
    public static String getNotificationUrl(String registrationId, String gcmId) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", registrationId));
        params.add(new BasicNameValuePair("gcm_id", gcmId));
        String paramString = URLEncodedUtils.format(params, "UTF-8");
        return NOTIFICATION_URL + "?" + paramString;
    }

    public static String putNotificationUrl() {
        return PUT_NOTIFICATION_URL;
    }
}
