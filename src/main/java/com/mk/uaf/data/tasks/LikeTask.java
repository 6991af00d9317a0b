/*
 * Sends a like or unlike for one comment in the background. When the server answers with an auth
 * error, the response carries a Bundle holding the request type, comment id and like flag under
 * NewsItemFragment keys.
 */
package com.mk.uaf.data.tasks;

import android.os.Bundle;

import com.mk.uaf.api.Response;
import com.mk.uaf.api.UaFootballNewsApi;
import com.mk.uaf.gui.fragments.NewsItemFragment;

public class LikeTask extends LoadTask<Void, Response> {
    private final boolean like;
    private final String commentItemId;

    /**
     * Takes the concrete LoadingListenerImpl rather than the LoadingListener interface.
     */
    public LikeTask(LoadingListenerImpl<Response> listener, String commentItemId, boolean like) {
        super(listener);
        this.like = like;
        this.commentItemId = commentItemId;
    }

    @Override
    protected Response doInBackground(Void... params) {
        Response result = new UaFootballNewsApi().likeComment(like, commentItemId);
        // Only AUTH_ERROR attaches the bundle; other errors and successes come back unchanged.
        if(result.getError() == Response.Error.AUTH_ERROR){
            Bundle bundle = new Bundle();
            bundle.putInt(NewsItemFragment.COMMENTS_TYPE, NewsItemFragment.LIKE_COMMENT_TYPE);
            bundle.putString(NewsItemFragment.COMMENT_LIKE_ITEM_ID, commentItemId);
            bundle.putBoolean(NewsItemFragment.COMMENT_LIKE, like);
            result.setContent(bundle);
        }
        return result;
    }
}
