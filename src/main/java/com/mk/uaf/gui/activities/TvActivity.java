/*
 * Shows a day's TV listings in a grouped list. The day is set by an offset from today that the
 * arrow buttons move. Each move first reads that day's rows from DatabaseController. On an empty
 * read, or on the first start, it runs a TvTask. That task fetches the day from UaFootballNewsApi
 * in the background, stores a non-null answer in the database and shows it. The task shows its
 * answer only if the offset still points to the day it asked for. The title above the list is
 * rebuilt from the same offset on every move.
 */
package com.mk.uaf.gui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mk.uaf.R;
import com.mk.uaf.api.UaFootballNewsApi;
import com.mk.uaf.data.TvData;
import com.mk.uaf.data.tasks.LoadTask;
import com.mk.uaf.data.tasks.LoadingListenerImpl;
import com.mk.uaf.database.DatabaseController;
import com.mk.uaf.gui.adapters.TvAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TvActivity extends BaseActionBarActivity {

    private TvAdapter adapter;
    private ExpandableListView listView;
    private View progress;
    private TextView titleView;

    /**
     * Offset in days from today: 0 is today, 1 is tomorrow and negative values are past days;
     * getDate and getDateTitle both read it.
     */
    private int day = 0;

    private SimpleDateFormat sdf = new SimpleDateFormat(", dd MMMM");
    private static final SimpleDateFormat DAY_SDF = new SimpleDateFormat("EEEE");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_layout);
        initStandardActionBar(getString(R.string.tv));
        titleView = (TextView) findViewById(R.id.title);
        progress = findViewById(R.id.progress_bar);
        listView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        listView.setAdapter(adapter = new TvAdapter(this));
        View leftArrow = findViewById(R.id.left_arrow);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousTv();
            }
        });
        View rightArrow = findViewById(R.id.right_arrow);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextTv();
            }
        });
        updateTitle();
        refresh();
    }

    /**
     * Unlike previousTv, an empty database answer is passed to updateData first, so the list is
     * emptied while the refresh loads the new day.
     */
    private void nextTv() {
        day++;
        updateTitle();
        List<TvData> res = DatabaseController.getInstance().getTvData(getDate());
        updateData(res);
        if (res.size() == 0) {
            refresh();
        }
    }
    
    /**
     * Day 0 and 1 use the string resources and any other offset uses the weekday name; for
     * example, day 3 gives the weekday name followed by the ", dd MMMM" part.
     */
    private String getDateTitle() {
    	Date date = getDate();
    	String title;
    	if(day == 0){
    		title = getString(R.string.today); 
    	} else if (day == 1){
    		title = getString(R.string.tommorow);
    	} else {
    		title = DAY_SDF.format(date);
    	}
    	return title + sdf.format(date);
    }
    
    /**
     * Truncating to midnight before adding the offset makes every call for the same offset yield
     * an equal Date, which TvTask.onCompleted relies on.
     */
    private Date getDate() {
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.HOUR_OF_DAY, 0);
    	calendar.set(Calendar.MINUTE, 0);
    	calendar.set(Calendar.SECOND, 0);
    	calendar.set(Calendar.MILLISECOND, 0);

        calendar.add(Calendar.DAY_OF_YEAR, day);
        
        return calendar.getTime();
	}

	/**
	 * When the database has nothing for the earlier day, the rows already shown stay until the
	 * refresh answers.
	 */
	private void previousTv() {
        day--;
        updateTitle();
        List<TvData> res = DatabaseController.getInstance().getTvData(getDate());
        if (res.size() > 0) {
            updateData(res);
        } else {
            refresh();
        }
    }

    private void updateData(List<TvData> result) {
        adapter.setData(result);
        // Every group is expanded after each data change, so no row is hidden behind a collapsed
        // header.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    private void updateTitle() {
        titleView.setText(getDateTitle().toUpperCase());
    }

    @Override
    protected void refresh() {
        new TvTask().execute();
    }

    class TvTask extends LoadTask<Void, List<TvData>> {

        /**
         * Captured in the constructor, on the UI thread, so the background fetch asks for the day
         * that was current when the task was made.
         */
        private Date date;

        public TvTask() {
            super(new LoadingListenerImpl<List<TvData>>(progress) {
                @Override
		public void callback(List<TvData> result) {
                    // The rows are shown only when hasAndShowError returns false for the result.
                    if (!hasAndShowError(result)) {
                        updateData(result);
                    }
		}
            });
            date = getDate();
	}

        /**
         * A day that is no longer shown when its answer comes leaves the list alone.
         */
        @Override
        protected void onCompleted(List<TvData> result) {
            if (date.equals(getDate())) {
                publishResult(result);
            }
        }

        @Override
        protected List<TvData> doInBackground(Void... params) {
            List<TvData> result = new UaFootballNewsApi().getTv(date);
            if (result != null) {
                DatabaseController.getInstance().setTvData(result);
            }
            return result;
        }
    }
}
