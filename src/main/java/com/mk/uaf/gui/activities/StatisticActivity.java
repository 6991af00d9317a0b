/*
 * Loads statistics from a URL passed in the intent and shows them in a list, titled by whether the
 * intent carries a type extra. loadData sets url and type before any view is built; the listener
 * then fills the adapter from each GetStatisticDataTask result, and refresh runs the same load
 * again.
 */
package com.mk.uaf.gui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mk.uaf.R;
import com.mk.uaf.data.StatisticData;
import com.mk.uaf.data.StatisticHolder;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.data.tasks.GetStatisticDataTask;
import com.mk.uaf.data.tasks.LoadingListenerImpl;
import com.mk.uaf.gui.adapters.StatisticAdapter;

public class StatisticActivity extends BaseActionBarActivity {

  public static final String URL_EXTRA = "com.mk.uaf.gui.activities.StatisticActivity.URL_EXTRA";
  public static final String TYPE_EXTRA = "com.mk.uaf.gui.activities.StatisticActivity.TYPE_EXTRA";

  private String url;
  private StatisticType type;

  private LoadingListener<StatisticData> listener;

  private StatisticAdapter adapter;
  private View progress;
  private ListView listView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // url must be set before the check below; a missing url stops creation with an exception.
    loadData(savedInstanceState);

    if (url == null) {
      throw new UnsupportedOperationException("Url cannot be null.");
    }

    String title = getString(type == StatisticType.ALL_MATCHES ?
        R.string.all_matches :
        R.string.statistic);

    initStandardActionBar(title);

    setContentView(R.layout.statistic_activity);

    progress = findViewById(R.id.progress_bar);

    listener = new LoadingListenerImpl<StatisticData>(progress) {
      @Override
      public void callback(StatisticData result) {
        if (!hasAndShowError(result)) {
          adapter.setItems(StatisticHolder.convertItems(result));
        }
      }
    };

    listView = (ListView) findViewById(R.id.list_view);
    listView.setAdapter(adapter = new StatisticAdapter(this));
    // Shows the converted form of null until the first result arrives.
    adapter.setItems(StatisticHolder.convertItems(null));

    update();
  }

  private void loadData(Bundle savedInstanceState) {
    // The intent's url comes first; the bundle is read only when the intent has none.
    if (getIntent() != null && getIntent().getStringExtra(URL_EXTRA) != null) {
      url = getIntent().getStringExtra(URL_EXTRA);
    } else {
      url = savedInstanceState.getString(URL_EXTRA);
    }

    // Only the presence of TYPE_EXTRA counts, not its value: any value gives ALL_MATCHES, and no
    // extra gives TOURNAMENT.
    if (getIntent() != null && getIntent().hasExtra(TYPE_EXTRA)) {
      type = StatisticType.ALL_MATCHES;
    } else {
      type = StatisticType.TOURNAMENT;
    }
  }

  @Override
  protected void refresh() {
    update();
  }

  private void update() {
    // A visible progress bar means a load is running, so a repeated refresh starts no second task.
    if (progress.getVisibility() != View.VISIBLE) {
      new GetStatisticDataTask(listener, type).execute(url);
    }
  }

  public enum StatisticType {
    ALL_MATCHES,
    TOURNAMENT
  }

}
