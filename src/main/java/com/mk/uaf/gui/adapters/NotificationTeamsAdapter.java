/*
 * Shows tournaments as expandable groups whose children are teams with checkboxes, so the user can
 * pick teams for notifications and the caller can read back what changed. setItems copies the
 * given list into a full list and a displayed list, then merges equal team objects so that a team
 * listed under several tournaments keeps one checked state. The filter builds a narrowed copy from
 * the full list; publishing it replaces the displayed list and calls the listener's expandAll, so
 * setListener must be called before any filtering. getChangedItems compares the checked state of
 * the displayed teams with a saved list.
 */
package com.mk.uaf.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.data.NotificationTeam;
import com.mk.uaf.data.NotificationTournament;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NotificationTeamsAdapter extends BaseExpandableListAdapter implements Filterable {
    /**
     * Keys of the map returned by getChangedItems; both keys are always present, possibly with
     * empty lists.
     */
    public static final String ADDED = "ADDED";
    public static final String DELETED = "DELETED";
    private final Context context;
    private final LayoutInflater layoutInflater;
    /**
     * Full, unfiltered list; it is the source every filter pass reads from.
     */
    private ArrayList<NotificationTournament> items;
    /**
     * List the view actually shows; every group and child accessor and getChangedItems read this
     * one.
     */
    private ArrayList<NotificationTournament> filteredItems;
    /**
     * Stays null until setListener is called, and publishResults dereferences it without a check.
     */
    private Listener listener;

    public NotificationTeamsAdapter(Context context, List<NotificationTournament> items) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        setItems(items);
    }

    @Override
    public int getGroupCount() {
        return filteredItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return filteredItems.get(groupPosition).getTeams().size();
    }

    @Override
    public NotificationTournament getGroup(int groupPosition) {
        return filteredItems.get(groupPosition);
    }

    @Override
    public NotificationTeam getChild(int groupPosition, int childPosition) {
        return filteredItems.get(groupPosition).getTeams().get(childPosition);
    }

    /**
     * Ids come from hashCode, so they are only as distinct and as stable as the hash codes of the
     * data objects, which hasStableIds claims they are.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).hashCode();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).hashCode();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row exists; createGroupView attaches the
        // GroupHolder that the cast below relies on.
        if (convertView == null) {
            convertView = createGroupView(parent);
        }

        GroupHolder groupHolder = (GroupHolder) convertView.getTag();

        groupHolder.textView.setText(getGroup(groupPosition).getName());
        groupHolder.indicator.setImageResource(isExpanded ? R.drawable.down_arrow : R.drawable.right_arrow);
        // The tournament image is fetched through the app's shared image downloader straight into
        // the reused ImageView.
        ApplicationController.getInstance().getImageDownloader().download(getGroup(groupPosition).getImage(), groupHolder.imageView);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createChild(parent);
        }

        final Holder holder = (Holder) convertView.getTag();
        final NotificationTeam notificationTeam = getChild(groupPosition, childPosition);
        // The listener is rebound on every bind because a recycled row may now stand for a
        // different team; toggling writes into the team object so the state survives recycling and
        // filtering.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !holder.checkBox.isChecked();
                holder.checkBox.setChecked(checked);
                notificationTeam.setChecked(checked);
            }
        });

        // Restores the checkbox from the model, since a recycled row still shows the previous
        // team's state.
        holder.checkBox.setChecked(notificationTeam.isChecked());
        holder.text.setText(notificationTeam.getName());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * A null list gives two empty lists. Both copies hold the same tournament objects, so the
     * merge on items below also applies to the displayed list.
     */
    public void setItems(List<NotificationTournament> tournaments) {
        if (tournaments != null) {
            items = new ArrayList<>(tournaments);
            filteredItems = new ArrayList<>(tournaments);
        } else {
            items = new ArrayList<>();
            filteredItems = new ArrayList<>();
        }
        removeDuplicateTeamObjects(items);
        notifyDataSetChanged();
    }

    /**
     * Walks all teams in order and keeps the first object of each group of equal teams; a later
     * equal but distinct object is swapped for the kept one. Example: team A under tournament 1
     * and an equal copy A' under tournament 2 become the same object A, so checking it in one
     * group shows it checked in the other.
     */
    private void removeDuplicateTeamObjects(ArrayList<NotificationTournament> items) {
        List<NotificationTeam> cacheTeams = new ArrayList<>();
        for (NotificationTournament item : items) {
            for (NotificationTeam notificationTeam : item.getTeams()) {
                if (cacheTeams.contains(notificationTeam)) {
                    NotificationTeam cachedTeam = cacheTeams.get(cacheTeams.indexOf(notificationTeam));
                    if (cachedTeam != notificationTeam) {
                        int index = item.getTeams().indexOf(notificationTeam);
                        item.getTeams().set(index, cachedTeam);
                    }
                } else {
                    cacheTeams.add(notificationTeam);
                }
            }
        }
    }

    private View createGroupView(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.notification_group_item, parent, false);

        GroupHolder groupHolder = new GroupHolder();
        groupHolder.textView = (TextView) view.findViewById(R.id.name);
        groupHolder.imageView = (ImageView) view.findViewById(R.id.image);
        groupHolder.indicator = (ImageView) view.findViewById(R.id.indicator);

        view.setTag(groupHolder);
        return view;
    }

    private View createChild(ViewGroup parent) {
        View layout = layoutInflater.inflate(R.layout.notification_team_item, parent, false);

        Holder holder = new Holder();
        holder.checkBox = (CheckBox) layout.findViewById(R.id.check_box);
        holder.text = (TextView) layout.findViewById(R.id.name);

        layout.setTag(holder);

        return layout;
    }

    public ArrayList<NotificationTournament> getItems() {
        return filteredItems;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // An empty or null query returns the full list itself, not a copy.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.values = items;
                    filterResults.count = items.size();
                } else {
                    ArrayList<NotificationTournament> filteredResults = new ArrayList<>();

                    // Builds new tournament objects with the same image and name and only the
                    // matching teams, so the originals stay intact. Team objects are shared, so
                    // checks made while filtered still reach the full list.
                    for (NotificationTournament item : items) {
                        NotificationTournament filteredTournament = new NotificationTournament();
                        filteredTournament.setImage(item.getImage());
                        filteredTournament.setName(item.getName());
                        ArrayList<NotificationTeam> filteredTeams = new ArrayList<>();
                        for (NotificationTeam notificationTeam : item.getTeams()) {
                            // Case-insensitive substring match: the query "dyn" matches a team
                            // named "Dynamo".
                            if (notificationTeam.getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredTeams.add(notificationTeam);
                            }
                        }
                        // Tournaments left with no matching team are dropped from the result.
                        if (filteredTeams.size() > 0) {
                            filteredTournament.setTeams(filteredTeams);
                            filteredResults.add(filteredTournament);
                        }
                    }

                    filterResults.values = filteredResults;
                    filterResults.count = filteredResults.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the result, redraws, and asks the listener to expand every group so
                // matches are visible without tapping.
                filteredItems = (ArrayList<NotificationTournament>) filterResults.values;
                synchronized (this) {
                    NotificationTeamsAdapter.this.notifyDataSetChanged();
                    listener.expandAll();
                }
            }
        };
    }

    /**
     * Only teams in the displayed list are examined, so teams hidden by an active filter are not
     * reported. A team checked but absent from savedList is added; one unchecked but present is
     * deleted; any other team is ignored. Sets collapse a team that appears under several
     * tournaments into one entry.
     */
    public Map<String, List<NotificationTeam>> getChangedItems(List<NotificationTeam> savedList) {
        Set<NotificationTeam> addedTeams = new HashSet<>();
        Set<NotificationTeam> deletedTeams = new HashSet<>();

        for (NotificationTournament notificationTournament : filteredItems) {
            for (NotificationTeam notificationTeam : notificationTournament.getTeams()) {
                if (notificationTeam.isChecked() && !savedList.contains(notificationTeam)) {
                    addedTeams.add(notificationTeam);
                } else if (!notificationTeam.isChecked() && savedList.contains(notificationTeam)) {
                    deletedTeams.add(notificationTeam);
                }
            }
        }

        Map<String, List<NotificationTeam>> map = new HashMap<>();
        map.put(DELETED, new ArrayList<>(deletedTeams));
        map.put(ADDED, new ArrayList<>(addedTeams));

        return map;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the screen that owns the expandable list so the adapter can expand all groups
     * after filtering.
     */
    public interface Listener {
        void expandAll();
    }

    /**
     * Caches the child row's views and is stored as the row's tag by createChild.
     */
    private class Holder {
        public CheckBox checkBox;
        public TextView text;
    }

    /**
     * Caches the group row's views and is stored as the row's tag by createGroupView.
     */
    private class GroupHolder {
        public TextView textView;
        public ImageView imageView;
        public ImageView indicator;
    }
}
