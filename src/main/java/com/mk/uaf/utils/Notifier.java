package com.mk.uaf.utils;

import android.content.Context;
import android.widget.Toast;

import com.mk.uaf.R;

/**
 * Tells the user about the state of the connection.
 */
public class Notifier {

    public static void notifyNoInternet(Context context) {
        Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
    }
}
