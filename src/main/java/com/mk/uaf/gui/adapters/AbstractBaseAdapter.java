package com.mk.uaf.gui.adapters;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the adapters that keep a plain list of items and write getView themselves.
 * @param <T> is the type of the items.
 */
public abstract class AbstractBaseAdapter<T> extends BaseAdapter {

    private ArrayList<T> items = new ArrayList<T>();

    /**
     * A null list leaves the adapter empty.
     */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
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
        return position;
    }
}
