/*
 * Loads StatisticData for an id given as the first execute argument, choosing the API call by the
 * statistic type fixed at construction.
 */
package com.mk.uaf.data.tasks;

import com.mk.uaf.api.UaFootballStatisticApi;
import com.mk.uaf.data.StatisticData;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.gui.activities.StatisticActivity;

public class GetStatisticDataTask extends LoadTask<String, StatisticData> {
    private final StatisticActivity.StatisticType type;
    public GetStatisticDataTask(LoadingListener<StatisticData> listener, StatisticActivity.StatisticType type) {
        super(listener);
        this.type = type;
    }

    @Override
    protected StatisticData doInBackground(String... params) {
        // Execute must be given at least one argument, otherwise this index throws.
        String id = params[0];
        // TOURNAMENT uses getStatisticData; every other type, and null, goes to
        // getStatisticAllMatches.
        return ((type == StatisticActivity.StatisticType.TOURNAMENT) ? new UaFootballStatisticApi().getStatisticData(id) : new UaFootballStatisticApi().getStatisticAllMatches(id));
    }
}
