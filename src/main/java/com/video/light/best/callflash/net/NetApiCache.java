package com.video.light.best.callflash.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a JSON body by GET and keeps the last good body of each URL in a file under the cache dir.
 * Max-age bookkeeping lives in the "net_api_max_age" prefs as {@code <url>_now} and {@code <url>_max_age}.
 * The callback runs on the HTTP thread.
 */
public class NetApiCache {
    private static final OkHttpClient httpClient = new OkHttpClient();

    private final File cacheDir;
    private NetApiCallback callback;

    public interface NetApiCallback {
        void onSuccess(String json);

        void onFailure();
    }

    public NetApiCache(Context context) {
        this.cacheDir = new File(context.getCacheDir(), "net_api");
    }

    public void setCallback(NetApiCallback callback) {
        this.callback = callback;
    }

    public boolean hasCache(Context context, String url) {
        return cacheFile(url).exists();
    }

    public String getCache(String url) {
        File file = cacheFile(url);
        if (!file.exists()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * mode 0 (no cache yet) stores a new entry, 1 replaces the existing one; both leave the body in
     * the cache file. An empty body or an HTTP error counts as a failure and keeps the cached body.
     */
    public void request(Context context, final String url, final int mode) {
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                response.close();
                if (TextUtils.isEmpty(body)) {
                    if (callback != null) callback.onFailure();
                    return;
                }
                writeCache(url, body);
                if (callback != null) callback.onSuccess(body);
            }
        });
    }

    /**
     * Stamps now and the max age, so the entry expires maxAge ms from now.
     */
    public void setMaxAge(Context context, String url, long maxAge) {
        SharedPreferences sp = context.getSharedPreferences("net_api_max_age", Context.MODE_PRIVATE);
        sp.edit().putLong(url + "_now", System.currentTimeMillis()).putLong(url + "_max_age", maxAge).commit();
    }

    /**
     * True when no max age was ever stored or when now + max age has passed.
     */
    public boolean isExpired(Context context, String url) {
        SharedPreferences sp = context.getSharedPreferences("net_api_max_age", Context.MODE_PRIVATE);
        long now = sp.getLong(url + "_now", -1);
        long maxAge = sp.getLong(url + "_max_age", -1);
        if (maxAge == -1) return true;
        return now + maxAge <= System.currentTimeMillis();
    }

    private void writeCache(String url, String body) {
        cacheDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(cacheFile(url))) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File cacheFile(String url) {
        String name;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(url.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            name = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            name = String.valueOf(url.hashCode());
        }
        return new File(cacheDir, name);
    }
}
