/*
 * Holds the ad configuration for the process in one lazily created singleton. init stores the
 * application context and registers a cache callback, then either starts a network fetch when the
 * cached response has expired or parses the cached JSON at once. Both paths end in parseResponse,
 * which fills adUnits for findAdUnit. Any fetch or parse failure sets the expiry to zero, so the
 * next init fetches again. init must run before findAdUnit can return a unit or getContext is
 * non-null, and ApkDownloadListener takes its context from here.
 */
package com.norratec.recommend.libpicsjoinad;

import android.content.Context;

import com.google.gson.Gson;
import com.norratec.recommend.libpicsjoinad.bean.NorratecAd;
import com.norratec.recommend.libpicsjoinad.bean.NorratecAdData;
import com.norratec.recommend.libpicsjoinad.bean.NorratecAdParams;
import com.norratec.recommend.libpicsjoinad.net.JsonCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 广告信息管理器，基于单例模式。
 */
public class NorratecAdManager {
    /**
     * volatile so that a thread passing the unsynchronized first check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile NorratecAdManager instance;

    private Context context;

    private List<NorratecAd> ads;
    /**
     * Units from the last successful parse, in server order; null until a parse succeeds.
     */
    private List<NorratecAdData.NorratecAdDataUnit> adUnits;

    private NorratecAdManager() {
    }

    public static NorratecAdManager getInstance() {
        if (instance == null) {
            synchronized (NorratecAdManager.class) {
                if (instance == null) {
                    instance = new NorratecAdManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 在业务逻辑中初始化用户的广告库。请求信息由包名和广告位集合构成。
     */
    public void init(Context context, String[] adUnitIds /*Ad unit ids; the request body is built from them and the package name internally.*/) {
        // Keeps the application context, so the singleton does not hold on to whatever activity
        // was passed in.
        this.context = context.getApplicationContext();

        JsonCache jsonCache = JsonCache.getInstance(context);

        // Registered before any fetch so the fetched body reaches parseResponse; the failure
        // branch makes the next init fetch again instead of waiting twelve hours.
        jsonCache.registerCallback(CACHE_RESPONSE_JSON_KEY /*Json body retrieve key.*/, new JsonCache.Callback() {
            @Override
            public void onFailure() {
                // set the maxAge to 0
                jsonCache.setMaxAge(NorratecAdManager.this.context, CACHE_EXPIRES_KEY, 0L);
            }

            @Override
            public void onSuccess(String json) {
                parseResponse(json);
            }
        });

        String url = buildRequestUrl();

        // Fresh cache: skip the network and parse the stored body now. Expired: fetch, passing 1
        // when hasMaxAge reports a stored expiry entry and 0 otherwise.
        if (jsonCache.isExpired(context, CACHE_EXPIRES_KEY /*Expires time retrieve key.*/)) {
            if (jsonCache.hasMaxAge(context, CACHE_EXPIRES_KEY)) {
                jsonCache.fetch(url, buildRequestBody(adUnitIds), 1, CACHE_RESPONSE_JSON_KEY /*Json body retrieve key.*/);
            } else {
                jsonCache.fetch(url, buildRequestBody(adUnitIds), 0, CACHE_RESPONSE_JSON_KEY /*Json body retrieve key.*/);
            }

            // The twelve-hour expiry is set as soon as the fetch starts, not when it succeeds;
            // onFailure and parse errors are what push it back to zero.
            jsonCache.setMaxAge(context, CACHE_EXPIRES_KEY, CACHE_EXPIRES_INTERVAL);
        } else {
            parseResponse(jsonCache.get(CACHE_RESPONSE_JSON_KEY));
        }
    }

    public NorratecAdData.NorratecAdDataUnit findAdUnit(String adUnitId) {
        if (adUnits == null) {
            return null;
        }

        // Linear scan with exact string equality; the first unit with a matching id wins, and null
        // comes back when nothing matches.
        for (int i = 0; i < adUnits.size(); i++) {
            NorratecAdData.NorratecAdDataUnit unit = adUnits.get(i);
            if (unit.getAd_unit_id().compareTo(adUnitId) == 0) {
                return unit;
            }
        }

        return null;
    }

    /**
     * 根据包名和广告位生成请求信息。
     */
    private String buildRequestBody(String[] adUnitIds) {
        NorratecAdParams adParams = new NorratecAdParams();

        // Reads the stored context, so init must have set it before the body is built.
        adParams.setPackage_name(context.getPackageName());

        List<NorratecAdParams.Unit> units = new ArrayList<>();

        for (int i = 0; i < adUnitIds.length; i++) {
            NorratecAdParams.Unit unit = new NorratecAdParams.Unit();

            // Every requested unit asks for Integer.MAX_VALUE ads, and the array order becomes the
            // ad_units order. For ids {"a"} the JSON holds the package name, status 2 and one unit
            // with ad_unit_id "a" and max_request_count 2147483647.
            unit.setMax_request_count(Integer.MAX_VALUE);
            unit.setAd_unit_id(adUnitIds[i]);

            units.add(unit);
        }

        adParams.setStatus(2);
        adParams.setAd_units(units);

        return new Gson().toJson(adParams);
    }

    private String buildRequestUrl() {
        // The callflash.server system property, when set, replaces the scheme and host. Otherwise
        // nextInt(5) gives 0 to 4, so the host is s1 to s5, picked anew on every init.
        return System.getProperty("callflash.server", "http://s" + (new Random().nextInt(5 /* s1, s2, s3, s4, s5 */) + 1) /*s1-s5*/ + ".adserver.example") + "/Ad_Promote/public/getAdinfo";
    }

    private void parseResponse(String json) {
        try {
            NorratecAdData responseData = new Gson().fromJson(json, NorratecAdData.class);

            adUnits = responseData.getData();
            // Only the first unit's adinfo becomes ads. A null or unparsable body, a missing data
            // key or an empty list throws here, and the catch turns that into an immediate expiry.
            ads = responseData.getData().get(0).getAdinfo();
        } catch (Exception e) {
            JsonCache jsonCache = JsonCache.getInstance(context);
            jsonCache.setMaxAge(context, CACHE_EXPIRES_KEY, 0 /*expires now*/);
        }
    }

    private static final String CACHE_RESPONSE_JSON_KEY = "key_picsjoinad_json";
    private static final String CACHE_EXPIRES_KEY = "key_picsjoinad_expires";

    /**
     * 60*60*12*1000 = 43,200,000 ms, twelve hours; the product fits in int before it widens to
     * long.
     */
    private static final long CACHE_EXPIRES_INTERVAL = 60 * 60 * 12 * 1000;
}
