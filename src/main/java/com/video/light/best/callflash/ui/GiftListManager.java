/*
 * Keeps categorized gift lists in memory, filled from a cached or freshly fetched JSON reply for
 * one fixed URL. loadGifts asks NetApiCache whether the cached copy is expired: if not, the cache
 * is parsed at once, otherwise a request is made whose callback sets the cache max age and parses
 * the reply. Parsing replaces the whole collection under the instance lock, and getAllGifts
 * flattens it. resetCacheTime back-dates the stored request time and then starts a reload through
 * the application class.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.bean.GiftList;
import com.video.light.best.callflash.net.NetApiCache;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftListManager {

    /**
     * Copy-on-write, so getAllGifts can iterate while parseGifts clears and refills it; a reader
     * gets a snapshot that may be empty or partly filled mid-parse.
     */
    private List<GiftList> gifts = new CopyOnWriteArrayList<GiftList>();

    private String tag = "GiftListHelper";

    private final Context context;

    private boolean autoRefresh = true;

    private GiftListManager(Context context) {
        this.context = context.getApplicationContext();
    }

    private static GiftListManager instance;

    /**
     * Creates the single instance on the first call under a class-level lock; later calls return
     * it and ignore their context.
     */
    public static GiftListManager getInstance(Context context) {
        synchronized (ThemeRepository.class) {
            if (instance == null) {
                instance = new GiftListManager(context);
            }
            return instance;
        }
    }

    /**
     * Passes 1 when a cached copy exists and 0 otherwise; returns false only if the request call
     * throws, and that exception is discarded.
     */
    private boolean updateRequestFlag(Context context, final NetApiCache netApiManager) {

        try {
            if (netApiManager.hasCache(context, AppConstants.groupTriggerUrl)) {
                netApiManager.request(context, AppConstants.groupTriggerUrl, 1);
            } else {
                netApiManager.request(context, AppConstants.groupTriggerUrl, 0);
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Skips null or empty input and swallows parse exceptions, so a malformed reply can leave the
     * collection cleared or only partly refilled.
     */
    private void parseGiftsSafely(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                parseGifts(json);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The old lists are emptied first, so they are gone even if the JSON is then rejected. Data is
     * read only when a status key is present and non-zero; each data entry becomes a category
     * named by its name field, holding a GiftBean built from the material object of each conf
     * element and given type 5. A category left with no gifts is dropped, for example one whose
     * conf elements all lack material.
     */
    private synchronized void parseGifts(String json) {

        if (gifts != null) {
            for (GiftList giftList : gifts) {
                if (giftList == null) continue;
                giftList.clearGifts();
            }
            gifts.clear();
        }
        JSONObject object = JSON.parseObject(json);
        if (object.containsKey("status") && object.getIntValue("status") != 0) {
            JSONArray array = object.getJSONArray("data");
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    GiftList giftList = null;
                    if (jsonObject != null) {
                        giftList = new GiftList();
                        if (jsonObject.containsKey("name")) {
                            String category = jsonObject.getString("name");
                            if (category != null) {
                                giftList.setCategory(category);
                            }
                        }
                        if (jsonObject.containsKey("conf")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("conf");
                            for (int k = 0; k < jsonArray.size(); k++) {
                                JSONObject object1 = jsonArray.getJSONObject(k);
                                if (object1.containsKey("material")) {
                                    JSONObject object2 = object1.getJSONObject("material");
                                    GiftBean gift = GiftBean.fromJson(object2);
                                    if (gift != null) {
                                        gift.setType(5);
                                        giftList.addGift(gift);
                                    }
                                }
                            }
                        }
                    }
                    if (gifts != null && giftList != null) {
                        if (giftList.getGifts().size() > 0) {
                            gifts.add(giftList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores, under the URL plus _now in the net_api_max_age preferences, a time one millisecond
     * further back than favCacheTime, so more than favCacheTime has already passed since it.
     * commit writes synchronously; failures are printed and ignored.
     */
    private void saveRequestTime(Context context, String url, long favCacheTime) {
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = context.getSharedPreferences("net_api_max_age", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(url+ "_now", System.currentTimeMillis() - favCacheTime - 1);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetCacheTime() {
        // 12 hours in ms (43200000), the max age loadGifts gives the gift list.
        saveRequestTime(context, AppConstants.groupTriggerUrl, 12 * 60 * 60 * 1000L);
        BaseApplication.loadGiftList();
    }

    /**
     * Builds a new flat list in category order; the GiftBean objects are shared with the stored
     * categories.
     */
    public List<GiftBean> getAllGifts() {
        List<GiftBean> giftList = new ArrayList<GiftBean>();
        for (GiftList gifts : gifts) {
            giftList.addAll(gifts.getGifts());
        }
        return giftList;
    }

    /**
     * Loads the gift list, from the cache or from the network.
     *
     * @param callback notified when loading finishes, may be null
     */
    public void loadGifts(final LoadCallback callback) {

        if (context == null) return;

        // A fresh NetApiCache is made per call and captured by its own callback, so max-age
        // updates go to the instance that made the request.
        final NetApiCache neApiManager = new NetApiCache(context);
        neApiManager.setCallback(new NetApiCache.NetApiCallback() {
            @Override
            public void onFailure() {
                // On failure the callback gets only onResult, carrying current connectivity rather
                // than a load outcome; onComplete is not called.
                neApiManager.setMaxAge(context, AppConstants.groupTriggerUrl, 0);
                if (callback != null) {
                    callback.onResult(NetworkUtil.isNetworkConnected(context));
                }
            }

            @Override
            public void onSuccess(String json) {
                // Success sets a 12-hour max age before parsing; onResult is not called on this
                // path.
                neApiManager.setMaxAge(context, AppConstants.groupTriggerUrl, 12 * 60 * 60 * 1000);
                parseGiftsSafely(json);
                if (callback != null)
                    callback.onComplete();
            }
        });
        // When not expired, the cached body is parsed and onComplete runs before loadGifts
        // returns.
        boolean result = neApiManager.isExpired(context, AppConstants.groupTriggerUrl);
        if (result) {
            updateRequestFlag(context, neApiManager);
        } else {
            String json = neApiManager.getCache(AppConstants.groupTriggerUrl);
            parseGiftsSafely(json);
            if (callback != null)
                callback.onComplete();
        }
    }

    public interface LoadCallback {
        void onResult(boolean succeed);

        void onComplete();
    }
}
