/*
 * Shows a list of online match entries fetched in the background and keeps them across recreation.
 * onCreateView restores the items and the last refresh time from the saved bundle. onResume asks
 * for a reload when the list is empty, was never refreshed, or is older than REFRESH_DELAY. update
 * starts an OnlineTask only while the progress view is GONE. The task's callback converts the
 * result into holders, fills the adapter and stamps refreshTime, and onSaveInstanceState writes
 * both values back.
 */
package com.mk.uaf.gui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mk.uaf.R;
import com.mk.uaf.api.UaFootballStatisticApi;
import com.mk.uaf.api.UrlController;
import com.mk.uaf.data.OnlineData;
import com.mk.uaf.data.OnlineHolder;
import com.mk.uaf.data.tasks.LoadTask;
import com.mk.uaf.data.tasks.LoadingListenerImpl;
import com.mk.uaf.gui.adapters.OnlineAdapter;
import com.mk.uaf.interfaces.Updateable;

import java.util.ArrayList;
import java.util.List;

public class OnlineFragment extends Fragment implements Updateable {

    private static final String LAST_REFRESH_KEY = "com.mk.uaf.gui.fragments.LAST_REFRESH_KEY";
    private static final String ITEMS_KEY = "com.mk.uaf.gui.fragments.ITEMS_KEY";
    /**
     * 5 * 60 * 1000 = 300000 ms, so five minutes.
     */
    private static final long REFRESH_DELAY = 5 * 60 * 1000;
    private View progress;
    private OnlineAdapter adapter;

    /**
     * Zero means no successful load yet. It is set only in the task callback and restored from the
     * bundle.
     */
    private long refreshTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<OnlineHolder> items = null;
        if (savedInstanceState != null){
            this.refreshTime = savedInstanceState.getLong(LAST_REFRESH_KEY, 0);
            // With no bundle, items stays null and setItems receives null.
            items = (ArrayList<OnlineHolder>) savedInstanceState.getSerializable(ITEMS_KEY);
        }

        View view = inflater.inflate(R.layout.online_fragment, container, false);
        ListView listView = (ListView)view.findViewById(R.id.list_view);
        progress = view.findViewById(R.id.progress_bar);

        listView.setAdapter(adapter = new OnlineAdapter(getActivity()));
        adapter.setItems(items);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // For example, with refreshTime = 1000000 a reload starts once the clock passes 1300000.
        // An empty adapter forces a reload whatever the time.
        if (adapter.getCount() == 0 || refreshTime == 0 || (refreshTime + REFRESH_DELAY) < System.currentTimeMillis()) {
            update(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(ITEMS_KEY, adapter.getItems());
        // Saving the time lets a recreated fragment skip refetching until the delay runs out.
        outState.putLong(LAST_REFRESH_KEY, refreshTime);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void update(boolean force) {
        // force is not consulted. The progress view is also handed to the task's listener, and a
        // new task starts only while that view is GONE.
        if(progress.getVisibility() == View.GONE) {
            new OnlineTask().execute();
        }
    }

    class OnlineTask extends LoadTask<String, List<OnlineData>> {
        public OnlineTask() {
            super(new LoadingListenerImpl<List<OnlineData>>(progress) {
                @Override
                public void callback(List<OnlineData> result) {
                    if (!hasAndShowError(result)) {
                        adapter.setItems(OnlineHolder.convert(result));
                        // The time advances only on success, so after an error the next stale
                        // onResume tries again.
                        refreshTime = System.currentTimeMillis();
                    }
                }
            });
        }

        @Override
        protected List<OnlineData> doInBackground(String... params) {
            return new UaFootballStatisticApi().getOnlineData(UrlController.getOnlineUrl());
        }
    }
}
