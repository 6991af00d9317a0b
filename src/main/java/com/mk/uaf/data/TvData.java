package com.mk.uaf.data;

import com.mk.uaf.database.TvDataDB;
import com.mk.uaf.database.TvItemDB;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One TV channel of one day with its programmes. date is the day at local midnight.
 */
public class TvData {
    private String name;
    private String imageUrl;
    private Date date;
    private List<TvItem> items;

    public TvData() {
    }

    /**
     * Reads the channel and its programmes from the row; the row must be attached to a session,
     * since its items are loaded through it.
     */
    public TvData(TvDataDB tvDataDB) {
        setName(tvDataDB.getName());
        setImageUrl(tvDataDB.getImageUrl());
        setDate(tvDataDB.getDate());
        List<TvItem> list = new ArrayList<TvItem>();
        for (TvItemDB tvItemDB : tvDataDB.getTvItemDBList()) {
            list.add(new TvItem(tvItemDB));
        }
        setItems(list);
    }

    /**
     * The returned row has no id, so insert gives it a new one. The items are stored apart.
     */
    public static TvDataDB createTvDataDB(TvData tvData) {
        TvDataDB tvDataDB = new TvDataDB();
        tvDataDB.setName(tvData.getName());
        tvDataDB.setImageUrl(tvData.getImageUrl());
        tvDataDB.setDate(tvData.getDate());
        return tvDataDB;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<TvItem> getItems() {
        return items;
    }

    public void setItems(List<TvItem> items) {
        this.items = items;
    }

    /**
     * One programme: its start time and title, both as the server's text.
     */
    public static class TvItem {
        private String time;
        private String text;

        public TvItem() {
        }

        public TvItem(TvItemDB tvItemDB) {
            setTime(tvItemDB.getTime());
            setText(tvItemDB.getText());
        }

        /**
         * Builds the row of this item for the channel row with the given id.
         */
        public static TvItemDB createTvItemDB(Long tvDataId, TvItem item) {
            TvItemDB tvItemDB = new TvItemDB();
            tvItemDB.setTvDataId(tvDataId);
            tvItemDB.setTime(item.getTime());
            tvItemDB.setText(item.getText());
            return tvItemDB;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
