/*
 * Serializable holder for what GetNotificationTask loads: the notification types on offer and the
 * tournaments list. Both stay null until their setters are called.
 */
package com.mk.uaf.data.tasks;

import com.mk.uaf.data.NotificationTeam;
import com.mk.uaf.data.NotificationTournament;

import java.io.Serializable;
import java.util.List;

public class NotificationData implements Serializable {

    private List<NotificationTeam.Type> notificationTypes;

    private List<NotificationTournament> tournaments;

    /**
     * Keeps the given list reference, so later changes to that list show through the getter.
     */
    public void setNotificationTypes(List<NotificationTeam.Type> notificationTypes) {
        this.notificationTypes = notificationTypes;
    }

    public List<NotificationTeam.Type> getNotificationTypes() {
        return notificationTypes;
    }

    public void setTournaments(List<NotificationTournament> tournaments) {
        this.tournaments = tournaments;
    }

    public List<NotificationTournament> getTournaments() {
        return tournaments;
    }
}
