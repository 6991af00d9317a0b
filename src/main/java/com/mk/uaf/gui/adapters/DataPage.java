/*
 * A list of items paired with a flag that says whether more can be loaded; the one-argument
 * constructor sets that flag to true, and isEmpty counts a null list as empty.
 */
package com.mk.uaf.gui.adapters;

import java.util.List;

/**
 * Used for passing data to adapter
 */
public final class DataPage<T> {
    private List<T> data;
    private boolean hasMoreData;

    public DataPage(List<T> data) {
        this(data, true);
    }

    public DataPage(List<T> data, boolean hasMoreData) {
        this.data = data;
        this.hasMoreData = hasMoreData;
    }

    boolean hasMoreData() {
        return hasMoreData;
    }

    public List<T> getData() {
        return data;
    }

    boolean isEmpty() {
        return data == null || data.size() == 0;
    }
}
