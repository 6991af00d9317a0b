package com.mk.uaf.data.tasks;

import com.mk.uaf.api.UaFootballNotificationApi;
import com.mk.uaf.data.listeners.LoadingListener;

/**
 * AsyncTask to getting information about the teams available for subscription
 */
public class GetNotificationTask extends LoadTask<Void, NotificationData> {

    /**
     * Constructor for Asynctask specifying a listener to handle task events
     *
     * @param loadingListener listener
     */
    public GetNotificationTask(LoadingListener<NotificationData> loadingListener) {
        super(loadingListener);
    }

    @Override
    protected NotificationData doInBackground(Void... params) {
        // Whatever the API returns, null included, reaches the listener's callback unchanged.
        // Nothing is caught here.
        return new UaFootballNotificationApi().getNotificationTournamentItems();
    }
}
