package com.mk.uaf.data;

import java.io.Serializable;
import java.util.List;

/**
 * A tournament of the notification settings with its teams. equals and hashCode use name only,
 * so a reloaded tournament keeps its group id in NotificationTeamsAdapter.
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotificationTournament)) return false;

        NotificationTournament that = (NotificationTournament) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
