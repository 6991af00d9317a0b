/*
 * Shows every NotificationTeam.Type as a checkable row with icon and label, seeded from the list
 * passed under TYPES, and returns the checked list under the same key. TypeAdapter lists all enum
 * values but keeps the user's choice in its own checkedItems list, which the checkbox listener,
 * the add-all button, the approve button and onSaveInstanceState read or change. The caller gets
 * RESULT_OK with data only when approve is pressed.
 */
package com.mk.uaf.gui.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mk.uaf.R;
import com.mk.uaf.data.NotificationTeam;
import com.mk.uaf.gui.adapters.BaseListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectNotificationTypesActivity extends BaseActionBarActivity {

  public static final String TYPES = "com.mk.uaf.gui.activities.SelectNotificationTypesActivity.TYPES";

  private TypeAdapter adapter;

  @SuppressWarnings("unchecked")
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initStandardActionBar(getString(R.string.notification));
    dismissMenu();

    setContentView(R.layout.notification_type);

    List<NotificationTeam.Type> types;
    // After recreation the saved checks win over the intent's, so choices made before recreation
    // are kept.
    if (savedInstanceState != null && savedInstanceState.containsKey(TYPES)) {
      types = (List<NotificationTeam.Type>) savedInstanceState.getSerializable(TYPES);
    } else {
      types = getIntentData();
    }
    ListView listView = (ListView) findViewById(R.id.list_view);
    listView.setAdapter(adapter = new TypeAdapter(types));

    TextView addAll = (TextView) findViewById(R.id.add_all);
    addAll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        addAll();
      }
    });

    TextView approve = (TextView) findViewById(R.id.approve);
    approve.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent data = new Intent();
        // checkedItems is an ArrayList, so it goes in as a Serializable extra; its order is the
        // order types were checked, not enum order.
        data.putExtra(TYPES, adapter.checkedItems);
        setResult(RESULT_OK, data);
        finish();
      }
    });
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    outState.putSerializable(TYPES, adapter.checkedItems);
    super.onSaveInstanceState(outState);
  }

  /**
   * Adds each missing type without duplicating those already checked, then redraws so every box
   * shows as checked.
   */
  private void addAll() {
    for (NotificationTeam.Type type : NotificationTeam.Type.values()) {
      if (!adapter.checkedItems.contains(type)) {
        adapter.checkedItems.add(type);
      }
    }
    adapter.notifyDataSetChanged();
  }

  private ArrayList<NotificationTeam.Type> getIntentData() {
    // A starting selection is required, so a missing extra throws.
    if (getIntent() == null || !getIntent().hasExtra(TYPES)) {
      throw new IllegalArgumentException("It hasn't a team");
    }

    return (ArrayList<NotificationTeam.Type>) getIntent().getSerializableExtra(TYPES);
  }

  /**
   * Maps each type to its label string resource for the row text.
   */
  private int getTypeText(NotificationTeam.Type type) {
    int text = 0;
    switch (type) {
      case GOAL:
        text = R.string.notification_type_goal;
        break;
      case RED_CARD:
        text = R.string.notification_type_red_card;
        break;
      case YELLOW_CARD:
        text = R.string.notification_type_yellow_card;
        break;
      case SUBS:
        text = R.string.notification_type_subs;
        break;
      case START_MATCH:
        text = R.string.notification_type_start_match;
        break;
      case TODAY_MATCH:
        text = R.string.notification_type_today_match;
        break;
    }
    return text;
  }

  private class TypeAdapter extends BaseListAdapter<NotificationTeam.Type> {

    /**
     * The chosen types; a copy of the passed list, so changes here leave the caller's list alone.
     */
    private final ArrayList<NotificationTeam.Type> checkedItems;

    public TypeAdapter(final List<NotificationTeam.Type> items) {
      // The rows are always all enum values in declaration order; only checkedItems changes.
      super(R.layout.notification_type_item, Arrays.asList(NotificationTeam.Type.values()), false);
      this.checkedItems = new ArrayList<>(items);
    }

    @Override
    protected void updateView(View layout, int position) {
      final NotificationTeam.Type type = getItem(position);

      Holder holder;
      if (layout.getTag() == null) {
        holder = createHolder(layout);
        // The contains checks keep checkedItems free of duplicates and remove a type only if
        // present.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked && !checkedItems.contains(type)) {
              checkedItems.add(type);
            } else if (!isChecked && checkedItems.contains(type)) {
              checkedItems.remove(type);
            }
          }
        });
      } else {
        holder = (Holder) layout.getTag();
      }

      holder.text.setText(getTypeText(type));
      holder.image.setImageDrawable(getTypeImage(type));
      // This runs after the listener is set, so it may fire the listener; the box then matches
      // checkedItems, and the contains checks make that call change nothing.
      holder.checkBox.setChecked(checkedItems.contains(type));
    }

    private Drawable getTypeImage(NotificationTeam.Type type) {
      Drawable drawable = null;
      switch (type) {
        case GOAL:
          drawable = getResources().getDrawable(R.drawable.notification_type_goal);
          break;
        case RED_CARD:
          drawable = getResources().getDrawable(R.drawable.notification_type_red_card);
          break;
        case YELLOW_CARD:
          drawable = getResources().getDrawable(R.drawable.notification_type_yellow_card);
          break;
        case SUBS:
          drawable = getResources().getDrawable(R.drawable.notification_type_subs);
          break;
        case START_MATCH:
          drawable = getResources().getDrawable(R.drawable.notification_type_start);
          break;
        case TODAY_MATCH:
          // TODAY_MATCH uses the same icon as START_MATCH.
          drawable = getResources().getDrawable(R.drawable.notification_type_start);
          break;
      }
      return drawable;
    }

    private Holder createHolder(View layout) {
      Holder holder = new Holder();
      holder.checkBox = (CheckBox) layout.findViewById(R.id.check_box);
      holder.image = (ImageView) layout.findViewById(R.id.image);
      holder.text = (TextView) layout.findViewById(R.id.type);

      return holder;
    }

    /**
     * Views of one row, looked up once by createHolder.
     */
    private class Holder {
      public CheckBox checkBox;
      public ImageView image;
      public TextView text;
    }
  }
}
