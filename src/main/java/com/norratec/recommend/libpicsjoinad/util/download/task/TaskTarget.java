/*
 * Callback base for a download; value holds the request key that DownloadManager sets and
 * TaskListener compares before forwarding events.
 */
package com.norratec.recommend.libpicsjoinad.util.download.task;

public abstract class TaskTarget {
    private Object value;
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public abstract void onComplete();
    public abstract void onFailed();
    public abstract void onProgress(int progress, int max);
    public abstract void onStarted();
}
