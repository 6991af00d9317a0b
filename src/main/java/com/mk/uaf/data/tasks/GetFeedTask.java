package com.mk.uaf.data.tasks;

import com.mk.uaf.api.UaFootballNewsApi;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.database.DatabaseController;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask for getting news list for main news page and for "More news" block on news details page.
 *
 */
public class GetFeedTask extends LoadTask<String, List<NewsItem>> {
    private static final String TAG = Tag.getTag(GetFeedTask.class);

    int itemsOnPage;
    String lastId;
    boolean isRev;
    /**
     * Stays null when the one-argument constructor is used, and null is passed to the API and the
     * database as is.
     */
    private NewsItem.Type type;


    /**
     * Constructor fro getting news for "More news" block on news details page.
     *
     * @param type         type of news
     * @param loadListener
     * @param isRev
     */
    public GetFeedTask(NewsItem.Type type, LoadingListener<List<NewsItem>> loadListener, boolean isRev) {
        this(loadListener);
        this.isRev = isRev;
        this.type = type;
    }

    /**
     * Constructor for getting next page of news feed
     *
     * @param loadListener
     */
    public GetFeedTask(LoadingListener<List<NewsItem>> loadListener) {
        super(loadListener);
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
    protected List<NewsItem> doInBackground(String... params) {
        try {
            // The params are [0] the page size as an integer and [1] the reverse flag, with an
            // optional [2] last id. A missing or non-numeric [0] throws, and the catch below turns
            // that into null. parseBoolean gives false for anything but "true", and it overrides
            // the isRev set in the constructor.
            itemsOnPage = Integer.parseInt(params[0]);
            isRev = Boolean.parseBoolean(params[1]);
            if (params.length > 2) {
                lastId = params[2];
            }
            List<NewsItem> news = new UaFootballNewsApi().getNews(lastId, itemsOnPage, isRev, type);
            if (news == null) {
                return null;
            } else {
                // The stored list keeps the earlier pages; only the new page is returned
                List<NewsItem> list = news;
                // With a last id, the page is appended to the stored list. Without one, the stored
                // list is replaced by this first page. Example: 20 stored items plus a page of 10
                // are saved as 30.
                if(lastId != null){
                    List<NewsItem> oldList = DatabaseController.getInstance().getNews(type);
                    // Copies so that addAll does not change the list the controller returned.
                    oldList = new ArrayList<NewsItem>(oldList);
                    oldList.addAll(news);
                    list = oldList;
                }
                DatabaseController.getInstance().setNews(list, type);
                return news;
            }
        } catch (Exception e) {
            // Any failure is logged and returns null, the same as a failed request, so the
            // listener cannot tell the two apart.
            LogFile.e(TAG, "", e);
        }
        return null;
    }
}
