/*
 * Feeds a five-tab pager (news, statistic, online, notifications, photo feed), but keys the base
 * state adapter by the eight FragmentTypes indices rather than by tab position. instantiateItem
 * and destroyItem turn each tab position into a FragmentTypes index before calling the base class,
 * which calls getItem with that index to build the fragment. The news tab uses whatever index
 * SharedOptions holds, built as a MainFragment or a typed NewsFragment. setNewsFragment changes
 * that index and uses positionNone and oldNewsType so that getItemPosition and destroyItem drop
 * the previous news fragment and the new type gets built.
 */
package com.mk.uaf.gui.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.mk.uaf.R;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.gui.fragments.MainFragment;
import com.mk.uaf.gui.fragments.NewsFragment;
import com.mk.uaf.gui.fragments.NotificationsFragment;
import com.mk.uaf.gui.fragments.OnlineFragment;
import com.mk.uaf.gui.fragments.PhotoFeedFragment;
import com.mk.uaf.gui.fragments.StatisticFragment;
import com.mk.uaf.utils.SharedOptions;

public class TabsAdapter extends FragmentStatePagerAdapter {
    /**
     * Positions as the pager and getPageTitle see them. They are not FragmentTypes indices:
     * STATISTIC_TAB is 1, but the statistic fragment sits at index 5.
     */
    public static final int NEWS_TAB = 0;
    public static final int STATISTIC_TAB = 1;
    public static final int ONLINE_TAB = 2;
    public static final int NOTIFICATION_TAB = 3;
    public static final int PHOTO_TAB = 4;

    /**
     * Sentinel meaning no news-type switch is pending.
     */
    private static final int NOT_NOTIFY = -1;

    private static final int TAB_COUNT = 5;
    /**
     * Titles by tab position, in FrontActivity's tab order.
     */
    private static final int[] TAB_TITLES = {R.string.news, R.string.statistic, R.string.online, R.string.notifications, R.string.photofeed};
    /**
     * Holds NEWS_TAB from the start of a switch in setNewsFragment until destroyItem on the news
     * tab, or the end of setNewsFragment, resets it.
     */
    private int positionNone = NOT_NOTIFY;
    /**
     * FragmentTypes index the news tab showed before the pending switch, needed because
     * SharedOptions already holds the new one.
     */
    private int oldNewsType;

    private final Context context;

    public TabsAdapter(SherlockFragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        context = activity;
    }

