/*
 * Stores the app's settings and session state in one private SharedPreferences file reached
 * through ApplicationController's context. Each getter reads a single key with a default, and each
 * setter writes through an editor and commit. Besides tab positions and a counter it keeps
 * per-news-type update times, login credentials, a push registration id tied to the app version
 * code, and flags for notification types and new users.
 */
package com.mk.uaf.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mk.uaf.ApplicationController;
import com.mk.uaf.data.LoginData;
import com.mk.uaf.data.model.NewsItem;

public class SharedOptions {
    public static enum DETAILS_TYPE {
        NEWS_ITEM, PHOTO_ITEM;
    }

    private static final String SHARED_PREFERENCE = "com.mk.uaf.utils.SharedOptions.SHARED_PREFERENCE";
    private static final String TAB_MAIN_NEWS = "com.mk.uaf.utils.SharedOptions.TAB_MAIN_NEWS";
    private static final String LAST_UPDATE = "com.mk.uaf.utils.SharedOptions.LAST_UPDATE";
    private static final String AUTHORIZATION_NAME = "com.mk.uaf.utils.SharedOptions.AUTHORIZATION_NAME";
    private static final String AUTHORIZATION_ID = "com.mk.uaf.utils.SharedOptions.AUTHORIZATION_ID";
    private static final String AUTHORIZATION_USER_ID = "com.mk.uaf.utils.SharedOptions.AUTHORIZATION_USER_ID";
    private static final String NOTIFY_COUNT = "com.mk.uaf.utils.SharedOptions.NOTIFY_COUNT";
    private static final String SELECTED_TAB_NUM = "com.mk.uaf.utils.SharedOptions.SELECTED_TAB_NUM";
    private static final String PROPERTY_APP_VERSION = "com.mk.uaf.utils.SharedOptions.PROPERTY_APP_VERSION";
    private static final String PREFS_PROPERTY_REG_ID = "com.mk.uaf.utils.SharedOptions.PREFS_PROPERTY_REG_ID";
    private static final String LOGIN_TYPE = "com.mk.uaf.utils.SharedOptions.LOGIN_TYPE";
    private static final String LOGIN_USER = "com.mk.uaf.utils.SharedOptions.LOGIN_USER";
    private static final String LOGIN_PASSWORD = "com.mk.uaf.utils.SharedOptions.LOGIN_PASSWORD";
    private static final String INSERTED_NOTIFICATION_TYPES = "com.mk.uaf.utils.SharedOptions.INSERTED_NOTIFICATION_TYPES";
    private static final String NEW_USER = "com.mk.uaf.utils.SharedOptions.NEW_USER";

    public static int getTabMainNews() {
        int index = getPreferences().getInt(TAB_MAIN_NEWS, 0);
        // Stored indices above 3 are reset to 0 and written back, so a stored 5 returns 0 and
        // later reads return 0 too.
        if (index > 3) {
            setTabMainNews(0);
            index = 0;
        }
        return index;
    }

    public static void setTabMainNews(int num) {
        SharedPreferences.Editor edit = getPreferences().edit();
        edit.putInt(TAB_MAIN_NEWS, num);
        edit.commit();
    }

    /**
     * Each news type keeps its own timestamp under LAST_UPDATE followed by the enum name.
     */
    public static void setLastUpdate(final long time, NewsItem.Type newsType) {
        getPreferences().edit()
                .putLong(LAST_UPDATE + newsType.name(), time)
                .commit();
    }

    private static SharedPreferences getPreferences() {
        return ApplicationController.getInstance().getContext().getSharedPreferences(
                SHARED_PREFERENCE, Context.MODE_PRIVATE);
    }

    public static boolean isLastUpdateOld(NewsItem.Type type) {
        // Returns true when no time is stored, when it is more than 3,600,000 ms old, or when it
        // lies in the future; stored 10:00 and now 11:30 differ by 5,400,000 ms, so true.
        final long oldTime = getPreferences().getLong(LAST_UPDATE + type.name(), 0);
        final long nowTime = System.currentTimeMillis();
        // if time more 1 hour then update
        return ((oldTime == 0) || (nowTime - oldTime) > (1000 * 60 * 60) || (oldTime > nowTime));
    }

