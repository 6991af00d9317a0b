/*
 * Shows a match's statistic actions as rows, each with a time, HTML-formatted text and an optional
 * event icon, alternating the background by position. Every call to getView inflates a fresh row
 * instead of reusing convertView.
 */
package com.mk.uaf.gui.adapters;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.data.StatisticAction;

public class OnlineMatchAdapter extends AbstractBaseAdapter<StatisticAction> {

    /**
     * Address of the blank event image; an action carrying it has no icon to show.
     */
    private static final String EMPTY_IMG = "http://ua-football.com/img/live/matchevents/empty.gif";

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        view = LayoutInflater.from(ApplicationController.getInstance().getContext())
                .inflate(R.layout.online_match_activity_item, parent, false);

        // Odd positions get the light background, even ones the main grey.
        if (position % 2 != 0) {
            view.setBackgroundColor(ApplicationController.getInstance().getContext().getResources().getColor(R.color.uaf_online_light_gray));
        } else {
            view.setBackgroundColor(ApplicationController.getInstance().getContext().getResources().getColor(R.color.uaf_main_background_grey));
        }

        StatisticAction statisticAction = getItem(position);

        ((TextView) view.findViewById(R.id.time)).setText(statisticAction.getTime());
        ((TextView) view.findViewById(R.id.text)).setText(Html.fromHtml(statisticAction.getText()));
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // The blank-image address hides the icon instead of downloading it; otherwise the icon is
        // made visible again and fetched through the shared image downloader.
        if (statisticAction.getImageUrl().equals(EMPTY_IMG)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ApplicationController.getInstance().getImageDownloader()
                    .download(statisticAction.getImageUrl(), imageView);
        }

        return view;
    }
}
