/*
 * A ListAdapter that can attach next-page loading to a list, reset its loading state, and expose
 * its footer progress bar.
 */
package com.mk.uaf.gui.adapters;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

public interface NextRefreshable extends ListAdapter {

    public void initRefreshable(ListView listView, RefreshListener refreshListener);
    
    public void stopLoading();
    
    public ProgressBar getNextProgress();

}
