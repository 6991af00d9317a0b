package com.mk.uaf.database;

import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table TV_DATA_DB: one TV channel of one day; its programmes are the TvItemDB
 * rows that point to this row's id.
 */
public class TvDataDB {

    private Long id;
    private String name;
    private String imageUrl;
    private java.util.Date date;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<TvItemDB> tvItemDBList;

    public TvDataDB() {
    }

    public TvDataDB(Long id, String name, String imageUrl, java.util.Date date) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.date = date;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TvItemDB> getTvItemDBList() {
        if (tvItemDBList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TvItemDBDao targetDao = daoSession.getTvItemDBDao();
            List<TvItemDB> tvItemDBListNew = targetDao._queryTvDataDB_TvItemDBList(id);
            synchronized (this) {
                if(tvItemDBList == null) {
                    tvItemDBList = tvItemDBListNew;
                }
            }
        }
        return tvItemDBList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTvItemDBList() {
        tvItemDBList = null;
    }

}
