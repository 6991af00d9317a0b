/*
 * Shows one match on two pager pages, an online feed at position 0 and statistics at position 1,
 * each paired with an action bar tab. Tab selection and page swipes keep each other in step. The
 * match ids come from intent extras or from a VIEW link parsed by getStatsId and getLiveId.
 * statsId decides whether the adapter reports one page or two. updateView, the
 * MatchActivityCallback entry point, fills the header views and passes online actions to the
 * online page. The match notification is cancelled in onCreate and again for each new intent.
 */
package com.mk.uaf.gui.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.data.StatisticMatchData;
import com.mk.uaf.gcm.GcmIntentService;
import com.mk.uaf.gui.fragments.MatchStatisticFragment;
import com.mk.uaf.gui.fragments.OnlineMatchFragment;
import com.mk.uaf.interfaces.Updateable;
import com.mk.uaf.utils.SharedOptions;

public class MatchActivity extends BaseActionBarActivity implements MatchActivityCallback {
    public static final String STATS_MATCH_ID_EXTRA = "com.mk.uaf.gui.activities.MatchActivity.STATS_MATCH_ID_EXTRA";
    public static final String LIVE_MATCH_ID_EXTRA = "com.mk.uaf.gui.activities.MatchActivity.LIVE_MATCH_ID_EXTRA";
    public static final String MATCH_STATISTIC_TAB_EXTRA = "com.mk.uaf.gui.activities.MatchActivity.MATCH_STATISTIC_TAB_EXTRA";

    private static final int ONLINE_POSITION = 0;
    private static final int STATISTIC_POSITION = 1;

