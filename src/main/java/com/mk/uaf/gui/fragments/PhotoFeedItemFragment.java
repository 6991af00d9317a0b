/*
 * Displays a single photo feed item: user name, optional description, publication date, cover
 * image and, where the layout has it, the match title. The item comes from the saved state when
 * there is one, otherwise from the fragment arguments under NEWS_ITEM, and onSaveInstanceState
 * stores it again under the same key. initViews must run before updateUI, because updateUI writes
 * to the views it looks up.
 */
package com.mk.uaf.gui.fragments;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.gui.views.LazyImageView;
import com.mk.uaf.utils.StringUtils;

public class PhotoFeedItemFragment extends SherlockFragment {

    NewsItem item;
    TextView title, date, match;
    LazyImageView cover;
    View rootContainer, progressBar;
    private TextView description;
    public static final String NEWS_ITEM = "com.mk.uaf.gui.fragments.PhotoFeedItemFragment.NEWS_ITEM";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            item = (NewsItem) savedInstanceState.getSerializable(NEWS_ITEM);
        } else {
            // Without saved state, the fragment expects arguments that carry a NewsItem under
            // NEWS_ITEM.
            item = (NewsItem) getArguments().getSerializable(NEWS_ITEM);
        }
        rootContainer = inflater.inflate(R.layout.photofeed_item, null);
        initViews();
        updateUI();
        return rootContainer;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(NEWS_ITEM, item);
        super.onSaveInstanceState(outState);
    }


    private void initViews() {
        title = (TextView) rootContainer.findViewById(R.id.title);
        date = (TextView) rootContainer.findViewById(R.id.date);
        match = (TextView) rootContainer.findViewById(R.id.photofeed_match_name);
        cover = (LazyImageView) rootContainer.findViewById(R.id.cover);
        description = (TextView) rootContainer.findViewById(R.id.description);
        progressBar = rootContainer.findViewById(R.id.progress_bar);
    }

    private void updateUI() {
        title.setText(item.getUserName());
        // A null description hides its view. An empty one is still shown.
        if (item.getDescription() == null) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
            description.setText(item.getDescription());
        }
        date.setText(DateFormat.format("dd MMM yyyy kk:mm", item.getPubDate()));

        // A null or empty link shows the no_image drawable. Otherwise the shared image downloader
        // fills the cover from the link.
        if (StringUtils.isNullOrEmpty(item.getLink())) {
            cover.setImageResource(R.drawable.no_image);
        } else {
            ApplicationController.getInstance().getImageDownloader().download(item.getLink(), cover);
        }
        // findViewById returns null when the inflated layout has no photofeed_match_name view, and
        // then no match title is set.
        if(match != null) {
            match.setVisibility(View.VISIBLE);
            match.setText(item.getMatchTitle());
        }
    }
}
