/*
 * Shows the statistics of one match in an expandable list with an action group and a line-up
 * group. The stats id comes from the host activity's intent extra or from setStatsId. Every resume
 * calls update, which starts a load only when the id is not empty. The task fetches the data
 * through UaFootballStatisticApi, and its listener passes the result to the host activity and
 * fills both adapter groups. The host activity must implement MatchActivityCallback and also
 * supplies the progress view.
 */
package com.mk.uaf.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mk.uaf.R;
import com.mk.uaf.api.UaFootballStatisticApi;
import com.mk.uaf.data.MatchHolder;
import com.mk.uaf.data.StatisticMatchData;
import com.mk.uaf.data.tasks.LoadTask;
import com.mk.uaf.data.tasks.LoadingListenerImpl;
import com.mk.uaf.gui.activities.MatchActivity;
import com.mk.uaf.gui.activities.MatchActivityCallback;
import com.mk.uaf.gui.adapters.StatisticMatchAdapter;
import com.mk.uaf.interfaces.Updateable;
import com.mk.uaf.utils.StringUtils;

public class MatchStatisticFragment extends SherlockFragment implements Updateable {

    private MatchActivityCallback callback;
    private StatisticMatchAdapter adapter;
    private String statsId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement MatchActivityCallback causes a ClassCastException
        // here.
        callback = (MatchActivityCallback) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An id in the intent replaces any value that setStatsId stored before this view was
        // created.
        if (getActivity().getIntent() != null) {
            if (getActivity().getIntent().hasExtra(MatchActivity.STATS_MATCH_ID_EXTRA)) {
                statsId = (getActivity().getIntent()
                        .getStringExtra(MatchActivity.STATS_MATCH_ID_EXTRA));
            }
        }
        final ExpandableListView view = (ExpandableListView) inflater.inflate(R.layout.match_statistic_fragment, container, false);
        TextView textView = new TextView(getActivity());
        textView.setText(R.string.statistic);
        view.setEmptyView(textView);
        view.setAdapter(adapter = new StatisticMatchAdapter(getActivity()));
        view.expandGroup(StatisticMatchAdapter.ACTION_GROUP);
        view.setVisibility(View.GONE);
        return view;
    }

    public void setStatsId(String statsId) {
        this.statsId = statsId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls update(true), so the data is fetched again every time the screen returns.
        update(true);
    }

    @Override
    public void update(boolean wasChanged) {
        // With a null or empty id no request is made.
        if (!StringUtils.isNullOrEmpty(statsId)) {
            new GetStatisticMatchDataTask().execute();
        }
    }

    private class GetStatisticMatchDataTask extends LoadTask<String, StatisticMatchData> {

        /**
         * The progress view comes from the host activity through the callback.
         */
        private GetStatisticMatchDataTask() {
            super(new LoadingListenerImpl<StatisticMatchData>(callback.getProgress()) {
                @Override
                public void callback(StatisticMatchData matchData) {
                    // On an error result the view and both groups are left unchanged.
                    if (hasAndShowError(matchData)) {
                        return;
                    }
                    callback.updateView(matchData);
                    adapter.setItems(StatisticMatchAdapter.ACTION_GROUP, MatchHolder.convert(matchData.getActions()));
                    adapter.setItems(StatisticMatchAdapter.LINE_UP_GROUP, MatchHolder.convertLineUp(matchData.getLineUp()));
                }
            });
        }


        @Override
        protected StatisticMatchData doInBackground(String... objects) {
            // The varargs are ignored; the statsId field is read when this method runs.
            return new UaFootballStatisticApi().getStatisticMatchData(statsId);
        }
    }
}
