/*
 * A news-feed adapter that binds title, age, categories and thumbnail into each rss_item row. When
 * the base class shows the row five places from the end, the installed UpdateListener calls
 * fetchData with the last item's id. For a fetchable adapter, fetchData starts a GetFeedTask for
 * the next page. The task's events are passed to the listener set by setListener, and the adapter
 * does not add the fetched items itself. The startFetchData flag keeps a second fetch from
 * starting while one is running.
 */
package com.mk.uaf.gui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mk.uaf.R;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.data.tasks.GetFeedTask;
import com.mk.uaf.gui.views.LazyImageView;
import com.mk.uaf.utils.StringUtils;
import com.mk.uaf.utils.Tag;

import java.util.List;

public class MainNewsAdapter extends BaseListAdapter<NewsItem>{
    
    /**
     * A default that does nothing, so listener always has a target until setListener is called.
     */
    private static final LoadingListener<List<NewsItem>> EMPTY = new LoadingListener<List<NewsItem>>() {
        @Override
        public void callback(List<NewsItem> result) {
        }
        @Override
        public void notifyStop() {
        }
        @Override
        public void notifyStart() {
        }
        @Override
        public void setSilentMode(boolean isSilent) {
        }
    };

    private static final int FETCH_SIZE = 30;
    private static final String TAG = Tag.getTag(MainNewsAdapter.class);
    private LoadingListener<List<NewsItem>> listener = EMPTY;
    private NewsItem.Type type;
    private final boolean isFetchable;
    /**
     * Set in the task's notifyStart and cleared in notifyStop; it is read and written under the
     * adapter's monitor.
     */
    private boolean startFetchData;
    private final Context context;

    public MainNewsAdapter(Context context, List<NewsItem> items, NewsItem.Type type, final boolean isFetchable) {
        super(R.layout.rss_item, items, true);
        this.context = context;
        this.type = type;
        this.isFetchable = isFetchable;
        setNextUpdateListener(new UpdateListener() {
            @Override
            public void nextData(final String id) {
                fetchData(id);
            }
        });
    }

    @Override
    protected void updateView(View convertView, int position) {
        NewsItem newsItem = items.get(position);
        // Rows are recycled, since super gets reuse as true, so the view lookups are done once and
        // kept in the view's tag.
        NewsHolder holder = (NewsHolder) convertView.getTag();
        if (holder == null){
            holder = getRssHolder(convertView);
        }
        // Only &quot; is turned back into a quote character in titles.
        holder.setTitle(newsItem.getTitle().replaceAll("&quot;", "\""));
        holder.setDate(StringUtils.getPastDateString(context, newsItem.getPubDate()));

        StringBuffer category = new StringBuffer("");
        List<String> categoryItems = newsItem.getCategories();
        if (categoryItems != null) {
            for (String categ : newsItem.getCategories()){
                // Categories ["Cup", "League"] become "Cup, League"; a null list leaves the text
                // empty.
                category.append(category.length() == 0 ? categ : ", " + categ);
            }
        }
        holder.setCategory(category.toString());
            
        // A null or empty thumbnail URL shows the no_image drawable instead of a download.
        if (newsItem.getThumbnail() != null && !newsItem.getThumbnail().equals("")) {
            imageDownloader.download(newsItem.getThumbnail(), holder.getCoverView());
        } else {
            holder.getCoverView().setImageResource(R.drawable.no_image);
        }
    }

    void fetchData(String last_id) {
        // A non-fetchable adapter ignores page requests entirely.
        if (isFetchable) {
	    synchronized (MainNewsAdapter.this) {
		if (startFetchData) {
		    return;
		}
	    }

	    new GetFeedTask(type, new LoadingListener<List<NewsItem>>() {
		@Override
		public void callback(List<NewsItem> result) {
		    listener.callback(result);
		}

		@Override
		public void notifyStart() {
		    synchronized (MainNewsAdapter.this) {
			startFetchData = true;
		    }
		    listener.notifyStart();
		}

		@Override
		public void notifyStop() {
		    listener.notifyStop();
		    synchronized (MainNewsAdapter.this) {
			startFetchData = false;
		    }
		}

		@Override
		public void setSilentMode(boolean isSilent) {
		}
	    }, true).execute(String.valueOf(FETCH_SIZE), "true", last_id);

        }
    }

    private NewsHolder getRssHolder(View convertView) {
        TextView title = (TextView) convertView.findViewById(R.id.news_title);
        TextView date = (TextView) convertView.findViewById(R.id.news_date);
        TextView category = (TextView) convertView.findViewById(R.id.news_category);
        LazyImageView cover = (LazyImageView) convertView.findViewById(R.id.cover);
        NewsHolder holder = new NewsHolder(title, date, category, cover);
        convertView.setTag(holder);
        return holder;
    }
    

    public LoadingListener<List<NewsItem>> getListener() {
        return listener;
    }

    public void setListener(LoadingListener<List<NewsItem>> listener) {
        this.listener = listener;
    }

    public class NewsHolder {
        private final TextView title, date, category;
        private final LazyImageView cover;
        public NewsHolder(TextView title, TextView date, TextView category, LazyImageView cover) {
            this.title = title;
            this.date = date;
            this.category = category;
            this.cover = cover;
        }

        public void setTitle(final String title) {
            this.title.setText(title);
        }
        public void setDate(final String date) {
            this.date.setText(date);
        }
        
        public void setCategory(final String category) {
            this.category.setText(category);
        }
        
        public LazyImageView getCoverView() {
            return cover;
        }
    }

}
