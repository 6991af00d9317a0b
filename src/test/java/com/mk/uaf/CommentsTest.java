/*
 * Robolectric tests that drive the comments panel of NewsDetailsActivity against StubServer,
 * checking both the adapter and the server's stored comments. openComments opens the panel for a
 * news id and waits for the first page. row maps an adapter position to its visible view. send
 * types and submits a comment. logInThroughLoginScreen plays the login screen that the panel
 * starts and feeds its result back. Each openComments call sets the fields anew.
 */
package com.mk.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.mk.uaf.data.CommentItem;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.gui.activities.LoginActivity;
import com.mk.uaf.gui.activities.NewsDetailsActivity;
import com.mk.uaf.gui.adapters.CommentsAdapter;
import com.mk.uaf.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The comments panel pages to the end, sends a comment written before login after it,
 * replies, likes and dislikes, and turns an auth error into login and a replay.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends Support {

    private NewsDetailsActivity activity;
    private ListView list;
    private CommentsAdapter adapter;

    @Test
    public void commentsPageToTheEndAndACommentWrittenLoggedOutIsSentAfterLogin() throws Exception {
        // News 1044 loads 30 at first. Selecting the last row asks for the next page, so the count
        // grows from 30 to 60 and then from 60 to 75, the server's total.
        openComments("1044", 30);
        list.setSelection(29);
        waitFor(() -> adapter.getCount() == 60);
        list.setSelection(59);
        waitFor(() -> adapter.getCount() == 75);
        assertEquals(StubServer.shared().comments("1044").get(74).getString("id"), adapter.getItem(74).getId());
        assertEquals(View.GONE, adapter.getNextProgress().getVisibility());

        // This test has not logged in, so sending leads to the login screen. The comment must be
        // kept and sent once the result comes back.
        send("Вперед, Динамо!");
        logInThroughLoginScreen();
        waitFor(() -> adapter.getCount() == 76);
        assertEquals("Вперед, Динамо!", adapter.getItem(0).getContentList().get(0).getContent());
        assertEquals(76, StubServer.shared().comments("1044").size());
    }

    @Test
    public void replyLikeAndDislikeReachTheServerAndTheList() throws Exception {
        login();
        openComments("1043", 3);
        // target is the item before any vote, so its like and dislike counts are the baseline for
        // the +1 checks.
        final CommentItem target = adapter.getItem(1);
        row(1).findViewById(R.id.like_text).performClick();
        waitFor(() -> adapter.getItem(1).getLike() == target.getLike() + 1);
        row(1).findViewById(R.id.dislike_text).performClick();
        waitFor(() -> adapter.getItem(1).getDislike() == target.getDislike() + 1);
        assertEquals(target.getId(), adapter.getItem(1).getId());
        assertEquals(target.getLike() + 1, StubServer.shared().comments("1043").get(1).getInt("vote_result"));

        row(1).findViewById(R.id.reply).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reply_container).getVisibility());
        send("Согласен");
        waitFor(() -> adapter.getCount() == 4);
        // The reply is stored first on the server and carries the target's id as its parent_id.
        assertEquals(target.getId(), StubServer.shared().comments("1043").get(0).getString("parent_id"));
        assertNotNull(adapter.getItem(0).getParent());
        assertEquals(View.GONE, activity.findViewById(R.id.reply_container).getVisibility());
    }

    @Test
    public void staleSessionLeadsToLoginAndTheLikeAndTheCommentAreReplayed() throws Exception {
        login();
        // Resetting the stub after login leaves the app holding a session the server no longer
        // knows, which makes the next request fail with an auth error.
        StubServer.shared().reset();
        openComments("1042", 1);
        row(0).findViewById(R.id.like_text).performClick();
        logInThroughLoginScreen();
        // The like must be replayed after the login, taking the count to 1.
        waitFor(() -> adapter.getItem(0).getLike() == 1);
        assertEquals(1, StubServer.shared().comments("1042").get(0).getInt("vote_result"));

        StubServer.shared().reset();
        send("Снова в сети");
        logInThroughLoginScreen();
        waitFor(() -> adapter.getCount() == 2);
        assertEquals(2, StubServer.shared().comments("1042").size());
    }

    private void openComments(String newsId, final int count) throws Exception {
        NewsItem item = new NewsItem();
        item.setId(newsId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class)
                .putExtra(NewsDetailsActivity.NEWS_ITEM_EXTRA, item)
                .putExtra(NewsDetailsActivity.TYPE_EXTRA, "NEWS_ITEM");
        // As under a finger: out of touch mode the list keeps its footer selected and pages itself.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().get();
        activity.findViewById(R.id.text_comments).performClick();
        list = (ListView) activity.findViewById(R.id.list_view);
        adapter = (CommentsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Waits until the first page is in the adapter and rows are laid out, because row() needs
        // child views.
        waitFor(() -> adapter.getCount() == count && list.getChildCount() > 0);
    }

    private View row(int position) {
        // A ListView only has children for visible rows, so the position is shifted by the first
        // visible one. For example, with rows 10 to 15 on screen, position 12 is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.input)).setText(text);
        activity.findViewById(R.id.send).performClick();
    }

    /**
     * Waits for the panel to ask for login, signs dynamo_fan in on the login screen it started and
     * hands that screen's result back.
     */
    private void logInThroughLoginScreen() throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        // If the progress bar is already showing, the screen is busy and no credentials are typed.
        if (login.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE) {
            ((EditText) login.findViewById(R.id.login_input)).setText("dynamo_fan");
            ((EditText) login.findViewById(R.id.pass_input)).setText("kiev1927");
            login.findViewById(R.id.login_button).performClick();
        }
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Delivers the login result into the activity's onActivityResult, as the platform would on
        // return.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
    }
}
