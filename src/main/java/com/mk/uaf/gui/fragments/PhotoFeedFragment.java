/*
 * Shows a paged feed of photo items whose kind comes from the intent: ALL by default, MY, or MATCH
 * with a match id. A full load uses listener and the header progress, and its result replaces the
 * adapter content. The adapter then calls nextData with an id to fetch the following page, which
 * uses nextListener and the footer progress and appends. The MY kind without a logged-in user
 * opens LoginActivity first and loads only after an OK result. A static needUpdate flag, set
 * through setNeedUpdate, triggers a reload on the next resume.
 */
package com.mk.uaf.gui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.mk.uaf.R;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.data.tasks.GetPhotoFeedTask;
import com.mk.uaf.data.tasks.LoadingListenerImpl;
import com.mk.uaf.gui.activities.LoginActivity;
import com.mk.uaf.gui.activities.LoginListener;
import com.mk.uaf.gui.activities.NewsDetailsActivity;
import com.mk.uaf.gui.adapters.BaseListAdapter;
import com.mk.uaf.gui.adapters.PhotoFeedAdapter;
import com.mk.uaf.interfaces.Updateable;
import com.mk.uaf.utils.SharedOptions;

import java.util.List;

public class PhotoFeedFragment extends SherlockFragment implements Updateable,
        BaseListAdapter.UpdateListener, LoginListener {
    public static final String TYPE_EXTRA = "com.mk.uaf.gui.fragments.PhotoFeedFragment.TYPE_EXTRA";
    public static final String MATCH_ID_EXTRA = "com.mk.uaf.gui.fragments.PhotoFeedFragment.MATCH_ID_EXTRA";
    public static final String MATCH_TITLE_EXTRA = "com.mk.uaf.gui.fragments.PhotoFeedFragment.MATCH_TITLE_EXTRA";
    private PhotoFeedAdapter adapter;
    private View rootContainer, headerProgress, footerProgress;
    private ListView list;
    LoadingListener<List<NewsItem>> listener;
    private static final String NEWS_ITEM = "com.mk.uaf.gui.fragments.PhotoFeedFragment.NEWS_ITEM";
    private static final int LOGIN_AND_PHOTO_REQUEST_CODE = 11;
    private static final int LOGIN_AND_REFRESH_CODE = 21;
    private static final double MAX_LIMIT = 20;
    /**
     * This flag is static and shared by every instance. The first instance to resume after it is
     * set reloads and clears it, so any other instance does not see it.
     */
    public static boolean needUpdate = false;

    public static void setNeedUpdate() {
        PhotoFeedFragment.needUpdate = true;
    }

    private LoadingListenerImpl<List<NewsItem>> nextListener;
    private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent i = new Intent(getActivity(), NewsDetailsActivity.class);
            // position is shifted by the header view
            i.putExtra(NewsDetailsActivity.NEWS_ITEM_EXTRA, adapter.getItem(position - 1));
            i.putExtra(NewsDetailsActivity.TYPE_EXTRA,
                    SharedOptions.DETAILS_TYPE.PHOTO_ITEM.toString());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    };
    private GetPhotoFeedTask.PhotoFeedType type = GetPhotoFeedTask.PhotoFeedType.ALL;
    private String matchId = null;
    private boolean wasSelected;

    public PhotoFeedFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The retained instance keeps its fields, such as type, matchId and the adapter, across
        // configuration changes while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Intent intent = getActivity().getIntent();
        if(intent != null) {
            // A missing extra yields null, which falls back to ALL below.
            type = (GetPhotoFeedTask.PhotoFeedType) intent.getSerializableExtra(TYPE_EXTRA);
            if(type == null){
                type = GetPhotoFeedTask.PhotoFeedType.ALL;
            }
            matchId = intent.getStringExtra(MATCH_ID_EXTRA);
            if(intent.hasExtra(MATCH_TITLE_EXTRA)) {
                // The optional extra only overrides the action bar title.
                getSherlockActivity().getSupportActionBar().setTitle(intent.getStringExtra(MATCH_TITLE_EXTRA));
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootContainer = inflater.inflate(R.layout.photo_feed, null);
        list = (ListView) rootContainer.findViewById(android.R.id.list);
        list.setOnItemClickListener(listListener);
        adapter = new PhotoFeedAdapter(getActivity(), this);

    	// Only the inner progress view is hidden later, while this wrapping layout stays in the
    	// list. The header therefore always takes position 0, which matches the position - 1 in
    	// listListener.
    	LinearLayout footerFixGoneLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.progress_layout, null, false);
		footerProgress = footerFixGoneLayout.findViewById(R.id.progress);
		list.setAdapter(null);
		list.addFooterView(footerFixGoneLayout, null, false);

		LinearLayout headerFixGoneLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.progress_layout, null, false);
		headerProgress = headerFixGoneLayout.findViewById(R.id.progress);
		// Both the header and the footer are added with isSelectable false, and before the adapter
		// is set at 312.
		list.addHeaderView(headerFixGoneLayout, null, false);

        listener = new LoadingListenerImpl<List<NewsItem>>(headerProgress) {
            @Override
            public void callback(List<NewsItem> result) {
                if (!hasAndShowError(result)) {
                    refreshListView(result);
                }
            }
        };
        list.setAdapter(adapter);
        footerProgress.setVisibility(View.GONE);
        headerProgress.setVisibility(View.GONE);

        nextListener = new LoadingListenerImpl<List<NewsItem>>(footerProgress) {
            @Override
            public void callback(List<NewsItem> result) {
                if (!hasAndShowError(result)) {
                    addPhotoToListView(result);
                }
            }
        };
        
        // For MY, the first load waits for login, and onActivityResult with LOGIN_AND_REFRESH_CODE
        // starts it.
        if(type == GetPhotoFeedTask.PhotoFeedType.MY && SharedOptions.getLoginData().getUserId() == null) {
        	startLogin();
        } else {
        	// start update
        	startTask();
        }

        return rootContainer;
    }
    
    private void startLogin() {
        Intent login = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(login, LOGIN_AND_REFRESH_CODE);
    }

    private void addPhotoToListView(List<NewsItem> result) {
        // An empty page is taken as the end of the feed. The empty list is still passed to
        // addItems.
        if (result.size() == 0) {
            adapter.setHasMoreData(false);
        }
        adapter.addItems(result);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needUpdate) {
            startTask();
            needUpdate = false;
        }
        adapter.notifyDataSetChanged();
    }

    private void startTask() {
        // A full reload resets the end-of-feed flag so that the fresh feed can page again.
        adapter.setHasMoreData(true);
        startTask(null);
    }

    private void startTask(String lastId) {
        LoadingListener<List<NewsItem>> loadingListener;
        // A null lastId means a first page, shown with the header listener. Any id continues from
        // that item with the footer listener.
        if (lastId == null) {
            loadingListener = listener;
        } else {
            loadingListener = nextListener;
        }
        // MATCH feeds are requested by matchId. Every other kind passes the type itself.
        if(type == GetPhotoFeedTask.PhotoFeedType.MATCH) {
            new GetPhotoFeedTask(loadingListener, lastId, matchId).execute();
        } else {
            new GetPhotoFeedTask(loadingListener, lastId, type).execute();
        }
    }

    private void refreshListView(List<NewsItem> items) {
        adapter.setItems(items);
        // The adapter gets this fragment as its next-page listener only after a successful full
        // load, so nextData can fire only from then on.
        adapter.setNextUpdateListener(this);
        list.setAdapter(adapter);
        // wasSelected becomes true after the first successful full load. Before that,
        // update(false) does nothing.
        if (!wasSelected) {
            wasSelected = true;
        }

    }

    @Override
    public void update(boolean force) {
        if (wasSelected || force)
            startTask();
    }

    @Override
    public void nextData(String id) {
        startTask(id);
    }

    @Override
    public void startLogin(NewsItem newsItem) {
        Intent login = new Intent(getActivity(), LoginActivity.class);
        login.putExtra(NEWS_ITEM, newsItem);

        startActivityForResult(login, LOGIN_AND_PHOTO_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_AND_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The item is read back from the result intent under the same NEWS_ITEM key that
            // startLogin(NewsItem) put into the login intent.
            NewsItem item = (NewsItem) data.getSerializableExtra(NEWS_ITEM);
            adapter.editImage(item);
        } else if(requestCode == LOGIN_AND_REFRESH_CODE && resultCode == Activity.RESULT_OK) {
        	startTask();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_login) {
            // Selecting the login menu item redraws the rows, and the event still goes on to
            // super.
            adapter.notifyDataSetChanged();
        }

        return super.onOptionsItemSelected(item);
    }

}
