/*
 * Stand-in for the Facebook SDK's Session: one active session, opened by LoginButton and closed by
 * closeAndClearTokenInformation. State changes reach the registered StatusCallbacks on the main
 * thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {

    /**
     * Told of every state change of the session.
     */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    public static Session getActiveSession() {
        return activeSession;
    }

    static void setActiveSession(Session session) {
        activeSession = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    /**
     * Signs in the account the run supplies; called by LoginButton.
     */
    public void open() {
        setState(SessionState.OPENED);
    }

    public void closeAndClearTokenInformation() {
        setState(SessionState.CLOSED);
    }

    void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void setState(final SessionState newState) {
        state = newState;
        final List<StatusCallback> toCall = new ArrayList<StatusCallback>(callbacks);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : toCall) {
                    callback.call(Session.this, newState, null);
                }
            }
        });
    }
}
