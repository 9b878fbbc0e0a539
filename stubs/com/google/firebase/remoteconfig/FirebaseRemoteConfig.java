// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig (an online service):
// fetches a flat JSON object (key -> string) from <System property callflash.server>/remote_config.json
// over HTTP. Unset or unreachable server: the fetch fails and getString gives the static default "".
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
        task.complete(true, null);
        return task;
    }

    /** Fetches unless the last successful fetch is younger than the minimum interval; the result says whether new values were activated. */
    public Task<Boolean> fetchAndActivate() {
        final Task<Boolean> task = new Task<>();
        if (lastFetchMillis != 0 && System.currentTimeMillis() - lastFetchMillis < settings.getMinimumFetchIntervalInSeconds() * 1000) {
            task.complete(true, false);
            return task;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String server = System.getProperty("callflash.server");
                if (server == null || server.isEmpty()) {
                    task.complete(false, false);
                    return;
                }
                try {
                    Map<String, String> fetched = fetch(server + "/remote_config.json");
                    synchronized (activeValues) {
                        activeValues.clear();
                        activeValues.putAll(fetched);
                    }
                    lastFetchMillis = System.currentTimeMillis();
                    task.complete(true, true);
                } catch (Exception e) {
                    Log.w(TAG, "fetch failed: " + e);
                    task.complete(false, false);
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
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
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