    private View progress;
    private ViewPager viewPager;
    /**
     * Null means there is no statistics page: getCount reads this field, so every change must be
     * followed by notifyDataSetChanged before the pager sees it.
     */
    private String statsId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TextUtils.isEmpty treats null and "" alike, so an empty extra leaves statsId null and
        // the statistic tab is removed below.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(STATS_MATCH_ID_EXTRA))) {
            statsId = getIntent().getStringExtra(STATS_MATCH_ID_EXTRA);
        }

        initStandardActionBar();
        setContentView(R.layout.match_activity);

        progress = findViewById(R.id.progress_bar);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // The adapter is set only after statsId has been read from the extra, so its first
        // getCount already reports the right number of pages.
        MatchStatisticAdapter adapter = new MatchStatisticAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        final ActionBar actionBar = getSupportActionBar();

        // A swipe moves the tab selection and stores the chosen tab number; MatchTabListener does
        // the reverse, moving the pager when a tab is picked.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
                SharedOptions.setSelectedTabNum(position);
            }
        });

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // The online tab is added first and the statistic tab second, so tab indices match the
        // pager positions. The statistic tab is removed below when no stats id comes.
        actionBar.addTab(actionBar.newTab()
                .setText(R.string.online)
                .setTabListener(new MatchTabListener()));

        actionBar.addTab(actionBar.newTab()
                .setText(R.string.statistic)
                .setTabListener(new MatchTabListener()));

        // Selecting the tab fires MatchTabListener.onTabSelected, which moves the pager to
        // position 1.
        if (getIntent().getBooleanExtra(MATCH_STATISTIC_TAB_EXTRA, false)) {
            actionBar.selectTab(actionBar.getTabAt(STATISTIC_POSITION));
        }

        // For a VIEW link a statistics URL wins; the live URL check runs only when no stats id is
        // found.
        if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            Uri uri = getIntent().getData();
            // This overwrites any stats id from the extra, so a link that is not a stats link sets
            // statsId to null, and the statistic tab is then removed even if the extra had an id.
            statsId = getStatsId(uri.toString());
            if (statsId != null) {
                // The count must change to 2 before position 1 is requested, or the pager would
                // have no statistics page.
                viewPager.getAdapter().notifyDataSetChanged();
                MatchStatisticFragment fragment = (MatchStatisticFragment) ((MatchStatisticAdapter) viewPager.getAdapter()).getFragmentItem(viewPager, STATISTIC_POSITION);
                fragment.setStatsId(statsId);
                actionBar.selectTab(actionBar.getTabAt(STATISTIC_POSITION));
            } else {
                String liveId = getLiveId(uri.toString());
                if (liveId != null) {
                    OnlineMatchFragment fragment = (OnlineMatchFragment) ((MatchStatisticAdapter) viewPager.getAdapter()).getFragmentItem(viewPager, ONLINE_POSITION);
                    fragment.setLiveId(liveId);
                    actionBar.selectTab(actionBar.getTabAt(ONLINE_POSITION));
                }
            }
        }
        // Without a stats id the pager has only the online page, so the statistic tab goes.
        if (statsId == null) {
            actionBar.removeTabAt(STATISTIC_POSITION);
        }
        cancelNotification(getIntent());
    }

    // Returns the last path segment of a live match link, or null for other links
    private String getLiveId(String url) {
        boolean isUrlGood = url != null && url.contains("live.ua-football.com/match");
        int start = url != null ? url.lastIndexOf("/") : -1;
        return (isUrlGood && start != -1) ? url.substring(start + 1) : null;
    }

    // Returns the last path segment of a match statistics link, or null for other links
    public static String getStatsId(String url) {
        boolean isUrlGood = url != null && url.contains("ua-football.com/stats/match");
        int start = url != null ? url.lastIndexOf("/") : -1;
        return (isUrlGood && start != -1) ? url.substring(start + 1) : null;
    }

    private void cancelNotification(Intent intent) {
        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The extra holds the notification id; the 0 default is never used because hasExtra is
        // checked first. The stored message count is reset together with the cancel.
        if (intent.hasExtra(GcmIntentService.MATCH_NOTIFICATION_EXTRA)) {
            nMgr.cancel(intent.getIntExtra(GcmIntentService.MATCH_NOTIFICATION_EXTRA, 0));
            SharedOptions.clearNotifyMessagesCount();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the notification is cleared here; statsId, the tabs and the pages stay as they were
        // set in onCreate.
        super.onNewIntent(intent);
        cancelNotification(intent);
    }

    @Override
    protected void refresh() {
        // Only the page currently shown is updated, and only when its fragment implements
        // Updateable.
        Fragment fragment = (((MatchStatisticAdapter) viewPager.getAdapter()).getFragmentItem(viewPager, viewPager.getCurrentItem()));
        if (fragment instanceof Updateable) {
            ((Updateable) fragment).update(true);
        }
    }

    @Override
    public void updateView(StatisticMatchData result) {

        // The header container becomes visible only once match data has arrived.
        findViewById(R.id.container).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.text1)).setText(result.getMatch().getFirstTeam());
        ((TextView) findViewById(R.id.text2)).setText(result.getMatch().getSecondTeam());
        ((TextView) findViewById(R.id.time)).setText(result.getMatch().getTime());
        ((TextView) findViewById(R.id.datetime)).setText(result.getDateTime());
        TextView score = (TextView) findViewById(R.id.score);
        // A null or empty score hides the score view entirely, so the view is set back to VISIBLE
        // when a score appears.
        if (TextUtils.isEmpty(result.getMatch().getScore())) {
            score.setVisibility(View.GONE);
        } else {
            score.setVisibility(View.VISIBLE);
            score.setText(result.getMatch().getScore());
        }

        // Team logos are loaded through the application-wide image downloader straight into the
        // header image views.
        ApplicationController.getInstance().getImageDownloader().download(result.getMatch().getFirstTeamImage(),
                (ImageView) findViewById(R.id.image1));
        ApplicationController.getInstance().getImageDownloader().download(result.getMatch().getSecondTeamImage(),
                (ImageView) findViewById(R.id.image2));

        // The online page exists whatever statsId holds, since getCount never returns less than 1,
        // so position 0 can always be fetched.
        if (result.getOnlineActions() != null) {
            OnlineMatchFragment fragment = (OnlineMatchFragment) ((MatchStatisticAdapter) viewPager.getAdapter()).getFragmentItem(viewPager, ONLINE_POSITION);
            fragment.updateActions(result.getOnlineActions());
        }
    }

    @Override
    public View getProgress() {
        return progress;
    }

    /**
     * A tab's position is used directly as the pager page, which holds because the tabs were added
     * in page order.
     */
    private class MatchTabListener implements ActionBar.TabListener {
        public MatchTabListener() {
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            int position = tab.getPosition();
            viewPager.setCurrentItem(position);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Do nothing
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Do nothing
        }
    }


    private class MatchStatisticAdapter extends FragmentStatePagerAdapter {
        private static final int FRAGMENTS_COUNT = 2;

        public MatchStatisticAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * instantiateItem returns the fragment the pager already holds at that position, or
         * creates one through getItem and adds it. Callers therefore work on the same instance the
         * pager displays. The getItem fallback gives a fresh, unattached fragment.
         */
        public Fragment getFragmentItem(ViewPager pager, int position) {
            Fragment fragment = (Fragment) instantiateItem(pager, position);
            if (fragment == null) {
                fragment = getItem(position);
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int i) {
            // Position 1 is statistics, position 0 is online, and any other position yields null.
            return (i == STATISTIC_POSITION) ? SherlockFragment.instantiate(MatchActivity.this, MatchStatisticFragment.class.getName()) :
                    ((i == ONLINE_POSITION) ? SherlockFragment.instantiate(MatchActivity.this, OnlineMatchFragment.class.getName()) : null);
        }

        @Override
        public int getCount() {
            // With no stats id this is 2 - 1 = 1, so only the online page at position 0 is shown.
            if (statsId == null) {
                return FRAGMENTS_COUNT - 1;
            } else {
                return FRAGMENTS_COUNT;
            }
        }
    }
}
