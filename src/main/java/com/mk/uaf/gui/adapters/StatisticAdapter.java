/*
 * Renders a mixed statistics list in which each StatisticHolder carries a Type and a content
 * object whose class depends on that Type. That content is a String for titles and buttons, a
 * Match for match rows and a TableData for table rows. getItemViewType maps each Type to its own
 * view-type constant, so the list recycles a convertView only into a row with the same layout.
 * getView inflates the matching layout when there is nothing to reuse and then binds it. Match
 * rows open MatchActivity and the button row opens StatisticActivity, each with extras taken from
 * the row's content.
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
import com.mk.uaf.data.StatisticHolder;
import com.mk.uaf.data.TableData;
import com.mk.uaf.gui.activities.MatchActivity;
import com.mk.uaf.gui.activities.StatisticActivity;
import com.mk.uaf.utils.StringUtils;

import java.text.ParseException;
import java.util.Date;

public class StatisticAdapter extends AbstractBaseAdapter<StatisticHolder> {
    /**
     * View-type ids must be distinct and lie within 0 to TYPES_COUNT - 1, because the list uses
     * them as indexes into its recycling pools; adding a type means raising TYPES_COUNT.
     */
    private static final int TABLE_TYPE = 3;

    private static final int TABLE_TITLE_TYPE = 2;

    private static final int MATCH_TYPE = 1;
    private static final int MATCH_TITLE_TYPE = 4;
    private static final int BUTTON_TYPE = 5;
    /**
     * Six, covering ids 0 through 5 as declared here.
     */
    private static final int TYPES_COUNT = 6;
    private static final int TITLE_TYPE = 0;
    private Context context;

    @Override
    public int getViewTypeCount() {
        return TYPES_COUNT;
    }

    public StatisticAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Content is cast according to its Type below, so a holder whose content class does not
        // match its Type fails with ClassCastException.
        final StatisticHolder item = getItem(position);
        if (item.getType() == StatisticHolder.Type.TITLE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.statistic_title, parent, false);
            }
            // updateTitleView shows a null title as an empty string.
            updateTitleView(convertView, (String) item.getContent());
        } else if (item.getType() == StatisticHolder.Type.MATCH_TITLE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.statistic_match_title, parent, false);
            }
            ((TextView) convertView).setText((String) item.getContent());
        } else if (item.getType() == StatisticHolder.Type.MATCH) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.statistic_match_item, parent, false);
            }
            updateMatchView(convertView, (Match) item.getContent());
        } else if (item.getType() == StatisticHolder.Type.TABLE_TITLE) {
            // Table header rows carry no bound content; the inflated layout is shown as it is.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.statistic_table_title, parent, false);
            }
        } else if (item.getType() == StatisticHolder.Type.BUTTON) {
            // The click listener is attached on every bind, so a recycled row opens its own link.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.statistic_button, parent, false);
            }
            final TextView button = (TextView) convertView.findViewById(R.id.matches_button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAllMatches((String) item.getContent());
                }
            });
        } else if (item.getType() == StatisticHolder.Type.TABLE) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.statistic_table_data, parent, false);
            }
            // Rows are striped by absolute list position, which counts the title and match rows
            // above them. For example, position 4 gets the grey background and position 5 gets
            // white.
            updateTableView(convertView, (TableData) item.getContent(), (position %2 == 0));
        }

        return convertView;
    }

    private void openAllMatches(String url) {
        Intent intent = new Intent(context, StatisticActivity.class);
        intent.putExtra(StatisticActivity.URL_EXTRA, url);
        intent.putExtra(StatisticActivity.TYPE_EXTRA, StatisticActivity.StatisticType.ALL_MATCHES);
        context.startActivity(intent);
    }

    private void updateTableView(View convertView, TableData content, boolean grey) {
        if(grey) {
            // Both branches set a colour, so a recycled row never keeps the stripe from its
            // previous position.
            convertView.setBackgroundColor(context.getResources().getColor(R.color.uaf_main_background_grey));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.uaf_white));
        }
        final TextView teamView = (TextView) convertView.findViewById(R.id.team);
        teamView.setText(content.getTeam());

        final TextView games = (TextView) convertView.findViewById(R.id.games);
        games.setText(String.valueOf(content.getGames()));

        final TextView wins = (TextView) convertView.findViewById(R.id.wins);
        wins.setText(String.valueOf(content.getWins()));

        final TextView loses = (TextView) convertView.findViewById(R.id.loses);
        loses.setText(String.valueOf(content.getLoses()));

        final TextView draws = (TextView) convertView.findViewById(R.id.draw);
        draws.setText(String.valueOf(content.getDraws()));

        final TextView diff = (TextView) convertView.findViewById(R.id.diff);
        diff.setText(String.valueOf(content.getDiff()));

        final TextView points = (TextView) convertView.findViewById(R.id.points);
        points.setText(String.valueOf(content.getPoints()));
    }

    private void updateMatchView(View convertView, final Match content) {
        // The listener is re-attached on each bind so it opens this row's match, not the match the
        // view showed before it was recycled.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMatch(content);
            }
        });

        String time;
        // The time is parsed with BASE_FORMATTER and re-rendered with SHORT_BASE_FORMATTER. A
        // string that does not parse is shown unchanged instead of failing the row.
        try {
            Date date = StringUtils.BASE_FORMATTER.parse(content.getTime());
            time = StringUtils.SHORT_BASE_FORMATTER.format(date);
        } catch (ParseException e) {
            time = content.getTime();
        }

        final TextView timeView = (TextView) convertView.findViewById(R.id.time);
        timeView.setText(time);

        final TextView firstTeamView = (TextView) convertView.findViewById(R.id.first_team);
        firstTeamView.setText(content.getFirstTeam());

        final TextView score = (TextView) convertView.findViewById(R.id.score);
        score.setText(content.getScore());

        final TextView secondTeamView = (TextView) convertView.findViewById(R.id.second_team);
        secondTeamView.setText(content.getSecondTeam());
    }

    private void openMatch(Match match) {
        Intent intent = new Intent(context, MatchActivity.class);
        // Passes both the stats id and the live id from the Match, and sets
        // MATCH_STATISTIC_TAB_EXTRA to true.
        intent.putExtra(MatchActivity.STATS_MATCH_ID_EXTRA, match.getStatsMatchId());
        intent.putExtra(MatchActivity.LIVE_MATCH_ID_EXTRA, match.getLiveMatchId());
        intent.putExtra(MatchActivity.MATCH_STATISTIC_TAB_EXTRA, true);
        context.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        final StatisticHolder item = getItem(position);
        // Each Type that getView handles gets its own constant here; any other Type falls back to
        // the base class's view type.
        return item.getType() == StatisticHolder.Type.TITLE ? TITLE_TYPE :
                item.getType() == StatisticHolder.Type.MATCH ? MATCH_TYPE :
                        item.getType() == StatisticHolder.Type.TABLE_TITLE ? TABLE_TITLE_TYPE :
                                item.getType() == StatisticHolder.Type.TABLE ? TABLE_TYPE :
                                        item.getType() == StatisticHolder.Type.MATCH_TITLE ? MATCH_TITLE_TYPE :
                                                item.getType() == StatisticHolder.Type.BUTTON ? BUTTON_TYPE :
                                                        super.getItemViewType(position);
    }

    private void updateTitleView(View layout, String text) {
        final TextView titleView = (TextView) layout.findViewById(R.id.text);
        // A null text is shown as an empty string.
        titleView.setText(text == null ? "" : text);
    }
}
