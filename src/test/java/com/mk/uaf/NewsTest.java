/*
 * Covers the news page inside the front pager and the details screen, using the data behind the
 * app. The two static helpers are shared with the other test classes. newsPage re-reads the
 * fragment at pager position 0 each time, because a section choice swaps it between MainFragment
 * and NewsFragment. openedNewsId consumes the next recorded launch, checks that it targets the
 * details screen, and returns the item id it carries.
 */
package com.mk.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.database.DatabaseController;
import com.mk.uaf.gui.activities.FrontActivity;
import com.mk.uaf.gui.activities.NewsDetailsActivity;
import com.mk.uaf.gui.adapters.TabsAdapter;
import com.mk.uaf.gui.fragments.MainFragment;
import com.mk.uaf.gui.fragments.NewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/**
 * Main news, news sections and news details.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends Support {

    /**
     * Asks TabsAdapter for the fragment at position 0 of the front pager; callers must not keep
     * the result, because picking a section replaces that fragment.
     */
    static Fragment newsPage(FrontActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        return ((TabsAdapter) pager.getAdapter()).getCurrentItem(pager, 0);
    }

    /**
     * Each call pops one intent from Robolectric's started-activity queue, so two calls in a row
     * check two separate launches; a launch of any other screen fails the first assertion.
     */
    static String openedNewsId(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("NEWS_ITEM", intent.getStringExtra(NewsDetailsActivity.TYPE_EXTRA));
        return ((NewsItem) intent.getSerializableExtra(NewsDetailsActivity.NEWS_ITEM_EXTRA)).getId();
    }

    @Test
    public void mainNewsFillPagerAndListAndTapOpensDetails() throws Exception {
        FrontActivity activity = Robolectric.buildActivity(FrontActivity.class).setup().get();
        View page = newsPage(activity).getView();
        ListView list = (ListView) page.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals(20, DatabaseController.getInstance().getNews(NewsItem.Type.MAIN).size());
        // The first list row is the item with id 1044, the same item the details test below loads.
        assertEquals("1044", ((NewsItem) list.getAdapter().getItem(0)).getId());

        ViewPager images = (ViewPager) page.findViewById(R.id.view_pager);
        RadioGroup dots = (RadioGroup) page.findViewById(R.id.radio_group);
        // The image pager has 22 pages for 20 dots, one extra page at each end. It starts on page
        // 1, so page n lights dot n-1.
        assertEquals(22, images.getAdapter().getCount());
        assertEquals(20, dots.getChildCount());
        assertEquals(1, images.getCurrentItem());
        // Worked example: page 3 lights dot 2 and clears dot 0.
        images.setCurrentItem(3, false);
        assertTrue(((RadioButton) dots.getChildAt(2)).isChecked());
        assertFalse(((RadioButton) dots.getChildAt(0)).isChecked());
        // Page 21 is the extra page after the last image; setting it jumps the pager back to page
        // 1 and lights dot 0 again.
        images.setCurrentItem(21, false);
        assertEquals(1, images.getCurrentItem());
        assertTrue(((RadioButton) dots.getChildAt(0)).isChecked());

        // The click is at list position 1, and the opened id must match the adapter's item at that
        // same position.
        list.performItemClick(null, 1, 0);
        assertEquals(((NewsItem) list.getAdapter().getItem(1)).getId(), openedNewsId(activity));

        // A refresh that leaves no main news empties the image pager before its next swipe.
        DatabaseController.getInstance().setNews(new ArrayList<NewsItem>(), NewsItem.Type.MAIN);
        ((MainFragment) newsPage(activity)).update(false);
        // The adapter is emptied only on this swipe, not inside update(false) itself.
        images.setCurrentItem(2);
        assertEquals(0, images.getAdapter().getCount());
        // With no further calls the pager refills to 22 pages, which shows that the reload started
        // by update brought the 20 items back.
        waitFor(() -> images.getAdapter().getCount() == 22);
    }

    @Test
    public void sectionPopupSwapsToSectionListThatPagesOlderNewsAndOpensDetails() throws Exception {
        FrontActivity activity = Robolectric.buildActivity(FrontActivity.class).setup().get();
        // The tab's custom text view opens the section popup. Robolectric records the latest
        // ListPopupWindow, so the test can read the popup without any layout.
        activity.getSupportActionBar().getTabAt(0).getCustomView().findViewById(R.id.text).performClick();
        ListPopupWindow popup = shadowOf(activity.getApplication()).getLatestListPopupWindow();
        assertEquals(4, popup.getListView().getAdapter().getCount());
        popup.getListView().performItemClick(null, 1, 1);
        // Picking popup row 1 replaces the news page after the click returns, so this waits for a
        // NewsFragment with a view.
        waitFor(() -> newsPage(activity) instanceof NewsFragment && newsPage(activity).getView() != null);
        NewsFragment section = (NewsFragment) newsPage(activity);
        assertEquals(NewsItem.Type.UKRAINE, section.getType());

        ListView list = (ListView) section.getView().findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getCount() == 20 + 2);
        assertFalse(list.getAdapter().isEnabled(0));
        assertFalse(list.getAdapter().isEnabled(20 + 1));
        // Selecting row 16, near the end of the list, makes the section page in older news. The
        // stored UKRAINE news grows from 20 to 22, and the list grows to 22 + 2 rows.
        list.setSelection(16);
        waitFor(() -> DatabaseController.getInstance().getNews(NewsItem.Type.UKRAINE).size() == 22);
        waitFor(() -> list.getAdapter().getCount() == 22 + 2);
        list.setSelection(0);
        // Because of the leading extra row, news items start at list position 1: the newest item
        // (1044) is at 1 and the oldest loaded item (1002) is at 22.
        assertEquals("1044", ((NewsItem) list.getAdapter().getItem(1)).getId());
        assertEquals("1002", ((NewsItem) list.getAdapter().getItem(22)).getId());

        list.performItemClick(null, 2, 0);
        assertEquals("1042", openedNewsId(activity));

        // A section picked while the news page is not loaded shows when that page comes back.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        pager.setCurrentItem(3, false);
        ((TabsAdapter) pager.getAdapter()).setNewsFragment(3);
        // Moving to page 0, back to 3 and back to 0 again gives the pager a chance to drop and
        // rebuild the news page after the section was picked off-screen.
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(0, false);
        assertTrue(newsPage(activity).isAdded());
        // The section set with setNewsFragment(3) while page 3 was current is the one shown, type
        // ALL, and its fragment is attached.
        assertEquals(NewsItem.Type.ALL, ((NewsFragment) newsPage(activity)).getType());
    }

    @Test
    public void detailsShowArticleCountReadMoreAndShare() throws Exception {
        // Only the id is set; the title, text and comment count asserted below all come from the
        // details screen's own load.
        NewsItem item = new NewsItem();
        item.setId("1044");
        Intent intent = new Intent().putExtra(NewsDetailsActivity.NEWS_ITEM_EXTRA, item)
                .putExtra(NewsDetailsActivity.TYPE_EXTRA, "NEWS_ITEM");
        NewsDetailsActivity activity = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        TextView count = (TextView) activity.findViewById(R.id.comments_num);
        // The comment count is filled in asynchronously, so its value 75 marks the end of the
        // load.
        waitFor(() -> "75".equals(count.getText().toString()));
        assertEquals("Шахтер Донецк: полузащитник вернулся в общую группу",
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.fullText);
        // Robolectric's WebView does not render; the shadow only keeps the last HTML passed to
        // loadDataWithBaseURL, so the test checks the article text there.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Команда провела открытую тренировку"));

        // The shadow WebView never calls back its client, so the test fires onPageFinished itself.
        // Only after that call do the read-more blocks become visible.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.read_more).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.readMore2).getVisibility());
        View more = activity.findViewById(R.id.readMore1);
        assertFalse(((TextView) more.findViewById(R.id.news_title)).getText().toString().isEmpty());
        more.performClick();
        assertEquals("1043", openedNewsId(activity));

        activity.findViewById(R.id.text_share).performClick();
        // Share opens a chooser, and the actual ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the site link built from the item id 1044.
        assertEquals("https://www.ua-football.com/ukr/news/1044.html", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void articleLinksOpenSiteNewsAndAskBeforeBrowser() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ua-football.com/ukr/news/1042.html"));
        NewsDetailsActivity activity = Robolectric.buildActivity(NewsDetailsActivity.class, view).setup().get();
        TextView count = (TextView) activity.findViewById(R.id.comments_num);
        waitFor(() -> "1".equals(count.getText().toString()));
        WebView web = (WebView) activity.findViewById(R.id.fullText);

        // A link to another news page on the site is handled in the app: the client returns true
        // and opens the details screen for id 1041, taken from the path.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://www.ua-football.com/foreign/news/1041.html"));
        assertEquals("1041", openedNewsId(activity));

        // A foreign link starts nothing at once; instead it shows a dialog whose message contains
        // the URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/football/gallery");
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("https://example.com/football/gallery"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The launch after the positive button is posted to the main looper, so the looper is
        // idled before the browser intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/football/gallery", browser.getDataString());
    }
}
