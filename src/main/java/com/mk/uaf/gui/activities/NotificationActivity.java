/*
 * Lets a signed-in user choose which teams, grouped by tournament, and which event types they get
 * push notifications for, then sends those choices to the server. Data arrives through
 * GetNotificationTask into listener, whose callback hands it to updateData; that method fills the
 * adapter and stores the teams already checked in savedTeams as the baseline. The approve button
 * compares the adapter against that baseline and sends the result, with any pending type selection
 * in changedTypes, through PutNotificationTask. A successful put reloads from the server, which
 * resets the baseline. Login and type picking run as child activities whose results come back in
 * onActivityResult, and state survives recreation through the saved-instance bundle.
 */
package com.mk.uaf.gui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.mk.uaf.R;
import com.mk.uaf.api.Response;
import com.mk.uaf.data.NotificationTeam;
import com.mk.uaf.data.NotificationTournament;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.data.tasks.GetNotificationTask;
import com.mk.uaf.data.tasks.LoadingListenerImpl;
import com.mk.uaf.data.tasks.NotificationData;
import com.mk.uaf.data.tasks.PutNotificationTask;
import com.mk.uaf.gcm.GcmActivity;
import com.mk.uaf.gui.adapters.NotificationTeamsAdapter;
import com.mk.uaf.utils.SharedOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NotificationActivity extends GcmActivity
    implements NotificationTeamsAdapter.Listener {

  /**
   * Request codes tell the login result apart from the type-picker result in onActivityResult.
   */
  private static final int LOGIN_REQUEST_CODE = 1243;
  private static final int NOTIFICATION_TYPE_CODE = 2254;
  /**
   * Bundle keys for the loaded data, the pending type selection and the adapter's items.
   */
  private static final String NOTIFICATION_DATA_KEY =
      "com.mk.uaf.gui.activities.NotificationActivity.NOTIFICATION_DATA_KEY";
  private static final String NOTIFICATION_TYPES_KEY =
      "com.mk.uaf.gui.activities.NotificationActivity.NOTIFICATION_TYPES_KEY";
  private static final String ITEMS_KEY =
      "com.mk.uaf.gui.activities.NotificationActivity.ITEMS_KEY";

  private ExpandableListView listView;
  private TextView approveButton;
  private TextView notificationButton;
  private View progress;

  /**
   * Set when approve found no types on the server, none inserted before and none pending, so it
   * opened the picker instead of sending; the next successful put records in SharedOptions that
   * types were inserted and clears this flag.
   */
  private boolean startFirstNotification;

  private NotificationTeamsAdapter adapter;
  /**
   * listener for get data
   */
  private LoadingListener<NotificationData> listener;
  /**
   * listener for put data
   */
  private LoadingListener<Response> putListener;

  /**
   * Teams that were checked in the last loaded data; adapter.getChangedItems compares the current
   * checks with this list to build the ADDED and DELETED lists.
   */
  private List<NotificationTeam> savedTeams;
  /**
   * Types picked in SelectNotificationTypesActivity that differ from the server's; null means no
   * type change is pending. updateData resets it to null.
   */
  private List<NotificationTeam.Type> changedTypes;
  /**
   * Last data from the server or the bundle; null until the first load, which lets updateData
   * expand all groups only that first time.
   */
  private NotificationData notificationData;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initStandardActionBar(getString(R.string.tournaments_notification));

    setContentView(R.layout.notification_list);

    listView = (ExpandableListView) findViewById(R.id.expandable_list_view);
    progress = findViewById(R.id.progress_bar);

    approveButton = (TextView) findViewById(R.id.approve);
    approveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadChanges(adapter.getChangedItems(savedTeams));
      }
    });

    SearchView searchView = (SearchView) findViewById(R.id.search);
    searchView.setIconifiedByDefault(false);
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        searchTextChanged(newText);
        return true;
      }
    });

    notificationButton = (TextView) findViewById(R.id.notification_type);
    notificationButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openNotificationTypes();
      }
    });

    // Both buttons stay disabled until data is loaded or restored; the listeners and restore
    // enable them again.
    enable(false);

    // Buttons are disabled while the put runs and enabled again when it stops, whatever the
    // outcome.
    putListener = new LoadingListenerImpl<Response>(progress) {
      @Override
      public void notifyStart() {
        enable(false);
        super.notifyStart();
      }

      @Override
      public void notifyStop() {
        enable(true);
        super.notifyStop();
      }

      @Override
      public void callback(Response response) {
        // On success the data is fetched again so savedTeams and notificationData match the
        // server; an AUTH_ERROR opens login, and any other error shows a network toast.
        if (response.isSuccess()) {
          showToast(NotificationActivity.this, R.string.update_notifications_done);
          if (startFirstNotification) {
            SharedOptions.setNotificationTypesInserted(true);
            startFirstNotification = false;
          }
          refresh();
        } else {
          if (response.getError() == Response.Error.AUTH_ERROR) {
            login();
          } else {
            showToast(R.string.network_error);
          }
        }
      }
    };

    savedTeams = new ArrayList<>();
    // Unlike putListener, this enables the buttons only when the data came without error, so a
    // failed load leaves approve and the type button disabled.
    listener = new LoadingListenerImpl<NotificationData>(progress) {
      @Override
      public void callback(NotificationData result) {
        if (!hasAndShowError(result)) {
          updateData(result);
          enable(true);
        }
      }

      @Override
      public void notifyStop() {
        super.notifyStop();
      }

      @Override
      public void notifyStart() {
        enable(false);
        super.notifyStart();
      }

    };

    // The adapter starts empty; updateData or restore fill it later.
    listView.setAdapter(adapter = new NotificationTeamsAdapter(this, new ArrayList<NotificationTournament>()));
    adapter.setListener(this);

    // Without a user the login screen opens, and its result in onActivityResult starts the first
    // load.
    if (!SharedOptions.hasUser()) {
      login();
      enable(false);
    } else {
      // After recreation the data comes from the bundle rather than the network, once it was
      // loaded.
      if (savedInstanceState != null && savedInstanceState.getSerializable(NOTIFICATION_DATA_KEY) != null) {
        restore(savedInstanceState);
      } else {
        // For a new user the device registration is sent before data is fetched; the flag is
        // cleared first so this happens only once.
        if (SharedOptions.isNewUser()) {
          SharedOptions.setNewUser(false);
          updateGcmAndRefresh();
        } else {
          refresh();
        }
      }
    }
  }

  /**
   * Needs a non-empty registration id from SharedOptions; without one only a toast is shown and
   * nothing is loaded. On success the data is loaded with refresh.
   */
  private void updateGcmAndRefresh() {
    if (SharedOptions.getRegistrationId().isEmpty()) {
      showToast(R.string.not_registered_gcm);
    } else {
      new PutNotificationTask(new LoadingListenerImpl<Response>(progress) {
        @Override
        public void notifyStart() {
          enable(false);
          super.notifyStart();
        }

        @Override
        public void notifyStop() {
          enable(true);
          super.notifyStop();
        }

        @Override
        public void callback(Response response) {
          if (response.isSuccess()) {
            refresh();
          } else {
            if (response.getError() == Response.Error.AUTH_ERROR) {
              login();
            } else {
              showToast(R.string.network_error);
            }
          }
        }
      }).execute();
    }
  }

  /**
   * The picker is seeded with the pending selection if there is one, else the server's types, else
   * every Type value.
   */
  private void openNotificationTypes() {
    Intent intent = new Intent(NotificationActivity.this, SelectNotificationTypesActivity.class);
    intent.putExtra(
        SelectNotificationTypesActivity.TYPES,
        (Serializable) (changedTypes != null ? changedTypes : notificationData != null ?
            notificationData.getNotificationTypes() :
            Arrays.asList(NotificationTeam.Type.values())));

    startActivityForResult(intent, NOTIFICATION_TYPE_CODE);
  }

  /**
   * Runs in the same order as a network load: updateData builds the baseline and nulls
   * changedTypes, then the adapter gets the saved items, and the pending type selection is put
   * back last because updateData would otherwise have cleared it.
   */
  private void restore(Bundle savedInstanceState) {
    updateData((NotificationData) savedInstanceState.getSerializable(NOTIFICATION_DATA_KEY));
    adapter.setItems((List) savedInstanceState.getSerializable(ITEMS_KEY));
    changedTypes = (ArrayList<NotificationTeam.Type>) savedInstanceState.getSerializable(NOTIFICATION_TYPES_KEY);
    enable(true);
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    // Saving both the items and notificationData lets restore rebuild savedTeams from the data and
    // then show the adapter's saved items.
    outState.putSerializable(ITEMS_KEY, adapter.getItems());
    outState.putSerializable(NOTIFICATION_DATA_KEY, notificationData);
    outState.putSerializable(NOTIFICATION_TYPES_KEY, (Serializable) changedTypes);
    super.onSaveInstanceState(outState);
  }

  private void enable(boolean enable) {
    approveButton.setEnabled(enable);
    notificationButton.setEnabled(enable);
  }

  private void login() {
    Intent loginIntent = new Intent(this, LoginActivity.class);
    loginIntent.setAction(LoginActivity.LOGIN_ACTION);

    startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
  }

  /**
   * Rebuilds savedTeams from the checked teams of every tournament; for example two tournaments
   * with 3 and 1 checked teams give a baseline of 4. Groups are expanded only on the first load,
   * while notificationData is still null, and any pending type selection is dropped.
   */
  private void updateData(NotificationData result) {
    savedTeams.clear();
    for (NotificationTournament notificationTournament : result.getTournaments()) {
      for (NotificationTeam notificationTeam : notificationTournament.getTeams()) {
        if (notificationTeam.isChecked()) {
          savedTeams.add(notificationTeam);
        }
      }
    }

    adapter.setItems(result.getTournaments());
    if (notificationData == null) {
      expandAll();
    }

    notificationData = result;
    changedTypes = null;
  }

  /**
   * Opens every tournament group in the list.
   */
  @Override
  public void expandAll() {
    for (int i = 0; i < adapter.getGroupCount(); i++) {
      listView.expandGroup(i);
    }
  }

  /**
   * map holds the adapter's ADDED and DELETED team lists; with no registration id nothing is sent.
   */
  private void loadChanges(Map<String, List<NotificationTeam>> map) {
    if (SharedOptions.getRegistrationId().isEmpty()) {
      showToast(R.string.not_registered_gcm);
    } else {
      // With no server types, none inserted before and none pending, the picker opens instead of
      // sending, and startFirstNotification makes the next successful put record the insertion.
      if ((notificationData == null || notificationData.getNotificationTypes() == null ||
          notificationData.getNotificationTypes().size() == 0) && !SharedOptions.isNotificationTypesInserted()
          && changedTypes == null) {
        startFirstNotification = true;
        openNotificationTypes();
      } else {

        // A put is sent only when a team was added or removed or a type change is pending; for
        // example one newly checked team and no type change sends ADDED with that team, an empty
        // DELETED and null types.
        if (map.get(NotificationTeamsAdapter.ADDED).size() > 0 || map.get(NotificationTeamsAdapter.DELETED).size() > 0 || changedTypes != null) {
          showToast(NotificationActivity.this, R.string.update_notifications);
          new PutNotificationTask(putListener, map.get(NotificationTeamsAdapter.ADDED), map.get(NotificationTeamsAdapter.DELETED), changedTypes).execute();
        } else {
          showToast(R.string.no_update_notifications);
        }
      }
    }
  }

  @Override
  protected void refresh() {
    if (!SharedOptions.hasUser()) {
      login();
      enable(false);
    } else {
      // A visible progress bar means a load or put is running, so no second fetch starts.
      if (progress.getVisibility() != View.VISIBLE) {
        new GetNotificationTask(listener).execute();
      }
    }
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // After a successful login, data loads only if the list is still empty, with the same new-user
    // step as onCreate; any other login result closes this screen.
    if (requestCode == LOGIN_REQUEST_CODE) {
      if (resultCode == RESULT_OK) {
        if (adapter.getGroupCount() == 0) {
          if (SharedOptions.isNewUser()) {
            SharedOptions.setNewUser(false);
            updateGcmAndRefresh();
          } else {
            refresh();
          }
        }
      } else {
        finish();
      }
    } else if (requestCode == NOTIFICATION_TYPE_CODE && resultCode == RESULT_OK) {
      // The picked types replace the pending selection only if they differ from the server's,
      // element by element and in order; with no server types the comparison is against an empty
      // array, so any non-empty pick counts as a change. An unchanged pick leaves an earlier
      // pending selection as it is.
      List<NotificationTeam.Type> types = (List<NotificationTeam.Type>) data
          .getSerializableExtra(SelectNotificationTypesActivity.TYPES);
      Object[] oldData;
      if (notificationData != null && notificationData.getNotificationTypes() != null) {
        oldData = notificationData.getNotificationTypes().toArray();
      } else {
        oldData = new Object[0];
      }

      if (types != null && !Arrays.equals(oldData, types.toArray())) {
        changedTypes = types;
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Leaving with a pending type change or changed team checks asks first; the positive button
    // discards them and leaves, and the negative one only closes the dialog.
    if (changedTypes == null && !hasChangedData()) {
      super.onBackPressed();
    } else {
      new AlertDialog.Builder(this)
          .setMessage(R.string.has_save_data)
          .setPositiveButton(R.string.no_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              NotificationActivity.super.onBackPressed();
            }
          })
          .setNegativeButton(R.string.cancel, null)
          .create()
          .show();
    }
  }

  /**
   * Filters the adapter's items by the search text on every change of the query.
   */
  private void searchTextChanged(final String newText) {
    if (adapter != null) {
      adapter.getFilter().filter(newText);
    }
  }

  /**
   * True when the current checks differ from savedTeams in either direction.
   */
  private boolean hasChangedData() {
    Map<String, List<NotificationTeam>> map = adapter.getChangedItems(savedTeams);
    return map.get(NotificationTeamsAdapter.ADDED).size() != 0 || map.get(NotificationTeamsAdapter.DELETED).size() != 0;
  }
}
