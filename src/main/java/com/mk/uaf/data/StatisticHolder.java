/*
 * Converts StatisticData into a flat list of typed rows for the statistics screen. convertItems
 * emits, in this order, the match blocks (each a TITLE row then its matches), an optional BUTTON
 * row holding the all-matches URL, and each table as a TITLE row, a content-less TABLE_TITLE
 * header row and one TABLE row per TableData. Row content is a string for titles and the button, a
 * Match for matches and a TableData for table rows.
 */
package com.mk.uaf.data;

import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.data.model.ContentObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatisticHolder implements ContentObject {
    private Type type;
    private Object content;

    public StatisticHolder() {
    }

    public StatisticHolder(Type type, Object content) {
        this.type = type;
        this.content = content;
    }

    public enum Type {
        TITLE,
        MATCH_TITLE,
        MATCH,
        TABLE,
        BUTTON,
        TABLE_TITLE
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    /**
     * Convert from StatisticData to view data
     *
     * @param result StatisticData model
     * @return the converted model for the view
     */
    public static ArrayList<StatisticHolder> convertItems(StatisticData result) {
        ArrayList<StatisticHolder> items = new ArrayList<StatisticHolder>();

        if (result != null) {
            for (Map.Entry<String, StatisticData.MatchesBlock> entry : result.getMatchesBlocks().entrySet()) {
                items.add(new StatisticHolder(Type.TITLE, entry.getKey()));
                StatisticData.MatchesBlock matchesBlock = entry.getValue();

                setMatchesBlock(matchesBlock, items);

            }

            if (result.getAllMatchesUrl() != null) {
                items.add(new StatisticHolder(Type.BUTTON, result.getAllMatchesUrl()));
            }

            if (result.getTables() != null) {
                for (StatisticData.Table table : result.getTables()) {
                    // With exactly one table the resource string replaces the table's own title;
                    // with two or more, each keeps its own.
                    String title = result.getTables().size() == 1 ? ApplicationController.getInstance().getContext().getString(R.string.table_title) : table.getTitle();
                    items.add(new StatisticHolder(Type.TITLE, title));
                    items.add(new StatisticHolder(Type.TABLE_TITLE, null));
                    for (TableData tableData : table.getTableDatas()) {
                        items.add(new StatisticHolder(Type.TABLE, tableData));
                    }
                }
            }
        }
        return items;
    }

    /**
     * Only the list stored under the key "stub" is read, and it must be present. A non-empty list
     * gives an optional MATCH_TITLE (skipped when the block title is null or empty) and one MATCH
     * row per match; an empty list gives a single MATCH_TITLE row with the no-matches text.
     */
    private static void setMatchesBlock(StatisticData.MatchesBlock matchesBlock, ArrayList<StatisticHolder> items) {
        if (matchesBlock.getMatchesMap().get("stub").size() > 0) {
            if (matchesBlock.getTitle()!=null && matchesBlock.getTitle().length() != 0) {
                items.add(new StatisticHolder(Type.MATCH_TITLE, matchesBlock.getTitle()));
            }
            for (Match match : matchesBlock.getMatchesMap().get("stub")) {
                items.add(new StatisticHolder(Type.MATCH, match));
            }
        } else {
            items.add(new StatisticHolder(Type.MATCH_TITLE, ApplicationController.getInstance().getContext().getString(R.string.no_matches)));
        }

    }

    /**
     * Returns null for every holder, so these rows carry no id.
     */
    @Override
    public String getId() {
        return null;
    }
}
