/*
 * Covers the photo feed tab, the per-match and own photo screens, and the photo report upload,
 * checking server effects through the shared stub server. Each started screen is built from the
 * recorded intent and fed results by hand. Feed lists are wrapped in a HeaderViewListAdapter, so
 * the helper unwraps it to reach PhotoFeedAdapter. On the wrapped list, positions shift by one
 * because of the header.
 */
package com.mk.uaf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.gui.activities.AddReportPage;
import com.mk.uaf.gui.activities.FrontActivity;
import com.mk.uaf.gui.activities.LoginActivity;
import com.mk.uaf.gui.activities.NewsDetailsActivity;
import com.mk.uaf.gui.activities.PhotoActivity;
import com.mk.uaf.gui.adapters.PhotoFeedAdapter;
import com.mk.uaf.gui.adapters.TabsAdapter;
import com.mk.uaf.gui.fragments.PhotoFeedItemFragment;
import com.mk.uaf.stub.StubServer;
import com.mk.uaf.utils.SharedOptions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The photo feed, my photos and the photo report.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest extends Support {

    @Test
    public void feedPagesAndOpensPhotoAndMatchPhotos() throws Exception {
        // Tab 4 is the photo feed, the same pager position that feedFragment reads.
        SharedOptions.setSelectedTabNum(4);
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        ListView list = list(feedFragment(front));
        final PhotoFeedAdapter adapter = adapter(list);
        waitFor(() -> adapter.getCount() == 10);
        // The wrapping list has a disabled header at position 0 and a disabled footer at its last
        // position around the 10 photos.
        assertFalse(list.getAdapter().isEnabled(0));
        assertFalse(list.getAdapter().isEnabled(list.getAdapter().getCount() - 1));
        // Selecting row 6 of the wrapped list pages in more photos, growing the feed from 10 to
        // 12.
        list.setSelection(6);
        waitFor(() -> adapter.getCount() == 12);

        View row = adapter.getView(0, null, list);
        assertEquals("shakhtar_fan", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("Бавария — ПСЖ", ((TextView) row.findViewById(R.id.photofeed_match_name)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.date)).getText().toString().isEmpty());

        // Position 1 of the wrapped list is feed item 0, so the details screen shows the same user
        // name as row 0.
        list.performItemClick(row, 1, 112);
        Intent details = shadowOf(front).getNextStartedActivity();
        // The type extra is read by its literal key, so this also checks the key string the
        // details screen uses.
        assertEquals("PHOTO_ITEM", details.getStringExtra("com.mk.uaf.gui.activities.NewsDetailsActivity.TYPE_EXTRA"));
        NewsDetailsActivity detailsActivity = Robolectric.buildActivity(NewsDetailsActivity.class, details).setup().get();
        Fragment shown = detailsActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof PhotoFeedItemFragment);
        assertEquals("shakhtar_fan", ((TextView) shown.getView().findViewById(R.id.title)).getText().toString());

        // The match area of the row opens the match photo screen, where all 4 items carry match id
        // 311.
        row.findViewById(R.id.match_container).performClick();
        PhotoActivity matchPhotos = Robolectric.buildActivity(PhotoActivity.class, shadowOf(front).getNextStartedActivity())
                .setup().get();
        final PhotoFeedAdapter matchAdapter = adapter(list(shownFragment(matchPhotos)));
        waitFor(() -> matchAdapter.getCount() == 4);
        for (NewsItem item : matchAdapter.getItems()) {
            assertEquals("311", item.getMatchId());
        }
    }

    @Test
    public void ownPhotoIsEditedAndDeleted() throws Exception {
        // Logging in before the front screen is built makes user 7's own photos show the edit
        // controls.
        login();
        SharedOptions.setSelectedTabNum(4);
        ActivityController<FrontActivity> controller = Robolectric.buildActivity(FrontActivity.class).setup();
        FrontActivity front = controller.get();
        final ListView list = list(feedFragment(front));
        final PhotoFeedAdapter adapter = adapter(list);
        waitFor(() -> adapter.getCount() == 10);
        // Row 0 belongs to another user, so its edit block is hidden; row 1 is the user's own
        // photo.
        assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.edit_container).getVisibility());
        View own = adapter.getView(1, null, list);
        assertEquals(View.VISIBLE, own.findViewById(R.id.edit_container).getVisibility());

        own.findViewById(R.id.edit_button).performClick();
        AddReportPage page = Robolectric.buildActivity(AddReportPage.class, shadowOf(front).getNextStartedActivity())
                .setup().get();
        EditText description = (EditText) page.findViewById(R.id.report_description);
        assertEquals("Гол глазами болельщика", description.getText().toString());
        final Spinner spinner = (Spinner) page.findViewById(R.id.report_match);
        // The match spinner is filled asynchronously; the send is clicked only after its adapter
        // exists.
        waitFor(() -> spinner.getAdapter() != null);
        description.setText("Гол с трибуны");
        page.findViewById(R.id.report_send).performClick();
        waitFor(page::isFinishing);
        // The edited photo keeps its place at server index 1: the body holds the new text and the
        // match id stays 303.
        JSONObject edited = StubServer.shared().photos().get(1);
        assertEquals("Гол с трибуны", edited.getString("body"));
        assertEquals("303", edited.getString("match_id"));
        // Pause and resume makes the feed reload, which brings in the new description.
        controller.pause().resume();
        waitFor(() -> "Гол с трибуны".equals(adapter.getItem(1).getDescription()));

        adapter.getView(1, null, list).findViewById(R.id.delete_button).performClick();
        // Deleting feed item 1 leaves 9 rows, and the photo with id 110 moves up into position 1;
        // the server list drops from 12 to 11 with the same shift.
        waitFor(() -> adapter.getCount() == 9);
        assertEquals("110", adapter.getItem(1).getId());
        assertEquals(11, StubServer.shared().photos().size());
        assertEquals("110", StubServer.shared().photos().get(1).getString("id"));
    }

    @Test
    public void myPhotosAfterLogin() throws Exception {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        shadowOf(front).clickMenuItem(R.id.menu_my_photo);
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, shadowOf(front).getNextStartedActivity())
                .setup().get();
        // The photo screen asks for login first, and the result is passed back once login() has
        // run.
        Intent loginIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        login();
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, new Intent());
        final PhotoFeedAdapter adapter = adapter(list(shownFragment(activity)));
        // The 6 photos loaded after login all belong to user 7.
        waitFor(() -> adapter.getCount() == 6);
        for (NewsItem item : adapter.getItems()) {
            assertEquals("7", item.getUserId());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoReportAfterLoginIsUploaded() throws Exception {
        // With external storage reported as mounted, the app goes on to start the camera with an
        // output file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        shadowOf(front).clickMenuItem(R.id.menu_make_photo);
        Intent loginIntent = shadowOf(front).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        login();
        shadowOf(front).receiveResult(loginIntent, Activity.RESULT_OK, new Intent());
        Intent camera = shadowOf(front).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names the output file, so the test writes a 4×4 JPEG there in the
        // camera's place and keeps its bytes for the upload check.
        File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        byte[] bytes = Files.readAllBytes(picture.toPath());
        // The result carries no data, since the picture is already at the path the app chose.
        shadowOf(front).receiveResult(camera, Activity.RESULT_OK, null);
        Intent report = shadowOf(front).getNextStartedActivity();
        assertEquals(Uri.fromFile(picture), report.getParcelableExtra(AddReportPage.URI_EXTRA));

        AddReportPage page = Robolectric.buildActivity(AddReportPage.class, report).setup().get();
        final Spinner spinner = (Spinner) page.findViewById(R.id.report_match);
        waitFor(() -> spinner.getAdapter() != null);
        assertEquals(2, spinner.getAdapter().getCount());
        assertEquals("Днепр — Металлист", spinner.getAdapter().getItem(1));
        spinner.setSelection(1);
        ((EditText) page.findViewById(R.id.report_description)).setText("С трибуны");
        page.findViewById(R.id.report_send).performClick();
        waitFor(page::isFinishing);

        JSONObject photo = StubServer.shared().photos().get(0);
        assertEquals("7", photo.getString("user_id"));
        assertEquals("302", photo.getString("match_id"));
        assertEquals("С трибуны", photo.getString("body"));
        // The bytes the server received under the new photo id are the same as the file written
        // above.
        assertArrayEquals(bytes, StubServer.shared().upload(photo.getString("id")));
        // The stored image URL is fetched for real to check that it is served as a JPEG.
        HttpURLConnection connection = (HttpURLConnection) new URL(photo.getString("image")).openConnection();
        assertEquals("image/jpeg", connection.getContentType());
        connection.disconnect();
    }

    private static Fragment feedFragment(FrontActivity front) {
        ViewPager pager = (ViewPager) front.findViewById(R.id.pager);
        // Returns the fragment at front pager position 4, the photo feed tab.
        return ((TabsAdapter) pager.getAdapter()).getCurrentItem(pager, 4);
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Feed fragments use the platform list id rather than an app id.
     */
    private static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(android.R.id.list);
    }

    private static PhotoFeedAdapter adapter(ListView list) {
        // Unwraps the header and footer adapter, so positions on the result start at feed item 0.
        return (PhotoFeedAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
