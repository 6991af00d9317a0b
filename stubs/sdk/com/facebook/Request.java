/*
 * Stand-in for the Facebook SDK's Request: the "me" request, answered with the profile of the
 * account the run supplies (system properties stub.facebook.*) while the session is opened, and
 * with no user otherwise.
 */
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {

    /**
     * Receives the result of a "me" request.
     */
    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;

    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /**
     * Runs the request on the calling thread and passes the result to the callback.
     */
    public Response executeAndWait() {
        Response response = new Response();
        GraphUser user = null;
        if (session != null && session.isOpened()) {
            GraphObject location = new GraphObject();
            location.setProperty("name", System.getProperty("stub.facebook.location"));

            user = new GraphUser();
            user.setProperty("id", System.getProperty("stub.facebook.id"));
            user.setProperty("name", System.getProperty("stub.facebook.name"));
            user.setProperty("birthday", System.getProperty("stub.facebook.birthday"));
            user.setProperty("email", System.getProperty("stub.facebook.email"));
            user.setProperty("gender", System.getProperty("stub.facebook.gender"));
            user.setProperty("location", location);
        }
        callback.onCompleted(user, response);
        return response;
    }
}
