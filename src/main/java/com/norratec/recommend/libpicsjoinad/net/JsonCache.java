/*
 * Keeps JSON strings in an on-disk cache under the app's cache directory, keyed by the MD5 hex of
 * a caller's key, and tracks freshness separately in the "net_api_max_age" preferences. fetch
 * sends a request through NetRequest and, on a non-empty response, stores it with put or replace
 * before notifying the callback registered for the same key; get reads the stored string back.
 * setMaxAge stamps a time and a lifetime that isExpired and hasMaxAge later read under the same
 * key text. If the disk cache fails to open, get, put and replace do nothing, and get returns
 * null.
 */
package com.norratec.recommend.libpicsjoinad.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class JsonCache {
    /**
     * getInstance uses double-checked locking, which needs volatile so other threads see a fully
     * built instance.
     */
    private static volatile JsonCache instance;
    private DiskCache diskCache;
    /**
     * Holds at most one callback per key; registerCallback keeps the first one, and nothing shown
     * removes entries.
     */
    private Map<String, Callback> callbacks = new HashMap<>();

    private JsonCache() {
    }

    public interface Callback {

        void onSuccess(String result);

        void onFailure();
    }

    /**
     * Only the context from the first getInstance call reaches here. clearStaleCache runs before
     * open so the directory is emptied before the cache reads it; an IOException leaves diskCache
     * null.
     */
    private JsonCache(Context context) {
        try {
            String dirPath = context.getCacheDir().getAbsolutePath() + "/.norratec/";
            File file = new File(dirPath + context.getPackageName() + "/json/");
            clearStaleCache(context,file);
            // The last argument works out to 50 * 1024 * 1024 = 52,428,800.
            diskCache = DiskCache.open(file, 202201, 1, 50 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes two lowercase hex digits per byte: -1 masks to 255 and gives "ff", and 10 gives "a",
     * which is padded to "0a". A 16-byte MD5 digest therefore yields 32 characters.
     */
    private String toHex(byte[] mdbytes){
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mdbytes.length; i++) {
            String hex = Integer.toHexString(0xFF & mdbytes[i]);
            if (hex.length() == 1) sb.append('0');
            sb.append(hex);
        }
        return sb.toString();
    }

    // Empties the cache directory once, the first time it is used.
    private void clearStaleCache(Context context,File file){
        SharedPreferences preferences = context.getSharedPreferences("json_file", Context.MODE_PRIVATE);
        boolean version = preferences.getBoolean("json", false);
        if (!version) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("json", true);
            try {
                DiskCache.deleteContents(file);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The flag is committed even when deletion throws, so the delete is attempted at
                // most once per stored preferences.
                editor.commit();
            }
        }
    }

    public static JsonCache getInstance(Context context) {
        if(instance == null) {
            synchronized(JsonCache.class) {
                if(instance == null) {
                    instance = new JsonCache(context);
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the hashed key and reads value 0 through an editor opened on the snapshot, then
     * commits and flushes before returning. Any exception is printed and gives null, the same
     * result as a miss.
     */
    public String get(String key) {
        if (diskCache != null) {
            try {
                DiskCache.Snapshot snapshot = diskCache.get(md5Key(key));
                if (snapshot != null) {
                    DiskCache.Editor edit = snapshot.edit();
                    String result = edit.getString(0);
                    edit.commit();
                    diskCache.flush();
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The callback is looked up by key only when the response arrives, so one registered after
     * fetch but before the reply is still notified. An empty or null response calls onFailure and
     * stores nothing.
     */
    public void fetch(String url, String json, int method, String key) {
        com.norratec.recommend.libpicsjoinad.net.NetRequest.request(
                url,
                json,
                new com.norratec.recommend.libpicsjoinad.net.NetRequest.Callback() {
                    @Override
                    public void onSuccess(String response) {
                        Callback callback = callbacks.get(key);
                        if (TextUtils.isEmpty(response)) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                            return;
                        }
                        // method 0 stores with put and 1 with replace; any other value skips
                        // storage but still reports success.
                        if (method == 0) {
                            put(key, response);
                        } else if (method == 1) {
                            replace(key, response);
                        }
                        if (callback != null) {
                            callback.onSuccess(response);
                            Log.e("NetJsonCache", "finish:" + key);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        Callback callback = callbacks.get(key);
                        if (callback != null) {
                            callback.onFailure();
                            Log.e("NetJsonCache", "error:" + key);
                        }
                    }
                }
        );
    }

    public boolean isExpired(Context context,String key){
        SharedPreferences sp = context.getSharedPreferences("net_api_max_age", Context.MODE_PRIVATE);
        long now = sp.getLong(key+"_now", -1);
        long maxAge = sp.getLong(key+"_max_age", -1);
        if (maxAge == -1) return true;
        // An entry counts as expired when no lifetime was stored, or when stamp + lifetime is at
        // or before now. Stamped at 1000 with maxAge 500, it is fresh at 1499 and expired from
        // 1500.
        return now + maxAge <= System.currentTimeMillis();

    }

    public boolean hasMaxAge(Context context,String key){
        SharedPreferences sp = context.getSharedPreferences("net_api_max_age", Context.MODE_PRIVATE);
        long maxAge = sp.getLong(key+"_max_age", -1);
        return maxAge != -1;

    }

    /**
     * Falls back to the decimal hashCode, which may be negative, if MD5 is unavailable. getBytes
     * uses the platform default charset, and a null key throws NullPointerException.
     */
    public String md5Key(String key) {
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

    public void put(String key, String json) {
        if (diskCache != null) {
            try {
                DiskCache.Editor edit = diskCache.edit(md5Key(key));
                edit.set(0, json);
                edit.commit();
                diskCache.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty or null keys are ignored, and so is a second callback for a key that already has one.
     */
    public void registerCallback(String key,Callback callback){
        if(TextUtils.isEmpty(key)) return;
        if(callbacks.get(key) == null) {
            callbacks.put(key,callback);
            Log.e("NetJsonCache", "callback:" + key);
        }
    }

    /**
     * Stores the current time and the lifetime under url+"_now" and url+"_max_age"; isExpired must
     * be given the same string as its key. commit writes synchronously.
     */
    public void setMaxAge(Context context, String url, long maxAge) {
        SharedPreferences sp = context.getSharedPreferences("net_api_max_age", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(url+"_now", System.currentTimeMillis());
        editor.putLong(url+"_max_age", maxAge);
        editor.commit();
    }

    /**
     * Edits the existing entry when one is found; a miss or an IOException falls back to put.
     * Other exceptions are not caught here.
     */
    public void replace(String key, String json) {
        if(diskCache !=null) {
            try {
                DiskCache.Snapshot snapshot = diskCache.get(md5Key(key));
                if(snapshot != null) {
                    DiskCache.Editor edit = snapshot.edit();
                    edit.set(0, json);
                    edit.commit();
                    diskCache.flush();
                } else {
                    put(key, json);
                }
            } catch (IOException e) {
                e.printStackTrace();
                put(key, json);
            }
        }
    }
}
