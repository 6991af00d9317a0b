/*
 * Reports whether the device has a network, asking the connectivity service through
 * ApplicationController's shared context and returning true whenever an active network is
 * reported, whatever its connection state.
 */
package com.mk.uaf.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.mk.uaf.ApplicationController;

public class NetworkUtil {

    public static boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) ApplicationController.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null);
    }
}
