/*
 * Backs a two-group expandable list. Group 0 holds line-up rows and group 1 holds match action
 * rows, each a MatchHolder whose content class depends on its MatchType. setItems replaces one
 * group's children and notifies the list. getChildView picks and recycles a layout for each type
 * through the view tag, then binds it. getGroupView shows the group's title with an arrow that
 * reflects whether the group is expanded.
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
import com.mk.uaf.data.LineUpData;
import com.mk.uaf.data.MatchHolder;
import com.mk.uaf.data.MatchHolder.MatchType;
import com.mk.uaf.data.StatisticAction;
import com.mk.uaf.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class StatisticMatchAdapter extends BaseExpandableListAdapter {
	/**
	 * Public group indexes for setItems; they match the order of the two child lists created in
	 * the constructor.
	 */
	public static final int ACTION_GROUP = 1;
	public static final int LINE_UP_GROUP = 0;

	private static final int LINE_UP_NUM = 0;
	private static final int GROUP_COUNT = 2;

	private Context context;
	/**
	 * One child list per group, indexed by group position, created with two entries in the
	 * constructor.
	 */
	List<List<MatchHolder>> items;

	public StatisticMatchAdapter(Context context) {
		this.context = context;
		items = new ArrayList<List<MatchHolder>>();
		items.add(new ArrayList<MatchHolder>());
		items.add(new ArrayList<MatchHolder>());
	}

	@Override
	public int getGroupCount() {
		return GROUP_COUNT;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return items.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Any position other than LINE_UP_GROUP, including 1, gets the online actions title.
		String group = null;

		switch (groupPosition) {
			case LINE_UP_GROUP:
				group = context.getString(R.string.line_up_text);
				break;
			default:
				group = context.getString(R.string.online_actions);
		}

		return group;
	}

	@Override
	public MatchHolder getChild(int groupPosition, int childPosition) {
		return items.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids come from the title string's hashCode, so they stay the same while the title
		// text does; hasStableIds reports this.
		return getGroup(groupPosition).hashCode();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids come from the MatchHolder's own hashCode.
		return getChild(groupPosition, childPosition).hashCode();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition,  boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.online_actions_group, parent, false);
		}
		final TextView groupTitle = (TextView) view.findViewById(R.id.text);
		groupTitle.setText((CharSequence) getGroup(groupPosition));

		final ImageView arrowView = (ImageView) view.findViewById(R.id.arrow);
		// The down arrow marks an expanded group and the right arrow a collapsed one.
		if(isExpanded) {
			arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.down_arrow));
		} else {
			arrowView.setImageDrawable(context.getResources().getDrawable(R.drawable.right_arrow));
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,  boolean isLastChild, View convertView, ViewGroup parent) {
		final MatchHolder child = getChild(groupPosition, childPosition);
		final MatchType type = child.getType();
		final View view = createChildView(convertView, type, parent);
		// Odd child positions get the light gray and even ones the main grey, counted within each
		// group; child 0 of either group is main grey.
		if(childPosition % 2 != 0 ) {
			view.setBackgroundColor(context.getResources().getColor(R.color.uaf_online_light_gray));
		} else {
			view.setBackgroundColor(context.getResources().getColor(R.color.uaf_main_background_grey));

		}
		// Any type other than ACTION and LINE_UP_TITLE is bound as a line-up pair, whose content
		// must be a LineUpData array.
		if(type == MatchType.ACTION) {
			updateActionsView(view , (StatisticAction)child.getContent());
		} else if(type == MatchType.LINE_UP_TITLE) {
			((TextView)view).setText((String)child.getContent());
		} else {
			updateLineUpView(view , (LineUpData[])child.getContent());
		}

		return view;
	}

	/**
	 * Slot 0 fills the first column and slot 1 fills the second. A null slot leaves that side
	 * blank.
	 */
	private void updateLineUpView(View view, LineUpData[] content) {
		// The array must have at least two entries, because indexes 0 and 1 are both read even
		// when they hold null.
		if(content[0] != null ) {
			updateLineUpContent(view, content[0], R.id.name1, R.id.image1);
		} else {
			clearSide(view, R.id.name1, R.id.image1);
		}

		if(content[1] != null ) {
			updateLineUpContent(view, content[1], R.id.name2, R.id.image2);
		} else {
			clearSide(view, R.id.name2, R.id.image2);
		}
	}

	/**
	 * Blanks one side of a recycled row, so nothing of the item it showed before stays.
	 */
	private void clearSide(View view, int textId, int imageId) {
		((TextView) view.findViewById(textId)).setText("");
		view.findViewById(imageId).setVisibility(View.INVISIBLE);
	}

	private void updateLineUpContent(View view, LineUpData lineUpData, int nameId , int imageId ) {
		final TextView nameView = (TextView) view.findViewById(nameId);
		// Number and name are joined by a space, so number 7 gives "7 " followed by the name.
		nameView.setText(lineUpData.getNumber() + " " + lineUpData.getName());

		final ImageView image = (ImageView) view.findViewById(imageId);
		// A null or empty image url hides the image instead of starting a download.
		if(StringUtils.isNullOrEmpty(lineUpData.getImage())) {
			image.setVisibility(View.INVISIBLE);
		} else {
			ApplicationController.getInstance().getImageDownloader().download(lineUpData.getImage(), image);
			// Visibility is set after the download call, so an image hidden by an earlier bind of
			// this view shows again.
			image.setVisibility(View.VISIBLE);
		}
	}

	private View createChildView(View convertView, MatchType type, ViewGroup parent) {
		View view;
		// The tag holds the MatchType the view was inflated for. A recycled view is reused only
		// when that type matches, because the adapter reports a single child type and the list may
		// hand over a view of any of the three layouts.
		if(convertView != null && convertView.getTag() == type) {
			view = convertView;
		} else {
			if(type == MatchType.ACTION) {
				view = LayoutInflater.from(context).inflate(R.layout.statistic_actions_item, parent, false);
			} else if(type == MatchType.LINE_UP_TITLE){
				view = LayoutInflater.from(context).inflate(R.layout.statistic_line_up_title_item, parent, false);
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.statistic_line_up_item, parent, false);
			}
			// The tag is set only when a view is inflated, because a reused view already carries
			// the right type.
			view.setTag(type);
		}
		return view;
	}

	private void updateActionsView(View view, StatisticAction statisticAction) {
		final TextView timeView = (TextView) view.findViewById(R.id.time);
		timeView.setText(statisticAction.getTime());

		final int textId;
		final int imageId;

		// Team 2 uses the second-side views. Any other team value uses the first side. The side
		// not used stays blank.
		clearSide(view, R.id.text1, R.id.image1);
		// Both sides are cleared before one is filled, so a recycled row does not keep the other
		// team's text or image.
		clearSide(view, R.id.text2, R.id.image2);
		if(statisticAction.getTeam() == 2) {
			textId = R.id.text2;
			imageId =R.id.image2;
		} else {
			textId = R.id.text1;
			imageId =R.id.image1;
		}

		final TextView textView = (TextView) view.findViewById(textId);
		textView.setText(statisticAction.getText());

		// The url goes to the downloader as it is, and the image is then made visible again
		// because clearSide hid it.
		ApplicationController.getInstance().getImageDownloader().download(statisticAction.getImageUrl(), (ImageView) view.findViewById(imageId));
		view.findViewById(imageId).setVisibility(View.VISIBLE);

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children can never be selected or clicked.
		return false;
	}

	public void setItems(int group, ArrayList<MatchHolder> children) {
		// Clears the list and copies the children into it rather than keeping the caller's list,
		// so later changes to that list do not reach the adapter; group must be 0 or 1.
		items.get(group).clear();
		items.get(group).addAll(children);
		notifyDataSetChanged();
	}
}