    public static LoginData getLoginData() {
        LoginData loginData = new LoginData();
        loginData.setAuthorizationId(getPreferences().getString(
                AUTHORIZATION_ID, null));
        loginData.setAuthorizationName(getPreferences().getString(
                AUTHORIZATION_NAME, null));
        loginData
                .setUserId(getPreferences().getString(AUTHORIZATION_USER_ID,
                        null));
        // User and password default to empty strings, while the authorization fields default to
        // null.
        loginData.setLoginUser(getPreferences().getString(LOGIN_USER, ""));
        loginData.setLoginPassword(getPreferences().getString(LOGIN_PASSWORD, ""));
        String type = getPreferences().getString(LOGIN_TYPE, null);
        // The type is stored by enum name; a stored name matching no LoginType constant makes
        // valueOf throw IllegalArgumentException.
        loginData.setLoginType(type!= null ? LoginData.LoginType.valueOf(type) : null);
        return loginData;
    }

    public static void setLoginData(LoginData loginData) {
        // A null argument replaces every stored login field with what a new LoginData returns.
        if (loginData == null)
            loginData = new LoginData();
        SharedPreferences.Editor editor = getPreferences().edit();
        // Putting a null string removes that key, so the matching getter falls back to its default
        // on the next read.
        editor.putString(AUTHORIZATION_ID, loginData.getAuthorizationId())
                .putString(AUTHORIZATION_NAME, loginData.getAuthorizationName())
                .putString(AUTHORIZATION_USER_ID, loginData.getUserId())
                .putString(LOGIN_TYPE, loginData.getLoginType() == null ? null : loginData.getLoginType().name())
                .putString(LOGIN_USER, loginData.getLoginUser() == null ? null : loginData.getLoginUser())
                .putString(LOGIN_PASSWORD, loginData.getLoginPassword() == null ? null : loginData.getLoginPassword())
                .commit();
    }

    public static int getSelectedTabNum() {
        return getPreferences().getInt(SELECTED_TAB_NUM, 0);
    }

    public static void setSelectedTabNum(int pos) {
        getPreferences().edit().putInt(SELECTED_TAB_NUM, pos).commit();
    }

    /**
     * Stores the id together with the current version code; a null id removes both keys instead.
     */
    public static void storeRegistrationId(String regid) {
        final int appVersion = getAppVersion();
        final SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        if (regid == null) {
            editor.remove(PREFS_PROPERTY_REG_ID);
            editor.remove(PROPERTY_APP_VERSION);
        } else {
            editor.putString(PREFS_PROPERTY_REG_ID, regid);
            editor.putInt(PROPERTY_APP_VERSION, appVersion);
        }
        editor.commit();
    }

    public static String getRegistrationId() {
        final int currentVersion = getAppVersion();
        final SharedPreferences prefs = getPreferences();
        String prefRegId = prefs.getString(PREFS_PROPERTY_REG_ID, "");
        if (prefRegId == null || prefRegId.equals(""))
            return "";
        // A missing version reads as Integer.MIN_VALUE, which differs from any ordinary version
        // code, so the id is treated as stale.
        int prefVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        // An id saved under another version code, for example 7 when the app now reports 8,
        // returns "" while the stored id stays in place.
        if (prefVersion != currentVersion)
            return "";
        return prefRegId;
    }

    public static int getAppVersion() {
        try {
            Context context = ApplicationController.getInstance().getContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package becomes an unchecked RuntimeException, so callers need no checked
            // handler.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static boolean hasUser() {
        // A user exists only when the stored user id is non-null and non-empty.
        return getLoginData().getUserId() != null
                && !getLoginData().getUserId().isEmpty();
    }


    public static void increaseNotifyMessagesCount() {
        // A missing counter starts at 0, so the first call stores 1.
        int count = getPreferences().getInt(NOTIFY_COUNT, 0);
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(NOTIFY_COUNT, count + 1).commit();
    }

    public static int getNotifyMessagesCount() {
        return getPreferences().getInt(NOTIFY_COUNT, 0);
    }

    public static void clearNotifyMessagesCount() {
        // Removing the key rather than writing 0 still makes getNotifyMessagesCount return 0.
        getPreferences().edit().remove(NOTIFY_COUNT).commit();
    }

    public static void setNotificationTypesInserted(boolean inserted) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(INSERTED_NOTIFICATION_TYPES, inserted);
        editor.commit();
    }

    public static boolean isNotificationTypesInserted() {
        return getPreferences().getBoolean(INSERTED_NOTIFICATION_TYPES, false);
    }

    public static void setNewUser(boolean newUser) {
        getPreferences().edit().putBoolean(NEW_USER, newUser).commit();
    }

    public static boolean isNewUser() {
        return getPreferences().getBoolean(NEW_USER, false);
    }
}
