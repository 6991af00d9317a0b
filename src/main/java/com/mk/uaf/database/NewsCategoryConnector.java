package com.mk.uaf.database;

/**
 * Entity mapped to table NEWS_CATEGORY_CONNECTOR: links a NewsItemDB row (newsId is that row's
 * id, not the server's news id) to a Category row.
 */
public class NewsCategoryConnector {

    private Long id;
    private Long newsId;
    private Long categoryId;

    public NewsCategoryConnector() {
    }

    public NewsCategoryConnector(Long id, Long newsId, Long categoryId) {
        this.id = id;
        this.newsId = newsId;
        this.categoryId = categoryId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNewsId() {
        return newsId;
    }

    public void setNewsId(Long newsId) {
        this.newsId = newsId;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

}
