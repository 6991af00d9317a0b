/*
 * Shows a single news or photo item in one child fragment. The item and its type come either from
 * a VIEW link, which is always treated as a news item and parsed by NewsItemFragment.getNewsItem,
 * or from the two intent extras. The child is tagged with the type name, so after recreation the
 * restored fragment is found and not added twice. refresh, the options menu and the back key each
 * act on the child according to its class.
 */
package com.mk.uaf.gui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.mk.uaf.R;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.gui.fragments.NewsItemFragment;
import com.mk.uaf.gui.fragments.PhotoFeedItemFragment;
import com.mk.uaf.utils.SharedOptions;

public class NewsDetailsActivity extends BaseActionBarActivity {
    public static final String NEWS_ITEM_EXTRA = "com.mk.uaf.gui.activities.NewsDetailsActivity.NEWS_ITEM_EXTRA";

    public static final String TYPE_EXTRA = "com.mk.uaf.gui.activities.NewsDetailsActivity.TYPE_EXTRA";

    private NewsItem item;
    private SharedOptions.DETAILS_TYPE details_type;
    private SherlockFragment childFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStandardActionBar();
        setContentView(R.layout.fragment_page);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            Uri uri = getIntent().getData();
            item = NewsItemFragment.getNewsItem(uri.toString());
            details_type = SharedOptions.DETAILS_TYPE.NEWS_ITEM;
        } else {
            item = (NewsItem) getIntent().getSerializableExtra(NEWS_ITEM_EXTRA);
            // valueOf throws NullPointerException when TYPE_EXTRA is missing and
            // IllegalArgumentException when it is not a DETAILS_TYPE constant name.
            details_type = SharedOptions.DETAILS_TYPE.valueOf(getIntent().getStringExtra(TYPE_EXTRA));
        }
        // After recreation the fragment manager has already restored the child under this tag, so
        // it is reused rather than replaced.
        childFragment = (SherlockFragment) fragmentManager.findFragmentByTag(details_type.name());
        if (childFragment == null) {
            switch (details_type) {
                case PHOTO_ITEM:
                    childFragment = new PhotoFeedItemFragment();
                    Bundle args = new Bundle();
                    args.putSerializable(PhotoFeedItemFragment.NEWS_ITEM, item);
                    childFragment.setArguments(args);
                    break;
                case NEWS_ITEM:
                // Any type other than PHOTO_ITEM falls through to the news fragment.
                default:
                    childFragment = new NewsItemFragment();
                    // args was declared in the PHOTO_ITEM case; all switch cases share one scope,
                    // so here it is only assigned.
                    args = new Bundle();
                    args.putSerializable(NewsItemFragment.NEWS_SAVE_KEY, item);
                    childFragment.setArguments(args);
                    break;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The tag must equal the name looked up above, or recreation would stack a second
            // child fragment.
            transaction.replace(R.id.fragment_container, childFragment, details_type.name());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        }
    }

    @Override
    protected void refresh() {
        // Photo items have nothing to reload here, so only a news child is refreshed.
        if (childFragment instanceof NewsItemFragment) {
            ((NewsItemFragment) childFragment).refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean res = super.onCreateOptionsMenu(menu);
        // Since refresh() does nothing for a photo child, its refresh menu item is removed.
        if (childFragment instanceof PhotoFeedItemFragment) {
            menu.removeItem(R.id.menu_refresh);
        }
        return res;
    }

    @Override
    public void onBackPressed() {
        // A BackPressing child gets the key first; a false return means it did not consume the
        // key, so the activity handles it as usual.
        if (childFragment instanceof BackPressing) {
            if (!((BackPressing) childFragment).onBackPressed()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
