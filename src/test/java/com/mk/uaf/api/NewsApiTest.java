/*
 * Checks how UaFootballNewsApi reads news from StubServer. getNews is called with a starting id, a
 * count, a flag and a section. getItemById reads one article with its related news. The private
 * parsers are also called by reflection on minimal JSON, which shows which fields may be missing
 * and what defaults they take.
 */
package com.mk.uaf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mk.uaf.Support;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.data.model.NewsReadItem;
import com.mk.uaf.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rules of the news parsers: the list request per section and page, required and
 * optional fields of list items and articles.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsApiTest extends Support {
    private final UaFootballNewsApi api = new UaFootballNewsApi();

    /**
     * Calls a private parser by name. One argument selects the (JSONObject) signature, and two
     * select (JSONObject, boolean).
     */
    private Object parse(String name, Object... args) throws Exception {
        Class<?>[] types = args.length == 1 ? new Class<?>[]{JSONObject.class} : new Class<?>[]{JSONObject.class, boolean.class};
        Method method = UaFootballNewsApi.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(api, args);
    }

    private static List<String> ids(List<NewsItem> items) {
        List<String> ids = new ArrayList<String>();
        for (NewsItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void newsListFollowsSectionPageAndLimitAndFailsAsAWhole() {
        // With no starting id, the main section's first 20 items start at 1044 and then 1042. The
        // first item's title, category, description, main flag, date and thumbnail are all read.
        List<NewsItem> main = api.getNews(null, 20, false, NewsItem.Type.MAIN);
        assertEquals(20, main.size());
        assertEquals(Arrays.asList("1044", "1042"), ids(main.subList(0, 2)));
        NewsItem first = main.get(0);
        assertEquals("Шахтер Донецк: полузащитник вернулся в общую группу", first.getTitle());
        assertEquals(Arrays.asList("Украина"), first.getCategories());
        assertEquals("Премьер-лига", first.getDescription());
        assertTrue(first.isMain());
        assertEquals("2024-05-18 21:40:00", StringUtils.BASE_FORMATTER.format(first.getPubDate()));
        assertTrue(first.getMainImageThumbnail().endsWith("images/white.png"));

        // Starting from 1006 with the flag set, the Ukraine section yields exactly 1004 and 1002,
        // and the first of them has no main image thumbnail.
        List<NewsItem> older = api.getNews("1006", 30, true, NewsItem.Type.UKRAINE);
        assertEquals(Arrays.asList("1004", "1002"), ids(older));
        assertNull(older.get(0).getMainImageThumbnail());
        assertFalse(api.getNews("1044", 30, true, NewsItem.Type.FOREIGN).get(0).isMain());
        // A count of 0 with the ALL section returns all 44 items. A null section makes the whole
        // call return null.
        assertEquals(44, api.getNews(null, 0, false, NewsItem.Type.ALL).size());
        assertNull(api.getNews(null, 20, false, null));
    }

    @Test
    public void listItemFieldsAreOptionalAndMainMeansOne() throws Exception {
        // Every string field defaults to an empty string, and categories become a list holding one
        // empty string. A date that cannot be parsed gives a null date, and is_main 2 is not main
        // because only 1 counts.
        NewsItem bare = (NewsItem) parse("parseNewsItem", new JSONObject("{\"is_main\":2,\"publication_datetime\":\"today\"}"), true);
        assertEquals("", bare.getId());
        assertEquals("", bare.getTitle());
        assertEquals(Arrays.asList(""), bare.getCategories());
        assertEquals("", bare.getThumbnail());
        assertEquals("", bare.getMainImageThumbnail());
        assertNull(bare.getPubDate());
        assertFalse(bare.isMain());
    }

    @Test
    public void articleNeedsBodytextAndDefaultsTheRest() throws Exception {
        NewsReadItem article = api.getItemById("1044");
        assertTrue(article.getFulltext().startsWith("<p>Шахтер Донецк"));
        // Article 1044 gets its comment count, link and two related items, and the first related
        // item has no main image thumbnail. An unknown id gives null.
        assertEquals(75, article.getCommentsCount());
        assertEquals("https://www.ua-football.com/ukr/news/1044.html", article.getLink());
        assertEquals(Arrays.asList("1043", "1042"), ids(article.getMoreNews()));
        assertNull(article.getMoreNews().get(0).getMainImageThumbnail());
        assertNull(api.getItemById("9999"));

        // bodytext is the only field given. The comment count falls back to 0, the link to an
        // empty string and the related news to null.
        NewsReadItem bare = (NewsReadItem) parse("parseReadNewsItem", new JSONObject("{\"bodytext\":\"<p>x</p>\"}"));
        assertEquals("<p>x</p>", bare.getFulltext());
        assertEquals(0, bare.getCommentsCount());
        assertEquals("", bare.getLink());
        assertNull(bare.getMoreNews());
    }
}
