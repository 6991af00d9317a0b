/*
 * Shows the action list of one live match inside an activity that implements
 * MatchActivityCallback. The live id comes from an intent extra or from setLiveId. onResume calls
 * update each time, and update starts a GetOnlineMatchDataTask only when that id is non-empty and
 * the activity's progress view is GONE. The task's result goes whole to the activity through
 * updateView, and its actions go to this fragment's adapter. updateActions lets the activity push
 * actions directly.
 */
package com.mk.uaf.gui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mk.uaf.R;
import com.mk.uaf.api.UaFootballStatisticApi;
import com.mk.uaf.data.StatisticAction;
import com.mk.uaf.data.StatisticMatchData;
import com.mk.uaf.data.tasks.LoadTask;
import com.mk.uaf.data.tasks.LoadingListenerImpl;
import com.mk.uaf.gui.activities.MatchActivity;
import com.mk.uaf.gui.activities.MatchActivityCallback;
import com.mk.uaf.gui.adapters.OnlineMatchAdapter;
import com.mk.uaf.interfaces.Updateable;
import com.mk.uaf.utils.StringUtils;

import java.util.List;

public class OnlineMatchFragment extends SherlockFragment implements Updateable {

	private OnlineMatchAdapter adapter;
	private MatchActivityCallback callback;
	private String liveId;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Casting here makes attaching to an activity without MatchActivityCallback fail with
		// ClassCastException.
		this.callback = (MatchActivityCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ListView view = (ListView) inflater.inflate(R.layout.online_match_fragment, container, false);
		TextView empty = new TextView(getActivity());
		empty.setText(R.string.online);
		view.setEmptyView(empty);
		
        // liveId is replaced only when the extra exists, so a value set earlier through setLiveId
        // is otherwise kept.
        if(getActivity().getIntent() != null && getActivity().getIntent().hasExtra(MatchActivity.LIVE_MATCH_ID_EXTRA)){
            liveId = getActivity().getIntent().getStringExtra(MatchActivity.LIVE_MATCH_ID_EXTRA);
        }

		view.setAdapter(adapter = new OnlineMatchAdapter());

		return view;
	}
	
	public void updateActions(List<StatisticAction> items){
		adapter.setItems(items);
	}

	@Override
	public void onResume() {
		update(true);
		super.onResume();
	}

	@Override
	public void update(boolean force) {
		if(!StringUtils.isNullOrEmpty(liveId) && callback.getProgress().getVisibility() == View.GONE)
		new GetOnlineMatchDataTask().execute();
	}
	
	public void setLiveId(String liveId) {
		this.liveId = liveId;
	}
	
	private class GetOnlineMatchDataTask extends LoadTask<String, StatisticMatchData>{ 
		
		private GetOnlineMatchDataTask() {
			super(new LoadingListenerImpl<StatisticMatchData>(callback.getProgress()) {
				@Override
				public void callback(StatisticMatchData result) {
					// Neither the activity nor the list is touched when hasAndShowError reports an
					// error.
					if(!hasAndShowError(result)){
						OnlineMatchFragment.this.callback.updateView(result);
						adapter.setItems(result.getActions());
					}
				}
			});
		}
		
		@Override
		protected StatisticMatchData doInBackground(String... params) {
			// Task parameters are ignored. liveId is read from the field when the background work
			// runs.
			return new UaFootballStatisticApi().getOnlineMatchData(liveId);
		}
	}
}
