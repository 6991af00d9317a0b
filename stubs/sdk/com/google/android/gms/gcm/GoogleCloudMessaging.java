/*
 * Stand-in for Google Play services' GoogleCloudMessaging: register hands out a new random
 * registration id on every call. Push messages reach the app as a broadcast intent
 * com.google.android.c2dm.intent.RECEIVE with the message JSON in the "message" extra.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * A new random registration id for the given senders.
     */
    public String register(String... senderIds) throws IOException {
        return UUID.randomUUID().toString();
    }
}
