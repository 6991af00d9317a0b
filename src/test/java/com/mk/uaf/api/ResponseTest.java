/*
 * Checks how Response.Error sorts the server's error answers and how UaFootballNewsApi parses
 * comment lists served by the shared StubServer. The first test passes raw strings to
 * getErrorFromJson. It then calls likeComment and addComment once signed out and again after
 * Support's login(). The second test edits the stub's stored comments before fetching, so it
 * relies on that edit reaching what the server sends.
 */
package com.mk.uaf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mk.uaf.Support;
import com.mk.uaf.data.CommentItem;
import com.mk.uaf.data.CommentsData;
import com.mk.uaf.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The server's error answers and the parsing of comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseTest extends Support {

    @Test
    public void onlyTheExactAuthTextIsAnAuthErrorOtherFailuresAreConnectionErrors() throws Exception {
        // Only success "false" together with this exact message, full stop included, gives
        // AUTH_ERROR. The next three lines show that dropping the full stop, a success of "true"
        // or a body that is not JSON each give null.
        assertEquals(Response.Error.AUTH_ERROR, Response.Error.getErrorFromJson("{\"success\":\"false\",\"message\":\"Нужна авторизация.\"}"));
        assertNull(Response.Error.getErrorFromJson("{\"success\":\"false\",\"message\":\"Нужна авторизация\"}"));
        assertNull(Response.Error.getErrorFromJson("{\"success\":\"true\",\"message\":\"Нужна авторизация.\"}"));
        assertNull(Response.Error.getErrorFromJson("Нужна авторизация."));

        UaFootballNewsApi api = new UaFootballNewsApi();
        // With no session the stub answers both calls with the auth message, so both report
        // AUTH_ERROR.
        assertEquals(Response.Error.AUTH_ERROR, api.likeComment(true, "5079").getError());
        assertEquals(Response.Error.AUTH_ERROR, api.addComment("1042", "text", null).getError());
        login();
        // Once signed in, failing calls for id "1" no longer carry the auth text and map to
        // CONNECTION_ERROR.
        assertEquals(Response.Error.CONNECTION_ERROR, api.likeComment(true, "1").getError());
        assertEquals(Response.Error.CONNECTION_ERROR, api.addComment("1", "text", null).getError());
    }

    @Test
    public void aCommentWithoutDatetimeIsDroppedAndAReplyQuotesItsParent() throws Exception {
        // The second stored comment of article 1043 loses its datetime before the fetch. getCount
        // still reports the server's total of 3, while the parsed list keeps only the 2 comments
        // that still have a datetime.
        StubServer.shared().comments("1043").get(1).remove("datetime");
        CommentsData data = new UaFootballNewsApi().getCommentItems("1043");
        assertEquals(3, data.getCount());
        assertEquals(2, data.getCommentItems().size());

        List<JSONObject> server = StubServer.shared().comments("1044");
        int replies = 0;
        // Each parsed item on page 1 of article 1044 is matched back to its server JSON by id to
        // tell replies from top-level comments.
        for (CommentItem item : new UaFootballNewsApi().getCommentItems("1044", 1).getCommentItems()) {
            JSONObject comment = find(server, item.getId());
            if (comment.has("parent_id")) {
                JSONObject parent = find(server, comment.getString("parent_id"));
                replies++;
                // A reply's parent text is the parent's login, then its city in parentheses, then
                // its datetime, joined by single spaces.
                assertEquals(parent.getString("user_login") + " (" + parent.getString("user_city") + ") "
                        + parent.getString("datetime"), item.getParent());
            } else {
                assertNull(item.getParent());
            }
        }
        assertEquals(3, replies);
    }

    /**
     * Linear search on "id" that returns null when no comment matches, so the caller's has() call
     * would then throw.
     */
    private static JSONObject find(List<JSONObject> comments, String id) throws Exception {
        for (JSONObject comment : comments) {
            if (comment.getString("id").equals(id)) {
                return comment;
            }
        }
        return null;
    }
}
