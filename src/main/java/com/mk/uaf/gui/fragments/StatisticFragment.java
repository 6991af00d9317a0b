/*
 * Lists statistic categories, each with a name and an image, and opens StatisticActivity with the
 * URL of the tapped entry. The last loaded list lives in a static field, so a new view reuses it
 * without loading again, and only an empty cache triggers a GetStatisticItemsTask. The task's
 * listener shows and hides the progress view and passes a successful result to updateList.
 * updateList stores the list, builds a SimpleAdapter and sets the click handler, and does nothing
 * while the fragment is detached. update(false) only re-renders the cached list.
 */
package com.mk.uaf.gui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.data.Statistic;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.data.tasks.GetStatisticItemsTask;
import com.mk.uaf.gui.activities.BaseActionBarActivity;
import com.mk.uaf.gui.activities.StatisticActivity;
import com.mk.uaf.interfaces.Updateable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticFragment extends SherlockFragment implements Updateable {

    private static final String LIST_NAME = "list_name";
    private static final String IMAGE_SRC = "image_src";
    /**
     * Being static, the cache is shared by all instances for the life of the process.
     */
    private static List<Statistic> list = new ArrayList<Statistic>();

    private ListView listView;
    private View progress;

    private final LoadingListener<List<Statistic>> listener = new LoadingListener<List<Statistic>>() {

        @Override
        public void callback(List<Statistic> result) {
            // A null result is treated as a network error. The toast uses the application context,
            // so it does not need this fragment's activity.
            if (result == null) {
                BaseActionBarActivity.showToast(ApplicationController.getInstance().getContext(),
                        R.string.network_error);
            } else {
                updateList(result);
            }
        }

        @Override
        public void notifyStart() {
            // notifyStart and notifyStop toggle the progress view found in onCreateView.
            // setSilentMode is deliberately empty.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void notifyStop() {
            progress.setVisibility(View.GONE);
        }

        @Override
        public void setSilentMode(boolean isSilent) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.statistic_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        progress = view.findViewById(R.id.progress_bar);

        if (list == null || list.size() == 0) {
            update(true);
        } else {
            updateList(list);
        }
        
        return view;
    }

    private void updateList(final List<Statistic> statistics) {
    	// While detached, the result is dropped and the static cache keeps its old content.
    	if(getActivity() != null) {
	        list = statistics;
	        fillList(getActivity(), statistics, listView);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // The bound check against the current list skips taps whose position lies past
	                // its end.
	                if (position < (list.size())) {
	                    String url = list.get(position).getUrl();
	                    Intent intent = new Intent(getActivity(), StatisticActivity.class);
	                    intent.putExtra(StatisticActivity.URL_EXTRA, url);
	                    startActivity(intent);
	                }
	            }
	        });
    	}
    }

    private void fillList(Context context, List<Statistic> statistics, ListView listView){
        // Each statistic becomes one map, keyed by LIST_NAME and IMAGE_SRC, which SimpleAdapter
        // binds to R.id.name and R.id.image.
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for(Statistic statistic : statistics){
            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put(LIST_NAME, statistic.getName());
            dataMap.put(IMAGE_SRC, statistic.getImageUrl());
            data.add(dataMap);
        }

        SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.statisic_item, new String[] {LIST_NAME, IMAGE_SRC}, new int[] { R.id.name, R.id.image }) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // After the default binding, the row's image view is handed to the shared
                // downloader with that row's image URL.
                View view = super.getView(position, convertView, parent);
                ImageView imageView = (ImageView)view.findViewById(R.id.image);
                ApplicationController.getInstance().getImageDownloader().download(
                        (String)((Map)getItem(position)).get(IMAGE_SRC), imageView);
                return view;
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public void update(boolean forced) {
    	if(getActivity() != null) {
	        // forced=true always starts a network load. Otherwise the cached list is redrawn, even
	        // when it is empty.
	        if (forced) {
	            new GetStatisticItemsTask(listener).execute();
	        } else {
	            updateList(list);
	        }
    	}
    }
}
