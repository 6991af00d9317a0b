/*
 * Represents a notification for display and converts it to and from its NotificationDB storage
 * form. It serves as both a ContentObject and a MatchData, exposing getId and getMatchId for them.
 * The NotificationDB constructor copies id, message, image id, match id, time, title and type;
 * getNotificationDB copies the same fields back except the id.
 */
package com.mk.uaf.data;

import com.mk.uaf.data.model.ContentObject;
import com.mk.uaf.database.NotificationDB;
import com.mk.uaf.gui.fragments.MatchData;

public class NotificationMessage implements ContentObject, MatchData {
    private String id;

    private String title;
    private String message;
    private String time;
    private String type;
    private Object content;
    private String imageId;
    private String matchId;

    public NotificationMessage() {
    }

    /**
     * The stored id is turned into text with String.valueOf, whatever its type in NotificationDB.
     */
    public NotificationMessage(NotificationDB notificationDB) {
        setId(String.valueOf(notificationDB.getId()));
        setMessage(notificationDB.getMessage());
        setImageId(notificationDB.getImageId());
        setMatchId(notificationDB.getMatchId());
        setTime(notificationDB.getTime());
        setTitle(notificationDB.getTitle());
        setType(notificationDB.getType());
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Builds a fresh NotificationDB rather than updating an existing one, and never sets its id.
     * Being static, it takes the message as an argument; a null argument fails on the first getter
     * call.
     */
    public static NotificationDB getNotificationDB(NotificationMessage notificationMessage) {
        NotificationDB notificationDb = new NotificationDB();
        notificationDb.setMessage(notificationMessage.getMessage());
        notificationDb.setImageId(notificationMessage.getImageId());
        notificationDb.setMatchId(notificationMessage.getMatchId());
        notificationDb.setTime(notificationMessage.getTime());
        notificationDb.setTitle(notificationMessage.getTitle());
        notificationDb.setType(notificationMessage.getType());
        return notificationDb;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    @Override
    public String getMatchId() {
        return matchId;
    }
}
