/*
 * Shows the news feed for one NewsItem.Type, with progress rows in the list header and footer. The
 * type must be set through setType before the view is built, or come back from saved state;
 * otherwise onCreateView throws. The listener field drives the header progress for refreshes
 * started by update and saves a per-type last-update time. A second listener, passed to the
 * adapter, drives the footer progress. Both refresh the list from DatabaseController. onResume
 * refreshes and forces a network load when SharedOptions says the type's data is old.
 */
package com.mk.uaf.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mk.uaf.R;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.data.tasks.GetFeedTask;
import com.mk.uaf.data.tasks.LoadingListenerImpl;
import com.mk.uaf.database.DatabaseController;
import com.mk.uaf.gui.activities.BaseActionBarActivity;
import com.mk.uaf.gui.activities.NewsDetailsActivity;
import com.mk.uaf.gui.adapters.MainNewsAdapter;
import com.mk.uaf.interfaces.Updateable;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.SharedOptions;
import com.mk.uaf.utils.Tag;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends SherlockFragment implements Updateable, AdapterView.OnItemClickListener {
    private static final String TAG = Tag.getTag(NewsFragment.class);
    private static final String NEWS_ITEMS_KEY = "com.mk.uaf.gui.fragments.NewsFragment.NEWS_ITEMS_KEY";
    private static final String TYPE_KEY = "com.mk.uaf.gui.fragments.NewsFragment.TYPE_KEY";

    private static final int START_LOADING_ITEMS_LESS = 5;
    /**
     * The header view takes list position 0, so list positions are one higher than adapter
     * positions.
     */
    private final static int DECREASE_WITH_HEADER = 1;
    private View headerProgress;
    MainNewsAdapter adapter;
    private ListView listView;
    private View footerProgress;
    private LoadingListener<List<NewsItem>> listener;
    private NewsItem.Type type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.news_list, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);

        List<NewsItem> items = new ArrayList<NewsItem>();
        // Restored items let the list show content before the database is read again.
        if (savedInstanceState != null && savedInstanceState.containsKey(NEWS_ITEMS_KEY)) {
            items = (List<NewsItem>) savedInstanceState.getSerializable(NEWS_ITEMS_KEY);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(TYPE_KEY)) {
            this.type = NewsItem.Type.valueOf(savedInstanceState.getString(TYPE_KEY));
        }
        // With no type the fragment cannot choose its feed, so it shows a toast and throws.
        if (type == null) {
            BaseActionBarActivity.showToast("NewsFragment type is NULL!");
            throw new UnsupportedOperationException("Type Should be added");
        }

        adapter = new MainNewsAdapter(getActivity(), items, type, true);
        // Adapter-side listener: it toggles the footer progress and shows a network-error toast
        // when the result is null.
        final LoadingListener<List<NewsItem>> listener = new LoadingListener<List<NewsItem>>() {

            @Override
            public void callback(List<NewsItem> result) {
                if (result == null) {
                    BaseActionBarActivity.showToast(getActivity(), R.string.network_error);
                    return;
                }
                refreshListView();
            }

            @Override
            public void notifyStart() {
                LogFile.i(TAG, "start");
                footerProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void notifyStop() {
                LogFile.i(TAG, "finish");
                footerProgress.setVisibility(View.GONE);
            }

            @Override
            public void setSilentMode(boolean isSilent) {
                //nothing
            }
        };

        adapter.setListener(listener);

        final LinearLayout footerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null, false);
        footerProgress = footerLayout.findViewById(R.id.progress);
        // The header and footer are added before the real adapter is set, which older ListView
        // versions require.
        listView.setAdapter(null);
        // The false argument makes the footer row not selectable.
        listView.addFooterView(footerLayout, null, false);

        final LinearLayout headerLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.progress_layout, null, false);
        headerProgress = headerLayout.findViewById(R.id.progress);
        listView.addHeaderView(headerLayout, null, false);

        // Replaces the field with the header-progress listener that the refresh path uses.
        this.listener = new LoadingListenerImpl<List<NewsItem>>(headerProgress) {
            @Override
            public void callback(List<NewsItem> result) {
                if (!hasAndShowError(result)) {
                    // The time is stored only on success, so a failed load keeps the data old and
                    // it is retried on the next resume.
                    SharedOptions.setLastUpdate(System.currentTimeMillis(), type);
                    refreshListView();
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        footerProgress.setVisibility(View.GONE);
        headerProgress.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        final boolean forceUpdate = SharedOptions.isLastUpdateOld(type);
        update(forceUpdate);
        super.onResume();
    }

    /**
     * Fetches through the header-progress listener.
     */
    private void asyncFillListAdapter() {
        new GetFeedTask(type, listener, false).execute("20", "false");
    }

    private void refreshListView() {
        // The adapter is null until onCreateView has run, so an earlier update call does nothing.
        if (adapter == null) {
            return;
        }
        List<NewsItem> items = DatabaseController.getInstance().getNews(type);
        LogFile.d(TAG, "Saved items: " + items);
        adapter.setItems(items);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final Intent showDetailsFragment = new Intent(getActivity(), NewsDetailsActivity.class);
        // Removes the header offset: a tap at list position 3 opens adapter item 2.
        showDetailsFragment.putExtra(NewsDetailsActivity.NEWS_ITEM_EXTRA,
                adapter.getItem(position - DECREASE_WITH_HEADER));
        showDetailsFragment.putExtra(NewsDetailsActivity.TYPE_EXTRA,
                SharedOptions.DETAILS_TYPE.NEWS_ITEM.toString());
        showDetailsFragment.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(showDetailsFragment);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved items and type name are read back in onCreateView; the name is restored with
        // valueOf.
        outState.putSerializable(NEWS_ITEMS_KEY, adapter.getItems());
        if (type != null) {
            outState.putString(TYPE_KEY, type.name());
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * Fills the list from the database first. When wasChanged is true, one posted message scrolls
     * to the top and posts a second message that starts the fetch, so the fetch begins on a later
     * pass of the message loop, after the scroll.
     */
    @Override
    public void update(final boolean wasChanged) {
        refreshListView();
        if (wasChanged) {
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        listView.requestFocusFromTouch();
                        listView.setSelection(0);
                        listView.requestFocus();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            asyncFillListAdapter();
                        }
                    });
                }
            });
        }
    }

    public NewsItem.Type getType() {
        return type;
    }

    public void setType(NewsItem.Type type) {
        // A null type throws a NullPointerException here, at name().
        LogFile.d(TAG, "set news type:" + type.name());
        this.type = type;
    }
}
