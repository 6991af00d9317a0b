package com.mk.uaf.data.tasks;

import android.os.Bundle;

import com.mk.uaf.api.Response;
import com.mk.uaf.api.UaFootballNewsApi;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.gui.fragments.NewsItemFragment;

public class AddCommentsTask extends LoadTask<Void, Response> {
    private final String newsId;
    private final String replyId;
    private String text;

    public AddCommentsTask(LoadingListener<Response> listener, String text, String newsId, String replyId) {
        super(listener);
        this.text = text;
        this.newsId = newsId;
        this.replyId = replyId;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p/>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected Response doInBackground(Void... params) {
        // addComment must not return null, or getError throws a NullPointerException on the
        // background thread.
        final Response res = new UaFootballNewsApi().addComment(newsId, text, replyId);
        // On an auth error, the request is packed into the response content so the receiver has
        // everything needed to repeat it. Type 1 marks an added comment; LikeTask uses 2. The keys
        // must match the ones the reader uses.
        if (res.getError() == Response.Error.AUTH_ERROR) {
            Bundle bundle = new Bundle();
            bundle.putInt(NewsItemFragment.COMMENTS_TYPE, NewsItemFragment.ADD_COMMENT_TYPE);
            bundle.putString(NewsItemFragment.COMMENTS_NEWS_ID, newsId);
            bundle.putString(NewsItemFragment.COMMENTS_REPLY_TO_ID, replyId);
            bundle.putString(NewsItemFragment.COMMENTS_TEXT, text);
            res.setContent(bundle);
        }
        return res;
    }
}
