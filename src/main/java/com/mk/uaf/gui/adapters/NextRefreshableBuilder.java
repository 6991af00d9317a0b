/*
 * Attaches next-page loading to a ListView. It adds a footer holding an indeterminate progress bar
 * and a scroll listener. When fewer than startLoadingNum rows remain below the visible ones, the
 * listener calls RefreshListener.start once. The startLoading flag then blocks further calls until
 * the progress bar is set to GONE or stopLoading is called. build also sets the adapter on the
 * list, so callers need not do it themselves.
 */
package com.mk.uaf.gui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class NextRefreshableBuilder {

    private static final int START_LOADING_NUM = 5;
    private int startLoadingNum = START_LOADING_NUM;
    private boolean startLoading;
    private ProgressBar nextProgress;

    public NextRefreshableBuilder setStartLoadingNum(int startLoadingNum) {
        this.startLoadingNum = startLoadingNum;
        return this;
    }

    public NextRefreshableBuilder build(final Context context, final ListView listView, final NextRefreshable nextRefreshable, final RefreshListener listener) {
        final FrameLayout nextProgressLayout = new FrameLayout(context);
        nextProgressLayout.setLayoutParams(new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        
        // Setting the bar to GONE also clears startLoading, so hiding it re-arms the scroll
        // trigger, and the footer layout follows the bar's visibility.
        nextProgress = new ProgressBar(context) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                if (visibility == View.GONE) {
                    startLoading = false;
                }
                nextProgressLayout.setVisibility(visibility);
            }
        };
        initProgress(nextProgress);
        nextProgressLayout.addView(nextProgress);

        // The footer is added before setAdapter, an order that older ListView versions require.
        listView.addFooterView(nextProgressLayout);
                
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
            }
            @Override
            public void onScroll(final AbsListView absListView, final int firstVisibleItem,
                    final int visibleItemCount, final int totalItemCount) {
                // With 20 rows in total (footer included), 6 scrolled past and 10 visible, 4
                // remain, which is under the default 5, so loading starts.
                final boolean lessItemsLeft = totalItemCount - (visibleItemCount + firstVisibleItem) < startLoadingNum;
                final boolean isEmpty = nextRefreshable.getCount() == 0 || totalItemCount == 0;
                if (!isEmpty && !startLoading && lessItemsLeft) {
                    startLoading = true;
                    if (listener != null) {
                        listener.start();
                    }
                }
            }
        });
        
        listView.setAdapter(nextRefreshable);
        return this;
    }

    private ProgressBar initProgress(final ProgressBar progress) {
        progress.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progress.setIndeterminate(true);
        progress.setClickable(false);
        progress.setVisibility(View.GONE);
        return progress;
    }

    /**
     * Only the flag is reset; the progress bar's visibility is left as it is.
     */
    public void stopLoading() {
        this.startLoading = false;
    }
    
    public ProgressBar getNextProgress() {
        return nextProgress;
    }
}
