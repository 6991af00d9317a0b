/*
 * Holds one row of TV_ITEM_DB as four nullable fields. TvItemDBDao builds instances with the
 * four-argument constructor when it reads a cursor, and uses the setters to refill an entity or to
 * store its key after an insert.
 */
package com.mk.uaf.database;

/**
 * Entity mapped to table TV_ITEM_DB: one programme of the TvDataDB row with id tvDataId.
 */
public class TvItemDB {

    /**
     * Stays null on a new instance unless it is set. After an insert the DAO writes the new row id
     * here.
     */
    private Long id;
    private Long tvDataId;
    private String time;
    private String text;

    public TvItemDB() {
    }

    public TvItemDB(Long id, Long tvDataId, String time, String text) {
        this.id = id;
        this.tvDataId = tvDataId;
        this.time = time;
        this.text = text;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTvDataId() {
        return tvDataId;
    }

    public void setTvDataId(Long tvDataId) {
        this.tvDataId = tvDataId;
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
