/*
 * Stand-in for the VK SDK's VKRequest: users.get answers {"response":[profile]} with the profile
 * of the signed-in account (system properties stub.vk.*), or an error when nobody is signed in.
 * The listener is called on the main thread.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKRequest {

    /**
     * Told of the request's answer.
     */
    public static abstract class VKRequestListener {

        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }

    private final String methodName;

    private final VKParameters parameters = new VKParameters();

    private String preferredLang;

    public VKRequest(String methodName) {
        this.methodName = methodName;
    }

    public void setPreferredLang(String lang) {
        preferredLang = lang;
    }

    public void addExtraParameters(VKParameters extraParameters) {
        parameters.putAll(extraParameters);
    }

    /**
     * Unlike the SDK, which sends the request to the VK API, this ignores the method name,
     * parameters and preferred language and builds its answer locally, so any request gets the
     * same users.get profile.
     */
    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!VKSdk.isLoggedIn()) {
                    listener.onError(new VKError("User authorization failed"));
                    return;
                }
                try {
                    listener.onComplete(new VKResponse(answer()));
                } catch (JSONException e) {
                    listener.onError(new VKError(e.getMessage()));
                }
            }
        });
    }

    private JSONObject answer() throws JSONException {
        JSONObject user = new JSONObject();
        user.put("id", System.getProperty("stub.vk.id"));
        user.put("first_name", System.getProperty("stub.vk.first_name"));
        user.put("last_name", System.getProperty("stub.vk.last_name"));
        user.put("bdate", System.getProperty("stub.vk.bdate"));
        user.put("sex", System.getProperty("stub.vk.sex"));
        user.put("photo_200_orig", System.getProperty("stub.vk.photo_200_orig"));
        if (System.getProperty("stub.vk.city") != null) {
            user.put("city", new JSONObject().put("title", System.getProperty("stub.vk.city")));
        }
        if (System.getProperty("stub.vk.country") != null) {
            user.put("country", new JSONObject().put("title", System.getProperty("stub.vk.country")));
        }
        return new JSONObject().put("response", new JSONArray().put(user));
    }
}
