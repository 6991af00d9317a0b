/*
 * Declares how the app tells the user about an operation: toasts by text or by string resource,
 * notifications that are added, removed or auto-hidden by resource id, and alerts. The alert
 * overloads differ in whether a Context, a title, a resource id, and button titles with an
 * AlertCallback are passed. Implementations decide how each one is shown.
 */
package com.mk.uaf.interfaces;

import android.content.Context;

/**
 * This is general interface used to notify user about an operation.
 * Toast and alerts are through this General interface
 */
public interface Notifier {

    void toast(String text);

    void toast(int resId);

    void addAutoHideNotification(int resId);

    /**
     * addNotification and removeNotification take the same int resource id, which is the only key
     * a caller has for removing a notification it added.
     */
    void addNotification(int resId);

    void removeNotification(int resId);

    void alert(Context context, CharSequence title, CharSequence message);

    void alert(Context context, CharSequence message);

    void alert(CharSequence message);

    void alert(Context context, String title, int resId, String text, String okTitle, String cancelTitle, AlertCallback alertCallback);

    void alert(String title, int resId, String text, String okTitle, String cancelTitle, AlertCallback alertCallback);

    void alert(Context context, String title, String text, String okTitle, String cancelTitle, AlertCallback alertCallback);

    void alert(String title, String text, String okTitle, String cancelTitle, AlertCallback alertCallback);

    /**
     * Do-nothing implementation in which all twelve methods have empty bodies, so a caller can
     * hold this instead of null and call any method without a null check.
     */
    static Notifier Null = new Notifier() {

        @Override
        public void toast(String text) {
        }

        @Override
        public void toast(int resId) {
        }

        @Override
        public void removeNotification(int resId) {
        }

        @Override
        public void alert(Context context, CharSequence message) {

        }

        @Override
        public void alert(CharSequence message) {

        }

        @Override
        public void alert(Context context, String title, String text, String okTitle, String cancelTitle, AlertCallback alertCallback) {
        }

        @Override
        public void alert(String title, String text, String okTitle, String cancelTitle, AlertCallback alertCallback) {
        }

        @Override
        public void alert(Context context, String title, int resId, String text, String okTitle, String cancelTitle, AlertCallback alertCallback) {
        }

        @Override
        public void alert(String title, int resId, String text, String okTitle, String cancelTitle, AlertCallback alertCallback) {
        }

        @Override
        public void addNotification(int resId) {
        }

        @Override
        public void addAutoHideNotification(int resId) {

        }

        @Override
        public void alert(Context context, CharSequence title, CharSequence message) {

        }
    };
}
