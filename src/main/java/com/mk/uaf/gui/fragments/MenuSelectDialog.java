/*
 * Modal popup list, anchored to a given view, that shows the given strings as menu rows with a
 * width of 300. The constructor sets up the adapter, anchor, width and modality.
 */
package com.mk.uaf.gui.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.mk.uaf.R;
import com.mk.uaf.gui.views.ListPopupWindow;

public class MenuSelectDialog extends ListPopupWindow {
    private Object[] items = new Object[0];
    private final Context context;
    private final View anchorView;

    public MenuSelectDialog(Context context, View anchorView, String[] strings) {
        super(context);
        this.context = context;
        this.items = strings;
        this.anchorView = anchorView;
        init();
    }

    private void init() {
        // Runs after the fields are assigned, because the adapter needs context and items.
        setAdapter(new ArrayAdapter<Object>(context, R.layout.menu_list_item, items));
        setAnchorView(anchorView);
        setWidth(300);
        setModal(true);
    }
}
