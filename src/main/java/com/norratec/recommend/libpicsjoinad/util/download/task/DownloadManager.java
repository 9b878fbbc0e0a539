/*
 * Starts file downloads or asset copies. enqueue hashes the source uri to an MD5 key, tags the
 * caller's TaskTarget with that key, wraps the target in a TaskListener, records a DownloadRequest
 * in the tasks map and runs a DownloadTask on the shared pool. isDownloading reports whether the
 * request most recently stored for a uri is in the DOWNLOADING state.
 */
package com.norratec.recommend.libpicsjoinad.util.download.task;

import android.content.Context;
import android.text.TextUtils;

import com.norratec.recommend.libpicsjoinad.util.download.AppExecutors;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {
    private static volatile DownloadManager instance;
    public static final int FINISH = 18;
    public static final int CANCEL = 17;
    public static final int DOWNLOADING = 19;
    public static final int ERROR = 17;

    /**
     * Keyed by md5Key(uri). Enqueuing the same uri again replaces the entry while the earlier
     * request keeps running, and nothing shown removes entries.
     */
    private Map<String,DownloadRequest> tasks = new HashMap();


    private static String toHex(byte[] mdbytes){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mdbytes.length; i++) {
            String hex = Integer.toHexString(0xFF & mdbytes[i]);
            if (hex.length() == 1) sb.append('0');
            sb.append(hex);
        }
        return sb.toString();
    }

    public static DownloadManager getInstance(){
        if(instance == null){
            synchronized (DownloadManager.class){
                if(instance == null){
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Same hashing as JsonCache.md5Key: 32 lowercase hex characters, or the decimal hashCode if
     * MD5 is unavailable.
     */
    public static String md5Key(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    public boolean isDownloading(String uri){
        // False for a null uri, for a uri never enqueued, or for any status other than
        // DOWNLOADING.
        return uri != null && (tasks.get(md5Key(uri)) != null) && tasks.get(md5Key(uri)).getStatus() == DOWNLOADING;
    }

    public void enqueue(boolean fromNetwork, Context context, String uri, String temp, String path, TaskTarget taskTarget, boolean async){
        // An empty uri returns without any callback. context must not be null, because its
        // application context is taken below.
        if(TextUtils.isEmpty(uri)) return;
        String key = md5Key(uri);
        if(taskTarget != null){
            taskTarget.setValue(key);
        }
        DownloadRequest request = new DownloadRequest(key);
        request.setListener(new TaskListener(taskTarget));
        if(fromNetwork){
            request.setType(DownloadRequest.DOWNLOAD_NETWORK);
        }else{
            request.setType(DownloadRequest.DOWNLOAD_ASSETS);
        }
        tasks.put(key,request);
        AppExecutors.getExecutor().execute(new DownloadTask(context.getApplicationContext(),request,uri,temp,path,async));
    }

    public static class DownloadRequest {
        private TaskListener listener;
        /**
         * A new request starts as CANCEL and is marked DOWNLOADING by DownloadTask.run; the type
         * defaults to network.
         */
        private volatile int status = DownloadManager.CANCEL, type = DownloadRequest.DOWNLOAD_NETWORK;
        public static final int DOWNLOAD_NETWORK = 20;
        public static final int DOWNLOAD_ASSETS = 21;
        private String key;
        public DownloadRequest(String key){
            this.key = key;
        }
        public TaskListener getListener() {
            return listener;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getKey(){
            return key;
        }

        public void setListener(TaskListener listener) {
            this.listener = listener;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