    @Override
    public int getItemPosition(Object object) {
        // While a switch is pending, every loaded page is reported as gone, so the pager destroys
        // it. Once destroyItem on the news tab clears the flag, later calls fall back to the base
        // answer.
        if (positionNone != NOT_NOTIFY) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        // Here position is a FragmentTypes index passed on by the base adapter, so enum order
        // decides the fragment. For example, 5 builds the statistic fragment.
        final FragmentTypes type = FragmentTypes.values()[position];
        Fragment fragment;
        switch (type) {
            case STATISTIC:
                fragment = createStatisticFragment(0);
                break;
            case PHOTO:
                fragment = createPhotoSpotFragment(0);
                break;
            case ONLINE:
                fragment = createOnlineFragment();
                break;
            case NOTIFICATIONS:
                fragment = createNotificationFragment();
                break;
            case MAIN:
            case ALL:
            case FOREIGN:
            case UKRAINE:
                fragment = createNewsFragment(type);
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return fragment;
    }

    private Fragment createNotificationFragment() {
        return new NotificationsFragment();
    }

    private Fragment createOnlineFragment() {
        return new OnlineFragment();
    }

    private Fragment createStatisticFragment(int i) {
        return Fragment.instantiate(context, StatisticFragment.class.getName());
    }

    private Fragment createPhotoSpotFragment(int i) {
        return Fragment.instantiate(context, PhotoFeedFragment.class.getName());
    }

    // Tab positions are mapped to FragmentTypes indices before reaching the base adapter
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        switch (position) {
            case NEWS_TAB:
                int fragmentIndex;
                // SharedOptions already holds the new type here, so the old index is used to free
                // the slot where the previous news fragment lives. Clearing the flag stops later
                // pages being dropped.
                if (positionNone != NOT_NOTIFY) {
                    positionNone = NOT_NOTIFY;
                    fragmentIndex = oldNewsType;
                } else {
                    fragmentIndex = SharedOptions.getTabMainNews();
                }
                super.destroyItem(container, fragmentIndex, object);
                break;
            case STATISTIC_TAB:
                super.destroyItem(container, FragmentTypes.STATISTIC.getNumber(), object);
                break;
            case ONLINE_TAB:
                super.destroyItem(container, FragmentTypes.ONLINE.getNumber(), object);
                break;
            case PHOTO_TAB:
                super.destroyItem(container, FragmentTypes.PHOTO.getNumber(), object);
                break;
            case NOTIFICATION_TAB:
                super.destroyItem(container, FragmentTypes.NOTIFICATIONS.getNumber(), object);
                break;
            default:
                break;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object result;
        switch (position) {
            case NEWS_TAB:
                // With the stored index at 1, this calls getItem(1) and yields a UKRAINE news
                // fragment. A cached fragment at that index is reused instead.
                result = super.instantiateItem(container, SharedOptions.getTabMainNews());
                break;
            case STATISTIC_TAB:
                result = super.instantiateItem(container, FragmentTypes.STATISTIC.getNumber());
                break;
            case ONLINE_TAB:
                result = super.instantiateItem(container, FragmentTypes.ONLINE.getNumber());
                break;
            case NOTIFICATION_TAB:
                result = super.instantiateItem(container, FragmentTypes.NOTIFICATIONS.getNumber());
                break;
            case PHOTO_TAB:
                result = super.instantiateItem(container, FragmentTypes.PHOTO.getNumber());
                break;
            default:
                throw new UnsupportedOperationException();
        }
        return result;
    }

    @Override
    public int getCount() {
        return TAB_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexed by tab position 0 to 4, so TAB_TITLES must follow the tab constants' order.
        return context.getString(TAB_TITLES[position]);
    }

    public void setNewsFragment(int newsFragmentPosition) {
        // Picking the type already shown does nothing, so no page is rebuilt.
        if (SharedOptions.getTabMainNews() != newsFragmentPosition) {
            positionNone = NEWS_TAB;
            // The old index is read before the option is overwritten. Example: switching from ALL
            // (3) to UKRAINE (1) saves 3, destroys slot 3, then builds index 1.
            oldNewsType = SharedOptions.getTabMainNews();
            SharedOptions.setTabMainNews(newsFragmentPosition);
            // Makes the pager query getItemPosition, which now answers POSITION_NONE. A news page
            // that is not loaded has no destroy to end the pending state, so it ends here.
            notifyDataSetChanged();
            positionNone = NOT_NOTIFY;
        }
    }

    /**
     * MAIN gets a MainFragment, and every other type gets a NewsFragment whose NewsItem type
     * matches the constant.
     */
    private Fragment createNewsFragment(FragmentTypes type) {
        Fragment fragment;
        if (type == FragmentTypes.MAIN) {
            fragment = Fragment.instantiate(context, MainFragment.class.getName());
        } else {
            final NewsFragment newsFragment = (NewsFragment) Fragment.instantiate(context, NewsFragment.class.getName());

            NewsItem.Type newsType;
            switch (type) {
                case FOREIGN:
                    newsType = NewsItem.Type.FOREIGN;
                    break;
                case UKRAINE:
                    newsType = NewsItem.Type.UKRAINE;
                    break;
                case ALL:
                default:
                    newsType = NewsItem.Type.ALL;
                    break;
            }
            newsFragment.setType(newsType);
            fragment = newsFragment;
        }

        return fragment;
    }

    public Fragment getCurrentItem(ViewPager pager, int position) {
        // Goes through the tab-to-index mapping in instantiateItem, so it returns the fragment the
        // base adapter holds for that tab, creating it if absent.
        Fragment item = (Fragment) instantiateItem(pager, position);
        if (item == null) {
            item = getItem(position);
        }
        return item;
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    /**
     * Declaration order defines the indices stored in SharedOptions and used by getItem, so
     * reordering constants changes what stored values mean.
     */
    private enum FragmentTypes {
        MAIN, UKRAINE, FOREIGN, ALL, ONLINE, STATISTIC, PHOTO, NOTIFICATIONS;

        public int getNumber() {
            // Counts through values() to this constant's place, so PHOTO gives 6, the same as its
            // ordinal.
            int i = 0;
            for (FragmentTypes type : FragmentTypes.values()) {
                if (type == this) {
                    return i;
                }
                i++;
            }

            return -1;
        }
    }
}
