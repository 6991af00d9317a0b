package com.mk.uaf.data.model;

import com.mk.uaf.database.NewsItemDB;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A news item of the lists and the main pager, also used for a photo of the photo feed. id is the
 * server's news id. categories is never null; a row read from the database starts with an empty
 * list, and DatabaseController adds the categories to it.
 */
public class NewsItem implements ContentObject {
    private String id;
    private String title;
    private String description;
    private Date pubDate;
    private Date updatedDate;
    private String thumbnail;
    private String mainImageThumbnail;
    private String link;
    private boolean main;
    private Type type;
    private List<String> categories = new ArrayList<String>();
    private String fulltext;

    private String photoId;
    private String matchId;
    private String matchTitle;
    private String userName;
    private String userId;

    /**
     * News sections. The popup in FrontActivity and TabsAdapter use the ordinals 0 to 3, so the
     * order must stay.
     */
    public enum Type {
        MAIN, UKRAINE, FOREIGN, ALL
    }

    public NewsItem() {
    }

    /**
     * The row's own id is not copied: id is the news id. type is null when the row has none.
     */
    public NewsItem(NewsItemDB newsItemDB) {
        setId(newsItemDB.getNewsId());
        setTitle(newsItemDB.getTitle());
        setDescription(newsItemDB.getDescription());
        setPubDate(newsItemDB.getPubDate());
        setUpdatedDate(newsItemDB.getUpdatedDate());
        setThumbnail(newsItemDB.getThumbnail());
        setMainImageThumbnail(newsItemDB.getMainImageThumbnail());
        setLink(newsItemDB.getLink());
        setMain(newsItemDB.getMain() != null && newsItemDB.getMain());
        setType(newsItemDB.getType() != null ? Type.valueOf(newsItemDB.getType()) : null);
    }

    /**
     * The returned row has no id, so insert gives it a new one. Categories are not part of the
     * row; DatabaseController stores them through NewsCategoryConnector.
     */
    public static NewsItemDB getNewsItemDB(NewsItem newsItem) {
        NewsItemDB newsItemDB = new NewsItemDB();
        newsItemDB.setNewsId(newsItem.getId());
        newsItemDB.setTitle(newsItem.getTitle());
        newsItemDB.setDescription(newsItem.getDescription());
        newsItemDB.setPubDate(newsItem.getPubDate());
        newsItemDB.setUpdatedDate(newsItem.getUpdatedDate());
        newsItemDB.setThumbnail(newsItem.getThumbnail());
        newsItemDB.setMainImageThumbnail(newsItem.getMainImageThumbnail());
        newsItemDB.setLink(newsItem.getLink());
        newsItemDB.setMain(newsItem.isMain());
        newsItemDB.setType(newsItem.getType() != null ? newsItem.getType().name() : null);
        return newsItemDB;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Date getPubDate() {
        return pubDate;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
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

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<String> getCategories() {
        return categories;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public String getFulltext() {
        return fulltext;
    }

    public void setFulltext(String fulltext) {
        this.fulltext = fulltext;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    public void setMatchTitle(String matchTitle) {
        this.matchTitle = matchTitle;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
