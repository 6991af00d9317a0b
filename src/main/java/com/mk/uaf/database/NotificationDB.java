/*
 * Holds one row of the NOTIFICATION_DB table as plain fields with getters and setters, read and
 * written by NotificationDBDao; every field besides id is a String, including time, so nothing is
 * converted on storage.
 */
package com.mk.uaf.database;

/**
 * Entity mapped to table NOTIFICATION_DB: one stored push message.
 */
public class NotificationDB {

    /**
     * Primary key; null means no key has been assigned yet.
     */
    private Long id;
    private String title;
    private String message;
    /**
     * Kept as text exactly as given; nothing parses or validates it here.
     */
    private String time;
    private String type;
    private String imageId;
    private String matchId;

    public NotificationDB() {
    }

    /**
     * Arguments follow the table's column order; a null id lets SQLite assign the key when the
     * object is inserted.
     */
    public NotificationDB(Long id, String title, String message, String time, String type, String imageId, String matchId) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.time = time;
        this.type = type;
        this.imageId = imageId;
        this.matchId = matchId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

}
