/*
 * Lists notifications through a NotificationsAdapter and opens MatchActivity when a tapped row's
 * content is match data with a match id. The adapter calls back into loadTitle for match titles.
 * GetMatchTitleTask reads a title from the local database. On a miss it builds one from online
 * match data as "first team - second team", stores it, and then reloads the adapter.
 */
package com.mk.uaf.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;
import com.mk.uaf.R;
import com.mk.uaf.api.UaFootballStatisticApi;
import com.mk.uaf.data.StatisticMatchData;
import com.mk.uaf.data.tasks.LoadTask;
import com.mk.uaf.data.tasks.LoadingListenerImpl;
import com.mk.uaf.database.DatabaseController;
import com.mk.uaf.gui.activities.MatchActivity;
import com.mk.uaf.gui.adapters.NotificationObj;
import com.mk.uaf.gui.adapters.NotificationsAdapter;

public class NotificationsFragment extends Fragment implements NotificationsAdapter.NotificationsAdapterListener {

    /**
     * Given to each GetMatchTitleTask's loading listener as its progress indicator.
     */
    private View progress;
    private NotificationsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notifications_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        SearchView searchView = (SearchView) view.findViewById(R.id.search);
        adapter = new NotificationsAdapter(getActivity());
        progress = view.findViewById(R.id.progress_bar);
        listView.setAdapter(adapter);
        adapter.setListener(this);
        // The first load happens here, and titles the adapter is missing arrive later through
        // loadTitle.
        adapter.updateItems();

        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object content = ((NotificationObj) adapter.getItem(position)).getContent();
                // Rows whose content is not match data, or has no match id, do nothing on tap.
                if (content instanceof MatchData && ((MatchData) content).getMatchId() != null) {
                    startMatchActivity(((MatchData) content).getMatchId());
                }
            }
        });
        return view;
    }

    private void startMatchActivity(String matchId) {
        Intent intent = new Intent(getActivity(), MatchActivity.class);
        intent.putExtra(MatchActivity.LIVE_MATCH_ID_EXTRA, matchId);
        startActivity(intent);
    }

    @Override
    public void loadTitle(String matchId) {
        // A null match id starts no task.
        if(matchId == null){
            return;
        }
        new GetMatchTitleTask().execute(matchId);
    }

    /**
     * Each title request runs as its own task. The callback ignores the returned title and reloads
     * all adapter items, while the title itself has been stored with setMatchTitle.
     */
    private class GetMatchTitleTask extends LoadTask<String, String> {

        private GetMatchTitleTask() {
            super(new LoadingListenerImpl<String>(progress) {
                @Override
                public void callback(String s) {
                    adapter.updateItems();
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            String matchId = params[0];
            String matchTitle = DatabaseController.getInstance().getMatchTitle(matchId);
            // On a database miss the title is fetched online and written back, so later requests
            // for the same match need no network call.
            if (matchTitle == null) {
                StatisticMatchData statisticData = new UaFootballStatisticApi().getOnlineMatchData(matchId);
                matchTitle = statisticData.getMatch().getFirstTeam() + " - " + statisticData.getMatch().getSecondTeam();
                DatabaseController.getInstance().setMatchTitle(matchId, matchTitle);
            }
            return matchTitle;
        }
    }
}
