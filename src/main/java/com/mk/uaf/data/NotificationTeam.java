/*
 * Represents a team that can be chosen for notifications, with a checked flag. Equality and hash
 * code rest on the id alone, while ordering rests on the name, so two teams with the same id but
 * different names are equal yet need not compare as 0.
 */
package com.mk.uaf.data;

import com.mk.uaf.data.model.ContentObject;

import java.io.Serializable;

public class NotificationTeam implements Serializable, ContentObject, Comparable<NotificationTeam> {

    private String name;
    private String id;
    private boolean checked;

    /**
     * Each constant serves as a ContentObject whose id is its own name, such as "GOAL".
     */
    public enum Type implements Serializable, ContentObject{
        GOAL, YELLOW_CARD, RED_CARD, SUBS, START_MATCH, TODAY_MATCH;

        @Override
        public String getId() {
            return name();
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int compareTo(NotificationTeam o) {
        // When either name is null the result is 1, so this team is ordered after o.
        return name != null && o.name != null ? name.compareTo(o.name) : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotificationTeam)) return false;

        NotificationTeam that = (NotificationTeam) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
