/*
 * Contract for a screen that shows loaded match data and exposes its progress view.
 */
package com.mk.uaf.gui.activities;

import android.view.View;

import com.mk.uaf.data.StatisticMatchData;

public interface MatchActivityCallback {
    public void updateView(StatisticMatchData result);

    public View getProgress();
}
