/*
 * Base for background tasks whose subclasses only implement doInBackground. It relays the
 * AsyncTask lifecycle on the UI thread to a LoadingListener: notifyStart before the work, then
 * notifyStop followed by callback with the result. A null listener is swapped for a no-op one, and
 * every hook is skipped once the task is cancelled.
 */
package com.mk.uaf.data.tasks;

import android.os.AsyncTask;

import com.mk.uaf.data.listeners.LoadingListener;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.Tag;

public abstract class LoadTask<TParams, TResult> extends AsyncTask<TParams, TResult, TResult> {
    private static final String TAG = Tag.getTag(LoadTask.class);

    private LoadingListener<TResult> emptyListener = new LoadingListener<TResult>() {
        @Override
        public void notifyStart() {
        }

        @Override
        public void notifyStop() {
        }

        @Override
        public void callback(TResult data) {
        }

        @Override
        public void setSilentMode(boolean silentMode) {

        }

    };

    private LoadingListener<TResult> listener;
    public LoadTask(LoadingListener<TResult> loadingListener) {
        this.listener = loadingListener == null ? emptyListener : loadingListener;
    }

    public LoadTask() {
        this(null);
    }

    /**
     * Final, so subclasses cannot handle progress; progress shares the result type.
     */
    @Override
    protected final void onProgressUpdate(TResult... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
        if(!isCancelled())
            listener.notifyStart();
    }

    @Override
    protected void onPostExecute(TResult result) {
        if(!isCancelled()) {
            listener.notifyStop();
            onCompleted(result);
        }
    }


    /**
     * Subclasses may override this to post-process the result before calling publishResult.
     */
    protected void onCompleted(TResult result) {
        publishResult(result);
    }

    protected final void publishResult(TResult result) {
        // Exceptions thrown by the listener's callback are logged and swallowed, not rethrown from
        // onPostExecute.
        try {
            if(!isCancelled())
            listener.callback(result);
        } catch (Exception e) {
            LogFile.e(TAG, "Error in callback from onPostExecute ", e);
        }
    }
}
