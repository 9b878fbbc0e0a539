/*
 * Forwards download events to a TaskTarget only while the target's value equals the request's key.
 * onComplete and onFailed drop the target afterwards, so at most one terminal event reaches it and
 * later events are ignored; onStarted and onProgress keep it. All instances lock on the class
 * object.
 */
package com.norratec.recommend.libpicsjoinad.util.download.task;

import android.text.TextUtils;

public class TaskListener {
   private TaskTarget target;

    public TaskListener(TaskTarget target) {
        this.target = target;
    }

    public void onComplete(DownloadManager.DownloadRequest request){
        synchronized (TaskListener.class) {
            // The key check also blocks events once the target's value has been set to a different
            // key.
            if(target != null && target.getValue() instanceof String && TextUtils.equals(request.getKey(),(String) target.getValue())) {
                target.onComplete();
                target = null;
            }
        }
    }
    public void onFailed(DownloadManager.DownloadRequest request){
        synchronized (TaskListener.class) {
            if(target != null && target.getValue() instanceof String && TextUtils.equals(request.getKey(),(String) target.getValue())) {
                target.onFailed();
                target = null;
            }
        }
    }
    public void onProgress(DownloadManager.DownloadRequest request, int progress, int max){
        synchronized (TaskListener.class) {
            if(target != null && target.getValue() instanceof String && TextUtils.equals(request.getKey(),(String) target.getValue())) {
                target.onProgress(progress,max);
            }
        }
    }
    public void onStarted(DownloadManager.DownloadRequest request){
        synchronized (TaskListener.class) {
            if(target != null && target.getValue() instanceof String && TextUtils.equals(request.getKey(),(String) target.getValue())) {
                target.onStarted();
            }
        }
    }
}
