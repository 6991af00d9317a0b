/*
 * Backs an expandable list of TV data: each group is a TvData entry shown with a downloaded image,
 * a name and an expand arrow, and its children are the entry's TvItem rows with text and time. Row
 * views are recycled through holder objects stored in view tags, one holder kind for groups and
 * one for children.
 */
package com.mk.uaf.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.data.TvData;
import com.mk.uaf.network.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class TvAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater layoutInflater;

    /**
     * Replaced, not copied, by setData. It starts empty so counts are zero before any data
     * arrives.
     */
    private List<TvData> items;
    private ImageDownloader imageDownloader;

    public TvAdapter(Context context) {
        imageDownloader = ApplicationController.getInstance().getImageDownloader();
        layoutInflater = LayoutInflater.from(context);
        items = new ArrayList<TvData>();
    }

    private View createView(ViewGroup parent) {
        // The holder keeps the child row's text views so recycled rows skip findViewById.
        View view = layoutInflater.inflate(R.layout.tv_item, parent, false);
        Holder holder = new Holder();
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.text = (TextView) view.findViewById(R.id.text);
        view.setTag(holder);
        return view;
    }

    /**
     * Stores the given list itself and redraws. A null list would fail at the next getGroupCount
     * call.
     */
    public void setData(List<TvData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count comes from the group's own item list, so every group needs a non-null list.
        return items.get(groupPosition).getItems().size();
    }

    @Override
    public TvData getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public TvData.TvItem getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are constant zero, which fits hasStableIds returning false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createGroupView(parent);
        }

        // The tag was set by createGroupView, so the recycled view must be a group row for this
        // cast to hold.
        GroupHolder holder = (GroupHolder) convertView.getTag();
        TvData data = getGroup(groupPosition);

        // The URL and the target view go to the application-wide downloader, which fills the
        // image.
        imageDownloader.download(data.getImageUrl(), holder.image);
        holder.text.setText(data.getName());
        // Shows a down arrow when the group is open and a right arrow when it is closed.
        holder.indicator.setImageResource(isExpanded ? R.drawable.down_arrow : R.drawable.right_arrow);


        return convertView;
    }

    private View createGroupView(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.tv_group_item, parent, false);
        GroupHolder holder = new GroupHolder();
        holder.image = (ImageView) view.findViewById(R.id.image);
        holder.text = (TextView) view.findViewById(R.id.text);
        holder.indicator = (ImageView) view.findViewById(R.id.indicator);
        view.setTag(holder);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(parent);
        }

        TvData.TvItem data = getChild(groupPosition, childPosition);
        // The tag comes from createView, the child-row counterpart of the group holder.
        Holder holder = (Holder) convertView.getTag();

        holder.text.setText(data.getText());
        holder.time.setText(data.getTime());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display-only and never selectable.
        return false;
    }

    private class Holder {
        public TextView time;
        public TextView text;
    }

    private class GroupHolder {
        public ImageView image;
        public TextView text;
        public ImageView indicator;
    }
}
