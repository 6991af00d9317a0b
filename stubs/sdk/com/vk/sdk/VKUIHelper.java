/*
 * Stand-in for the VK SDK's VKUIHelper: the activity lifecycle calls; the stand-in signs in
 * without a UI of its own, so they have nothing to do.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public class VKUIHelper {

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
