package com.mk.uaf.data.tasks;

import android.view.View;

import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.gui.activities.FrontActivity;

/**
 * Abstract listener to control progressbar (view) for any AsynkTask.
 * You should implement {@link #callback(Object)} event only.
 *
 * @param <T> Result of Task
 */
public abstract class LoadingListenerImpl<T> implements LoadingListener<T> {
    private final View progress;

    /**
     * progress must be non-null, or notifyStart and notifyStop throw.
     */
    public LoadingListenerImpl(View progress) {
        this.progress = progress;
    }

    @Override
    public void notifyStart() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyStop() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void setSilentMode(boolean silentMode) {

    }

    /**
     * Shows a network-error toast and returns true only for a null response. A non-null response
     * that carries an error returns false.
     */
    public boolean hasAndShowError(T response) {
        if(response == null){
            FrontActivity.showToast(ApplicationController.getInstance().getContext(), R.string.network_error);
            return true;
        }
        return false;
    }
}
