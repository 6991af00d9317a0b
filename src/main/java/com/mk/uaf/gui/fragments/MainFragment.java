/*
 * Shows MAIN-type news as a scrolling list under an image carousel that advances by itself and
 * loops endlessly. onResume calls update, which first fills both views from the database and then
 * starts a GetFeedTask when the data is stale or missing. The task's listener records the time of
 * the last good load and refreshes both adapters again from the database. The static lastUpdate is
 * shared by every instance and drives the staleness check. A Timer moves the carousel forward
 * every four seconds, and a tap on a list row or a carousel image opens the details screen.
 */
package com.mk.uaf.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.data.tasks.GetFeedTask;
import com.mk.uaf.data.tasks.LoadingListenerImpl;
import com.mk.uaf.database.DatabaseController;
import com.mk.uaf.gui.activities.NewsDetailsActivity;
import com.mk.uaf.gui.adapters.BaseListAdapter;
import com.mk.uaf.gui.adapters.MainNewsAdapter;
import com.mk.uaf.interfaces.Updateable;
import com.mk.uaf.utils.SharedOptions;
import com.mk.uaf.utils.Tag;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainFragment extends SherlockFragment implements AdapterView.OnItemClickListener, Updateable {
    private static final String TAG = Tag.getTag(MainFragment.class);
    /**
     * One hour in milliseconds (1000 * 60 * 60 = 3,600,000). onResume uses it as the age at which
     * the news counts as stale.
     */
    public static final long HOUR_MILLIS = 1000 * 60 * 60l;
    /**
     * Both the first delay and the repeat period of the carousel timer, so a page change every 4
     * seconds.
     */
    private static final long SWIPE_TIME = 4000l;
    /**
     * Static, so it is shared across instances for as long as the process lives. The value 0 means
     * no load has succeeded yet, and that forces a fetch.
     */
    private static long lastUpdate = 0;

    BaseListAdapter<NewsItem> adapter;
    private ImageAdapter imageAdapter;
    private ViewPager viewPager;
    private ProgressBar progress;
    private LoadingListener<List<NewsItem>> listener;
    private ListView listView;
    private Timer swipeTimer;
    private boolean wasSelected;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps this fragment instance across configuration changes instead of creating a new one.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        // Stops the timer thread so it no longer posts page changes once the fragment has left its
        // activity.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_page_fragment, null);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The pager's saved position is not restored; ImageAdapter.setItems chooses the starting
        // page itself.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(imageAdapter = new ImageAdapter(viewPager, radioGroup));
        createAutoImageSwipe();

        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        // update() reads this progress bar: while it is visible, a load is taken to be running
        // already.
        listener = new LoadingListenerImpl<List<NewsItem>>(progress) {
            @Override
            public void callback(List<NewsItem> newsItemList) {
                // After a failed load, lastUpdate stays as it was, so the next resume tries again.
                if (!hasAndShowError(newsItemList)) {
                    lastUpdate = System.currentTimeMillis();
                    refreshListView();
                }
            }
        };

        adapter = new MainNewsAdapter(getActivity(), new ArrayList<NewsItem>(), NewsItem.Type.MAIN, false);
        final TextView textView = new TextView(getActivity());
        textView.setText(R.string.empty);

        ((ViewGroup) listView.getParent()).addView(textView);
        listView.setEmptyView(textView);
        listView.setAdapter(adapter);
        listView.setCacheColorHint(getResources().getColor(R.color.uaf_cache_color_hint));

        return view;
    }

    /**
     * The Handler is tied to the thread that calls this method, so the page change runs there and
     * not on the Timer thread, which must not touch views. A second call cancels the earlier
     * timer, which restarts the four-second countdown.
     */
    private void createAutoImageSwipe() {
        final Handler handler = new Handler();
        final Runnable update = new Runnable() {
            @Override
            public void run() {
                // Moving past the last real page reaches the wraparound copy, and onPageSelected
                // then jumps back to page 1.
                int nextPage = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(nextPage, true);
            }
        };

        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            public void run() {
                if (isDetached()) {
                    swipeTimer.cancel();
                }
                handler.post(update);
            }
        }, SWIPE_TIME, SWIPE_TIME);
    }

    @Override
    public void onResume() {
        // Forces a fetch if no load has succeeded yet or the last one is more than an hour old.
        // For example, a load 3,600,001 ms ago gives true.
        update(lastUpdate == 0 || System.currentTimeMillis() - lastUpdate > HOUR_MILLIS);
        super.onResume();
    }

    @Override
    public void update(boolean wasChanged) {
        // A visible progress bar means a fetch is still running, so a second task is not started.
        if (progress != null && progress.getVisibility() == View.VISIBLE) {
            return;
        }
        // Shows the cached database rows right away, before any network result arrives.
        refreshListView();
        List<NewsItem> news = DatabaseController.getInstance().getNews(NewsItem.Type.MAIN);
        // An empty MAIN table also triggers a fetch, even when the data is not stale.
        if (wasChanged || news.size() == 0) {
            new GetFeedTask(NewsItem.Type.MAIN, listener, false).execute("20", "false");
        }
    }

    private void refreshListView() {
        // A load callback may arrive after detach or removal. In that case the views are left
        // alone.
        if (!isAdded()) {
            return;
        }
        if (!wasSelected) {
            wasSelected = true;
        }
        // The list and the carousel are both filled from the same database list, so they show the
        // same items.
        List<NewsItem> news = DatabaseController.getInstance().getNews(NewsItem.Type.MAIN);
        adapter.setItems(news);
        imageAdapter.setItems(news);
    }

    private void setProgressVisible(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NewsItem item = (NewsItem) listView.getAdapter().getItem(position);
        showNews(item);
    }

    private void showNews(NewsItem item) {
        final Intent showDetailsFragment = new Intent(getActivity(), NewsDetailsActivity.class);
        showDetailsFragment.putExtra(NewsDetailsActivity.NEWS_ITEM_EXTRA, item);
        showDetailsFragment.putExtra(NewsDetailsActivity.TYPE_EXTRA,
                SharedOptions.DETAILS_TYPE.NEWS_ITEM.toString());
        showDetailsFragment.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(showDetailsFragment);
    }

    /**
     * Pager adapter that also listens for page changes. It adds one copy page at each end: page 0
     * shows the last item and page count-1 shows the first. A swipe past either end lands on a
     * copy and then jumps silently to the real page. It also keeps one radio button per real item
     * checked in step with the current page.
     */
    private class ImageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        List<NewsItem> mItems;
        private final ViewPager viewPager;
        private final RadioGroup radioGroup;
        private int count;

        private ImageAdapter(final ViewPager viewPager, final RadioGroup radioGroup) {
            this.viewPager = viewPager;
            this.radioGroup = radioGroup;
            mItems = new ArrayList<NewsItem>();
        }

        public void setItems(List<NewsItem> items) {
            // Removes the old items and indicators before any new ones are added.
            mItems.clear();
            radioGroup.removeAllViews();

            // Null or empty input leaves no items, no pages and no radio buttons.
            if (items == null || items.size() == 0) {
                count = 0;
                notifyDataSetChanged();
                return;
            }

            mItems.addAll(items);

            final int actualNoOfIDs = items.size();
            // two extra pages wrap around to the last and first items
            this.count = actualNoOfIDs + 2;

            for (int i = 0; i < actualNoOfIDs; i++) {
                RadioButton view = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.main_images_radio_button,
                        radioGroup, false);
                if (i == 0) {
                    view.setChecked(true);
                }
                radioGroup.addView(view);
            }

            // After these two insertions mItems is C, A, B, C, A. The second insert, at count-1 =
            // 4, appends the copy at the end.
            mItems.add(0, items.get(items.size() - 1));
            mItems.add(count - 1, items.get(0));
            viewPager.setOnPageChangeListener(this);
            notifyDataSetChanged();
            // Starts on page 1, the first real item, not on its copy at page 0.
            viewPager.setCurrentItem(1);
        }

        public int getCount() {
            return count;
        }

        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so newly
            // set items appear.
            return POSITION_NONE;
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_pager_item, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            NewsItem item = mItems.get(position);
            imageView.setTag(item.getMainImageThumbnail());
            ApplicationController.getInstance().getImageDownloader().download(
                    item.getMainImageThumbnail(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showNews(item);
                }
            });
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(item.getTitle());
            container.addView(view);
            return view;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void onPageSelected(final int position) {
            final int pageCount = getCount();
            // Page p maps to radio button p-1. On the copy pages this gives -1 or the number of
            // real items, which matches no button.
            final int radioPosition = position - 1;
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton myRadioButton = (RadioButton) radioGroup.getChildAt(i);
                if (i == radioPosition) {
                    myRadioButton.setChecked(true);
                } else {
                    myRadioButton.setChecked(false);
                }
            }

            // With count 5, page 0 jumps to page 3 (real C) and page 4 jumps to page 1 (real A).
            // The jump is not animated, so the swap is not visible.
            if (position == 0) {
                viewPager.setCurrentItem(pageCount - 2, false);
            } else if (position == pageCount - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }

        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(final int state) {
            // A drag by the user restarts the timer, so the next automatic swipe comes a full four
            // seconds after the touch.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                createAutoImageSwipe();
            }
        }
    }
}
