/*
 * Renders a flat list of online entries of four kinds, each with its own layout: section titles,
 * date headers with a live marker, matches, and no-match notices. getItemViewType maps each
 * entry's type to a fixed view type, and getView inflates or reuses the layout for that type and
 * fills it from the entry's content, which is cast according to that type. List selection is
 * turned off for every row; match rows instead open MatchActivity through their own click
 * listener.
 */
package com.mk.uaf.gui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mk.uaf.R;
import com.mk.uaf.data.Match;
import com.mk.uaf.data.OnlineDate;
import com.mk.uaf.data.OnlineHolder;
import com.mk.uaf.gui.activities.MatchActivity;

public class OnlineAdapter extends AbstractBaseAdapter<OnlineHolder> {

    /**
     * View type ids run from 0 to 3; getViewTypeCount returns the number of OnlineType values,
     * which has to stay above the largest id.
     */
    private static final int TITLE_TYPE = 0;
    private static final int DATE_TYPE = 1;
    private static final int MATCH_TYPE = 2;
    private static final int NO_MATCH_TYPE = 3;

    private Context context;

    public OnlineAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemViewType(int position) {
        int type;
        switch (getItem(position).getType()) {
            case TITLE:
                type = TITLE_TYPE;
                break;
            case DATE:
                type = DATE_TYPE;
                break;
            case MATCH:
                type = MATCH_TYPE;
                break;
            case NO_MATCH:
                type = NO_MATCH_TYPE;
                break;
            // Any type not listed falls back to the title layout.
            default:
                type = TITLE_TYPE;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return OnlineHolder.OnlineType.values().length;
    }

    /**
     * Together with isEnabled this makes no row selectable through the list itself, so taps reach
     * only the click listener set on match rows.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // Reusing convertView is safe here because the list only passes back a row of the same
        // view type.
        if (getItemViewType(position) == TITLE_TYPE) {
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_title, parent, false);
            } else {
                view = convertView;
            }
            fillTitleView((String) getItem(position).getContent(), view);
        } else if (getItemViewType(position) == DATE_TYPE) {
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_title, parent, false);
            } else {
                view = convertView;
            }
            OnlineDate date = (OnlineDate) getItem(position).getContent();
            fillDateView(date, view);
        } else if (getItemViewType(position) == MATCH_TYPE) {
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_match_item, parent, false);
            } else {
                view = convertView;
            }
            final Match match = (Match) getItem(position).getContent();
            fillMatchView(match, view);
        } else if (getItemViewType(position) == NO_MATCH_TYPE) {
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_no_match_item, parent, false);
            } else {
                view = convertView;
            }
            ((TextView) view).setText((String) getItem(position).getContent());
        } else {
            view = null;
        }
        return view;
    }

    private void fillMatchView(final Match match, View view) {
        ((TextView) view.findViewById(R.id.team1)).setText(match.getFirstTeam());
        ((TextView) view.findViewById(R.id.team2)).setText(match.getSecondTeam());
        ((TextView) view.findViewById(R.id.score)).setText(match.getScore());
        // Rebound on every bind so a recycled row opens the match it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMatch(match);
            }
        });
    }

    /**
     * Passes both the live and the stats id so the activity can load either feed.
     */
    private void openMatch(Match match) {
        Intent myIntent = new Intent(context, MatchActivity.class);
        myIntent.putExtra(MatchActivity.LIVE_MATCH_ID_EXTRA, match.getLiveMatchId());
        myIntent.putExtra(MatchActivity.STATS_MATCH_ID_EXTRA, match.getStatsMatchId());
        context.startActivity(myIntent);
    }

    /**
     * The date text is whatever the date object's toString produces; the live badge is hidden, not
     * just made invisible, when the date is not live.
     */
    private void fillDateView(OnlineDate content, View view) {
        ((TextView) view.findViewById(R.id.text)).setText(content.getDate().toString());
        view.findViewById(R.id.live).setVisibility(content.isLive() ? View.VISIBLE : View.GONE);
    }

    private void fillTitleView(String content, View convertView) {
        TextView textView = (TextView) convertView.findViewById(R.id.text);
        textView.setText(content);
    }
}
