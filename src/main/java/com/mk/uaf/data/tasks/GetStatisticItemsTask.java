package com.mk.uaf.data.tasks;

import com.mk.uaf.api.UaFootballStatisticApi;
import com.mk.uaf.data.Statistic;
import com.mk.uaf.data.listeners.LoadingListener;

import java.util.List;

/**
 * AsyncTask for getting list of statistic items.
 */
public class GetStatisticItemsTask extends LoadTask<Void, List<Statistic>> {
    /**
     * Constructor for Asynctask specifying a listener to handle task events.
     *
     * @param loadingListener listener
     */
    public GetStatisticItemsTask(LoadingListener<List<Statistic>> loadingListener) {
        super(loadingListener);
    }

    @Override
    protected List<Statistic> doInBackground(Void... params) {
        // The API result, null included, is passed straight to the listener. Nothing is caught
        // here.
        return new UaFootballStatisticApi().getStatisticItems();
    }
}
