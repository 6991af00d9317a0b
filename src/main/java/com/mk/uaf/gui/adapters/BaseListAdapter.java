package com.mk.uaf.gui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mk.uaf.ApplicationController;
import com.mk.uaf.data.model.ContentObject;
import com.mk.uaf.network.ImageDownloader;
import com.mk.uaf.utils.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the base class of the list item's adapters. 
 * This class is used to reuse the base methods for all
 * of the items. 
 * 
 * The definition of the updateView methods should be
 * implemented by the children.
 * @param <T> is the template for the items content.
 */
public abstract class BaseListAdapter<T extends ContentObject> extends BaseAdapter{
    
    /**
     * This is the interface to handle the callback for updating of the
     * list items.
     */
    public static interface UpdateListener {
        /**
         * This method will be used to a update next items data.
         * @param id - is the last item id of all of the items.
         */
        void nextData(String id);
    }

    
    /**
     * This is the empty listener implementation, 
     * there are no implementation of the listener.
     */
    private static final UpdateListener EMPTY_LISTENER = new UpdateListener() {
        @Override
        public void nextData(String id) {}
    };

    protected ArrayList<T> items;
    private static final String TAG = Tag.getTag(BaseListAdapter.class);
    protected LayoutInflater inflater;
    protected ImageDownloader imageDownloader;
    private boolean hasMoreData = true, reuse;
    protected int layoutID;

    /**
     * Determine when feed data should be downloaded. If count of left items smaller then this value, 
     * more items we will be downloaded.
     */
    private static final int FETCH_DATA_COUNT = 5;
    /**
     * Never null: setNextUpdateListener swaps null for the no-op listener, so getView can call it
     * without a check.
     */
    protected UpdateListener nextUpdateListener = EMPTY_LISTENER;

    /**
     * Base news adapter is used to specify standard methods for news adapter data
     * 
     * @param layoutID - the resource id of list item's layout. 
     * @param items - the items for the list. 
     * @param reuse - if true then convertView will be reused in {@link BaseListAdapter}, 
     *                wrong value for this flag can leads to data-adapter mismatch!
     */
    public BaseListAdapter(int layoutID, List<T> items, boolean reuse) {
        checkParameters(items);
        // The adapter keeps its own copy, so later changes to the caller's list are not seen.
        this.items = new ArrayList<T>(items);
        this.layoutID = layoutID;
        inflater = LayoutInflater.from(ApplicationController.getInstance().getContext());
        imageDownloader = ApplicationController.getInstance().getImageDownloader();
        this.reuse = reuse;
    }

    /**
     * This method is used to check the input parameters, 
     * they need to be not null objects.
     * Otherwise it will throw
     * {@link IllegalArgumentException} exception.
     * @param objects to be checked.
     */
    protected void checkParameters(Object... objects) {
        //Run thought all of the "objects" to check if them not null.
        for (Object obj : objects) {
            if (obj == null) {
                throw new IllegalArgumentException(TAG + ": params could not be null");
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        T item = getItem(position);
        // Falls back to the position when the id is missing or is not a number.
        long itemId = position;
        if (item != null && item.getId() != null && item.getId() != ""){
            try {
                itemId = Long.parseLong(item.getId());
            } catch (Exception e) {
                //if can't parse content Id into long ID
                //then it will be passed out as position long value.
            }
        }
        return itemId;
    }

    /**
     * This method is used to get the item's id (string)
     * @param position of the content item.
     * @return Content id String.
     */
    protected String getStringItemId(int position) {
        T item = getItem(position);
        // An empty string is returned when the item or its id is absent.
        String itemId = "";
        if (item != null && item.getId() != null && item.getId() != ""){
            itemId = item.getId();
        }
        return itemId;
    }

    /**
     * This is the method that will be used to fill the created or cashed item
     * convertView with the data that were specified for the current position.
     * @param position of the item in the list.
     * @param convertView that is used to update the data on it.
     */
    protected abstract void updateView(View convertView, int position);
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        // With reuse off a new row is inflated on every call, so updateView never sees state left
        // from another position.
        if (resultView == null || !reuse) {
            resultView = inflater.inflate(layoutID, parent, false);
        }
        updateView(resultView, position);
        
        //Download more data, until hasMoreData != true.
        //And only if this item was one of the last items in the list.
        if (position == getCount() - FETCH_DATA_COUNT && hasMoreData) {
            nextUpdateListener.nextData(getStringItemId(getCount() - 1));
        }
        return resultView;
    }
    
    /**
     * Add new items to the end list of the adapter.
     * @param newsItems - the list of items to add.
     */
    public void addItems(List<T> newsItems) {
        // Appends without removing duplicates; a null list throws here, while setItems treats null
        // as empty.
        this.items.addAll(newsItems);
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        // Returns the live list; changes made through it need notifyDataSetChanged.
        return items;
    }

    public void setItems(List<T> items) {
        // Clearing comes first, so a null argument leaves the adapter empty.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setNextUpdateListener(UpdateListener updateListener) {
        if (updateListener == null) {
            this.nextUpdateListener = EMPTY_LISTENER;
        } else {
            this.nextUpdateListener = updateListener;
        }
    }
    
    /**
     * This method is specified the it is necessary to download more
     * data from the server.
     * @param hasMoreData - this value is used to specify if we should
     *                      download more data.
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

}
