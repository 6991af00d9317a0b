package com.mk.uaf.data.tasks;

import com.mk.uaf.api.PhotoSpottingApi;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.SharedOptions;
import com.mk.uaf.utils.Tag;

import java.io.Serializable;
import java.util.List;

public class GetPhotoFeedTask extends LoadTask<Void, List<NewsItem>> {

    private static final String TAG = Tag.getTag(GetPhotoFeedTask.class);
    /**
     * The page size is fixed at 10 for every feed type.
     */
    private final int itemsOnPage;
    private final PhotoFeedType type;
    String lastId;
    private String matchId;

    /**
     * Forces the MATCH type. matchId is assigned after delegating, so it is null only if the
     * caller passes null.
     */
    public GetPhotoFeedTask(LoadingListener<List<NewsItem>> listener, String lastId, String matchId) {
        this(listener, lastId, PhotoFeedType.MATCH);
        this.matchId = matchId;
    }

    public GetPhotoFeedTask(LoadingListener<List<NewsItem>> listener, String lastId, PhotoFeedType type) {
        super(listener);
        this.type = type;
        this.lastId = lastId;
        itemsOnPage = 10;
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
    protected List<NewsItem> doInBackground(Void... params) {
        List<NewsItem> list = null;
        try {
            // MY sends the logged-in user's id, MATCH sends matchId and ALL sends null. Without
            // login data the call throws, and the catch leaves the result null.
            if (type == PhotoFeedType.MY)
                list = new PhotoSpottingApi().getPhotoList(lastId, itemsOnPage, type, SharedOptions.getLoginData().getUserId());
            else if (type == PhotoFeedType.MATCH) {
                list = new PhotoSpottingApi().getPhotoList(lastId, itemsOnPage, type, matchId);
            }else
                list = new PhotoSpottingApi().getPhotoList(lastId, itemsOnPage, type, null);
        } catch (Exception e) {
            // Exceptions are only logged, so the listener receives null.
            LogFile.e(TAG, "", e);
        }
        return list;
    }

    public static enum PhotoFeedType implements Serializable{
        ALL, MATCH, MY
    }
}
