package com.mk.uaf.data.tasks;

import com.mk.uaf.api.Response;
import com.mk.uaf.api.UaFootballNotificationApi;
import com.mk.uaf.data.NotificationTeam;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.utils.SharedOptions;

import java.util.List;

public class PutNotificationTask extends LoadTask<Void, Response> {
    private final List<NotificationTeam> addTeams;
    private final List<NotificationTeam.Type> changedTypes;
    private final List<NotificationTeam> deleteTeams;

    /**
     * Passes null for all three lists, and they are sent to the API as null.
     */
    public PutNotificationTask(LoadingListener<Response> listener) {
        this(listener, null, null, null);
    }

    public PutNotificationTask(LoadingListener<Response> listener, List<NotificationTeam> addTeams, List<NotificationTeam> deleteTeams, List<NotificationTeam.Type> changedTypes) {
        super(listener);
        // Checked when the task is constructed, so a caller without a registration id and a user
        // gets the exception before execute. getRegistrationId must not return null.
        if(SharedOptions.getRegistrationId().isEmpty() || !SharedOptions.hasUser())
            throw new IllegalArgumentException("It cannot put data without login and registering");
        this.addTeams = addTeams;
        this.deleteTeams = deleteTeams;
        this.changedTypes = changedTypes;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p/>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected Response doInBackground(Void... params) {
        // The task keeps the callers' lists rather than copies, so changes made before this runs
        // are sent.
        return new UaFootballNotificationApi().putNotificationTeams(addTeams, deleteTeams, changedTypes);
    }


}
