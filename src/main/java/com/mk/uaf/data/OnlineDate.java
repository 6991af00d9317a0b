package com.mk.uaf.data;

import java.io.Serializable;

/**
 * Date row of the live list: the date as the server's text and whether its matches are live.
 */
public class OnlineDate implements Serializable {
    private String date;
    private boolean live;

    public OnlineDate(String date, boolean live) {
        this.date = date;
        this.live = live;
    }

    public String getDate() {
        return date;
    }

    public boolean isLive() {
        return live;
    }
}
