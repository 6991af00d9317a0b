package com.mk.uaf.data.listeners;

/**
 *
 * Listener for AyncTask
 *
 * @param <T> Result of Task
 */
public interface LoadingListener<T> {
    /**
     * Call before executing of Task and calling in UI Thread, so you can use UI elements in this method
     */
    void notifyStart();

    /**
     *  Call after executing of Task and calling in UI Thread, so you can use UI elements in this method
     */
    void notifyStop();

    /**
     * Callback for UI Thread with result or null if error occurred
     * @param data Result of Task or null if error occurred
     */
    void callback(T data);

    /**
     * Some used can update data in view in deferent time,
     * so you can disable any notifications
     * @param silentMode
     */
    void setSilentMode(boolean silentMode);
}
