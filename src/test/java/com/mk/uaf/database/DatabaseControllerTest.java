/*
 * Exercises the news storage of the DatabaseController singleton through setNews and getNews. Each
 * item's id and category list are joined into strings so that order and categories can be compared
 * in one assertion.
 */
package com.mk.uaf.database;

import static org.junit.Assert.assertEquals;

import com.mk.uaf.Support;
import com.mk.uaf.data.model.NewsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Rules of DatabaseController's news storage: per type, newest first, with
 * categories, and a second page stored beside the first.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerTest extends Support {

    /**
     * The publication date is the given minutes after the epoch, so sorting by date follows the
     * minutes. Categories go into a mutable ArrayList.
     */
    private static NewsItem news(String id, long minutes, String... categories) {
        NewsItem item = new NewsItem();
        item.setId(id);
        item.setTitle("news " + id);
        item.setPubDate(new Date(minutes * 60000));
        item.setCategories(new ArrayList<String>(Arrays.asList(categories)));
        return item;
    }

    private static List<String> ids(List<NewsItem> items) {
        List<String> ids = new ArrayList<String>();
        for (NewsItem item : items) {
            ids.add(item.getId() + item.getCategories());
        }
        return ids;
    }

    @Test
    public void newsSetReplacesOnlyItsTypeAndReadsNewestFirstWithCategories() {
        DatabaseController db = DatabaseController.getInstance();
        // Id "3" appears twice, first with categories A and B and then with none. Reading back
        // gives "3" once with [A, B], and the items are ordered 3, 2, 1 by date.
        db.setNews(Arrays.asList(news("1", 10, "A"), news("3", 30, "A", "B"), news("2", 20), news("3", 30)),
                NewsItem.Type.UKRAINE);
        db.setNews(Arrays.asList(news("1", 10, "B")), NewsItem.Type.FOREIGN);
        assertEquals(Arrays.asList("3[A, B]", "2[]", "1[A]"), ids(db.getNews(NewsItem.Type.UKRAINE)));
        // Read-back items carry the type they were stored under.
        assertEquals(NewsItem.Type.UKRAINE, db.getNews(NewsItem.Type.UKRAINE).get(0).getType());

        // Storing UKRAINE again replaces all of its rows, while FOREIGN is untouched.
        db.setNews(Arrays.asList(news("4", 40, "C")), NewsItem.Type.UKRAINE);
        assertEquals(Arrays.asList("4[C]"), ids(db.getNews(NewsItem.Type.UKRAINE)));
        assertEquals(Arrays.asList("1[B]"), ids(db.getNews(NewsItem.Type.FOREIGN)));
    }

    @Test
    public void mainNewsSecondPageIsStoredBesideTheFirst() {
        DatabaseController db = DatabaseController.getInstance();
        db.setNews(Arrays.asList(news("6", 60, "A"), news("5", 50, "B")), NewsItem.Type.MAIN);
        // The first page is read back and the second is appended, so the full list of four is
        // stored in one call.
        List<NewsItem> pages = new ArrayList<NewsItem>(db.getNews(NewsItem.Type.MAIN));
        pages.addAll(Arrays.asList(news("4", 40, "A"), news("3", 30)));
        db.setNews(pages, NewsItem.Type.MAIN);
        assertEquals(Arrays.asList("6[A]", "5[B]", "4[A]", "3[]"), ids(db.getNews(NewsItem.Type.MAIN)));

        // A one-item MAIN list replaces both pages.
        db.setNews(Arrays.asList(news("7", 70, "A")), NewsItem.Type.MAIN);
        assertEquals(Arrays.asList("7[A]"), ids(db.getNews(NewsItem.Type.MAIN)));
    }
}
