/*
 * Stand-in for the VK SDK's VKSdk: authorize signs in the account the run supplies (system
 * properties stub.vk.*) and tells the listener of the new token on the main thread; logout forgets
 * the token.
 */
package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class VKSdk {

    private static VKSdkListener listener;

    private static VKAccessToken accessToken;

    public static void initialize(VKSdkListener sdkListener, String appId) {
        listener = sdkListener;
    }

    /**
     * The token lives as long as the process, so there is nothing to restore.
     */
    public static void wakeUpSession() {
    }

    public static boolean isLoggedIn() {
        return accessToken != null;
    }

    public static void authorize(String[] scope) {
        authorize(scope, false, false);
    }

    public static void authorize(String[] scope, boolean revoke, boolean forceOAuth) {
        final VKAccessToken token = new VKAccessToken(UUID.randomUUID().toString(),
                System.getProperty("stub.vk.id"));
        accessToken = token;
        final VKSdkListener sdkListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sdkListener.onReceiveNewToken(token);
            }
        });
    }

    public static void logout() {
        accessToken = null;
    }
}
