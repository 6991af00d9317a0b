/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: the services are always available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /**
     * Always {@link ConnectionResult#SUCCESS}.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * Nothing to show: the services are never missing here.
     */
    public static void showErrorNotification(int errorCode, Context context) {
    }
}
