// Stand-in for Google Play services' com.google.android.gms.tasks.Task (used with the Firebase stand-ins):
// a result that completes once; listeners run on the main thread, also when added after completion.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && successful;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        dispatch(listener);
        return this;
    }

    /** Completes the task (only the first call counts) and tells the listeners. */
    public void complete(boolean success) {
        List<OnCompleteListener<TResult>> toCall;
        synchronized (this) {
            if (complete) {
                return;
            }
            complete = true;
            successful = success;
            toCall = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : toCall) {
            dispatch(listener);
        }
    }

    private void dispatch(final OnCompleteListener<TResult> listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }
}
