/*
 * Fetches the comments of one news item on a background thread and hands the CommentsData to the
 * listener through LoadTask.
 */
package com.mk.uaf.data.tasks;

import com.mk.uaf.api.UaFootballNewsApi;
import com.mk.uaf.data.CommentsData;
import com.mk.uaf.data.listeners.LoadingListener;

public class CommentsTask extends LoadTask<Void, CommentsData> {
    private final String newsId;
    private final int page;


    public CommentsTask(LoadingListener<CommentsData> listener, String newsId, int page) {
        super(listener);
        this.newsId = newsId;
        this.page = page;

    }

    @Override
    protected CommentsData doInBackground(Void... params) {
        // Page 0 calls the overload without a page number; any other value, negative included, is
        // passed on as the page.
        return page != 0 ? new UaFootballNewsApi().getCommentItems(newsId, page) : new UaFootballNewsApi().getCommentItems(newsId);
    }
}
