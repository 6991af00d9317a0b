/*
 * Turns match data into flat lists of typed rows for display: convert wraps each action as an
 * ACTION row, and convertLineUp builds line-up sections. The class of a row's content depends on
 * its MatchType: the action, a title string, or a two-slot LineUpData array. Section titles come
 * from string resources through ApplicationController, so convertLineUp needs the application
 * context.
 */
package com.mk.uaf.data;

import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchHolder {

    private MatchType type;
    private Object content;

    public MatchHolder(MatchType type, Object content) {
        this.type = type;
        this.content = content;
    }

    public enum MatchType {
        ACTION,
        LINE_UP_TITLE,
        LINE_UP;
    }


    public MatchType getType() {
        return type;
    }

    public void setType(MatchType type) {
        this.type = type;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public static ArrayList<MatchHolder> convert(List<StatisticAction> result) {
        ArrayList<MatchHolder> items = new ArrayList<MatchHolder>();
        for (StatisticAction action : result) {
            items.add(new MatchHolder(MatchType.ACTION, action));
        }
        return items;
    }


    /**
     * Sections are appended in the fixed order main, substitute, coach; a section whose list is
     * empty adds nothing, not even its title.
     */
    public static ArrayList<MatchHolder> convertLineUp(Map<LineUpData.Type, List<LineUpData>> lineUpMaps) {
        ArrayList<MatchHolder> items = new ArrayList<MatchHolder>();

        createAndFillList(items, ApplicationController.getInstance().getContext().getString(R.string.line_up_main), lineUpMaps.get(LineUpData.Type.MAIN));
        createAndFillList(items, ApplicationController.getInstance().getContext().getString(R.string.line_up_substitute), lineUpMaps.get(LineUpData.Type.SUBSTITUTE));
        createAndFillList(items, ApplicationController.getInstance().getContext().getString(R.string.line_up_coach), lineUpMaps.get(LineUpData.Type.COACH));

        return items;
    }

    /**
     * Players are paired row by row: the n-th player of team 2 goes in slot 1 of row n, and a
     * player with any other team value goes in slot 0. For example A(team 1), B(team 2), C(team 1)
     * gives rows [A, B] and [C, null]. The list must be non-null, since size() is called on it.
     */
    private static void createAndFillList(ArrayList<MatchHolder> items, String title, List<LineUpData> lineUpList) {
        if (lineUpList.size() > 0) {
            items.add(new MatchHolder(MatchType.LINE_UP_TITLE, title));

            List<LineUpData[]> teamsLineUp = new ArrayList<LineUpData[]>();
            int numberMain = 0;
            int numberSec = 0;

            for (LineUpData lineUpData : lineUpList) {
                if (lineUpData.getTeam() == 2) {
                    updateLineUpData(teamsLineUp, numberSec, lineUpData, false);
                    numberSec++;
                } else {
                    updateLineUpData(teamsLineUp, numberMain, lineUpData, true);
                    numberMain++;
                }
            }

            for (LineUpData[] datas : teamsLineUp) {
                items.add(new MatchHolder(MatchType.LINE_UP, datas));
            }
        }
    }


    /**
     * position counts this side's players placed so far and grows by one per call, so size <=
     * position means row position does not exist yet; the new row gets the player in its own slot
     * and null in the other.
     */
    private static void updateLineUpData(List<LineUpData[]> teamsLineUp, int position, LineUpData lineUpData, boolean isFirst) {
        if (teamsLineUp.size() <= position) {
            teamsLineUp.add(new LineUpData[]{isFirst ? lineUpData : null, !isFirst ? lineUpData : null});
        } else {
            teamsLineUp.get(position)[isFirst ? 0 : 1] = lineUpData;
        }
    }
}
