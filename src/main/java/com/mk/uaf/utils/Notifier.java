package com.mk.uaf.utils;

import android.content.Context;

import com.mk.uaf.R;
import com.mk.uaf.gui.activities.BaseActionBarActivity;

/**
 * Tells the user about the state of the connection.
 */
public class Notifier {

    public static void notifyNoInternet(Context context) {
        BaseActionBarActivity.showToast(context, R.string.no_internet_connection);
    }
}
