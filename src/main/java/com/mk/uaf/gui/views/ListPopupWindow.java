package com.mk.uaf.gui.views;

import android.content.Context;

/**
 * The platform's popup list, under the name the app's dialogs extend.
 */
public class ListPopupWindow extends android.widget.ListPopupWindow {

    public ListPopupWindow(Context context) {
        super(context);
    }
}
