package com.video.light.best.callflash.net;

import android.content.Context;
import android.text.TextUtils;

import com.norratec.recommend.libpicsjoinad.net.JsonCache;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a JSON body by GET and keeps the last good body of each URL in JsonCache, which also
 * keeps the max-age bookkeeping ({@code <url>_now} and {@code <url>_max_age} in "net_api_max_age").
 * The callback runs on the HTTP thread.
 */
public class NetApiCache {
    private static final OkHttpClient httpClient = new OkHttpClient();

    private final JsonCache cache;
    private NetApiCallback callback;

    public interface NetApiCallback {
        void onSuccess(String json);

        void onFailure();
    }

    public NetApiCache(Context context) {
        this.cache = JsonCache.getInstance(context);
    }

    public void setCallback(NetApiCallback callback) {
        this.callback = callback;
    }

    public boolean hasCache(Context context, String url) {
        return cache.get(url) != null;
    }

    public String getCache(String url) {
        return cache.get(url);
    }

    /**
     * mode 0 (no cache yet) stores a new entry, 1 replaces the existing one. An empty body or an
     * HTTP error counts as a failure and keeps the cached body.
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
                if (mode == 0) {
                    cache.put(url, body);
                } else {
                    cache.replace(url, body);
                }
                if (callback != null) callback.onSuccess(body);
            }
        });
    }

    public void setMaxAge(Context context, String url, long maxAge) {
        cache.setMaxAge(context, url, maxAge);
    }

    public boolean isExpired(Context context, String url) {
        return cache.isExpired(context, url);
    }
}
