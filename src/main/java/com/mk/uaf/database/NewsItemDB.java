package com.mk.uaf.database;

import java.util.List;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table NEWS_ITEM_DB: one stored news item of one type. newsId is the server's
 * news id; its categories are the NewsCategoryConnector rows that point to this row's id.
 */
public class NewsItemDB {

    private Long id;
    private String newsId;
    private String title;
    private String description;
    private java.util.Date pubDate;
    private java.util.Date updatedDate;
    private String thumbnail;
    private String mainImageThumbnail;
    private String link;
    private Boolean main;
    private String type;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<NewsCategoryConnector> newsCategoryConnectorList;

    public NewsItemDB() {
    }

    public NewsItemDB(Long id, String newsId, String title, String description, java.util.Date pubDate, java.util.Date updatedDate, String thumbnail, String mainImageThumbnail, String link, Boolean main, String type) {
        this.id = id;
        this.newsId = newsId;
        this.title = title;
        this.description = description;
        this.pubDate = pubDate;
        this.updatedDate = updatedDate;
        this.thumbnail = thumbnail;
        this.mainImageThumbnail = mainImageThumbnail;
        this.link = link;
        this.main = main;
        this.type = type;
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

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public java.util.Date getPubDate() {
        return pubDate;
    }

    public void setPubDate(java.util.Date pubDate) {
        this.pubDate = pubDate;
    }

    public java.util.Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(java.util.Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getMainImageThumbnail() {
        return mainImageThumbnail;
    }

    public void setMainImageThumbnail(String mainImageThumbnail) {
        this.mainImageThumbnail = mainImageThumbnail;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Boolean getMain() {
        return main;
    }

    public void setMain(Boolean main) {
        this.main = main;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<NewsCategoryConnector> getNewsCategoryConnectorList() {
        if (newsCategoryConnectorList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NewsCategoryConnectorDao targetDao = daoSession.getNewsCategoryConnectorDao();
            List<NewsCategoryConnector> newsCategoryConnectorListNew = targetDao._queryNewsItemDB_NewsCategoryConnectorList(id);
            synchronized (this) {
                if(newsCategoryConnectorList == null) {
                    newsCategoryConnectorList = newsCategoryConnectorListNew;
                }
            }
        }
        return newsCategoryConnectorList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNewsCategoryConnectorList() {
        newsCategoryConnectorList = null;
    }

}
