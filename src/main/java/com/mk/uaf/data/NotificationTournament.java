package com.mk.uaf.data;

import java.io.Serializable;
import java.util.List;

/**
 * A tournament of the notification settings with its teams.
 */
public class NotificationTournament implements Serializable {
    private String name;
    private String image;
    private List<NotificationTeam> teams;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<NotificationTeam> getTeams() {
        return teams;
    }

    public void setTeams(List<NotificationTeam> teams) {
        this.teams = teams;
    }
}
