package com.mk.uaf.interfaces;

/**
 * The listening interface used to notify the View when the task is done and the UI can be updated.
 */
public interface Updateable {
    /**
     * Called once the task is done. Implementations decide what force overrides.
     */
    void update(boolean force);
}
