// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig (an online service):
// fetches a flat JSON object (key -> string) from <System property callflash.server>/remote_config.json
// over HTTP. Unset or unreachable server: the fetch fails and the last fetched values stay (none: getString gives "").
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Firebase's version has in-app defaults set through setDefaultsAsync and applies settings
 * asynchronously; this stub has neither, so a key never fetched reads as DEFAULT_VALUE_FOR_STRING
 * and setConfigSettingsAsync hands back a task that is already complete.
 */
public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> activeValues = new HashMap<>();
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile long lastFetchMillis;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings configSettings) {
        settings = configSettings;
        Task<Void> task = new Task<>();
        task.complete(true);
        return task;
    }

    /** Fetches unless the last successful fetch is younger than the minimum interval. */
    public Task<Boolean> fetchAndActivate() {
        final Task<Boolean> task = new Task<>();
        if (lastFetchMillis != 0 && System.currentTimeMillis() - lastFetchMillis < settings.getMinimumFetchIntervalInSeconds() * 1000) {
            task.complete(true);
            return task;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String server = System.getProperty("callflash.server");
                if (server == null || server.isEmpty()) {
                    task.complete(false);
                    return;
                }
                try {
                    Map<String, String> fetched = fetch(server + "/remote_config.json");
                    synchronized (activeValues) {
                        activeValues.clear();
                        activeValues.putAll(fetched);
                    }
                    lastFetchMillis = System.currentTimeMillis();
                    task.complete(true);
                } catch (Exception e) {
                    Log.w(TAG, "fetch failed: " + e);
                    task.complete(false);
                }
            }
        }, "remote-config-fetch").start();
        return task;
    }

    public String getString(String key) {
        synchronized (activeValues) {
            String value = activeValues.get(key);
            return value != null ? value : DEFAULT_VALUE_FOR_STRING;
        }
    }

    private static Map<String, String> fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JSONObject json = new JSONObject(body);
            Map<String, String> values = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, json.optString(key));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }
}
