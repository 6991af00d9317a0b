/*
 * Flattens online match data into a list of typed rows for a list view. For each OnlineData,
 * convert adds a TITLE row, then either one NO_MATCH row holding a resource string or, per date, a
 * DATE row followed by that date's MATCH rows. A row's OnlineType fixes the class of its content,
 * which getTypeClass reports.
 */
package com.mk.uaf.data;

import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OnlineHolder implements Serializable {
    private OnlineType type;
    private Object content;

    public OnlineHolder(OnlineType type, Object content) {
        this.type = type;
        this.content = content;
    }

    public OnlineHolder() {
    }

    public enum OnlineType {
        TITLE(String.class), DATE(OnlineDate.class), MATCH(Match.class), NO_MATCH(String.class);

        private Class aClass;

        <T> OnlineType(Class<T> tClass) {
            aClass = tClass;
        }

        <T> Class<T> getTypeClass() {
            return aClass;
        }
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }

    public OnlineType getType() {
        return type;
    }

    public void setType(OnlineType type) {
        this.type = type;
    }


    /**
     * A null result yields an empty list; OnlineData entries are emitted in the order the input
     * list gives them.
     */
    public static ArrayList<OnlineHolder> convert(List<OnlineData> result) {
        ArrayList<OnlineHolder> items = new ArrayList<OnlineHolder>();

        if (result != null) {
            for (OnlineData onlineData : result) {
                items.add(new OnlineHolder(OnlineType.TITLE, onlineData.getTitle()));
                createOnlineMatches(items, onlineData);
            }
        }
        return items;
    }

    private static void createOnlineMatches(ArrayList<OnlineHolder> items, OnlineData onlineData) {
        if (onlineData.getMatches().size() == 0) {
            items.add(new OnlineHolder(OnlineType.NO_MATCH, ApplicationController.getInstance().getContext().getString(R.string.no_matches)));
        } else {
            // The comparator negates the date comparison, so dates run in descending order: for
            // dates d1 < d2 the compare returns a positive value and d2's rows come first. Blocks
            // whose dates compare equal share one key, and the later block's match rows replace
            // the earlier ones.
            Map<OnlineDate, List<OnlineHolder>> sortingMap = new TreeMap<OnlineDate, List<OnlineHolder>>(new Comparator<OnlineDate>() {
                @Override
                public int compare(OnlineDate lhs, OnlineDate rhs) {
                    return lhs.getDate().compareTo(rhs.getDate()) * -1;
                }
            });

            for (OnlineData.OnlineBlock onlineBlock : onlineData.getMatches()) {
                OnlineDate blockDate = new OnlineDate(onlineBlock.getDate(), onlineBlock.isLive());
                List<OnlineHolder> matchRows = new ArrayList<>();
                for (Match match : onlineBlock.getMatches()) {
                    matchRows.add(new OnlineHolder(OnlineType.MATCH, match));
                }
                sortingMap.put(blockDate, matchRows);
            }

            for (Map.Entry<OnlineDate, List<OnlineHolder>> entryMap : sortingMap.entrySet()) {
                items.add(new OnlineHolder(OnlineType.DATE, entryMap.getKey()));
                items.addAll(entryMap.getValue());
            }
        }
    }
}
