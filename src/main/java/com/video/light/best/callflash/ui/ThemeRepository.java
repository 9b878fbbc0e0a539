/*
 * Keeps the process-wide list of call-flash themes, drawn from four sources: three fixed built-in
 * entries, DIY themes from DiyVideoRepository, gift videos already on disk, and a remote category
 * config that NetApiCache either serves from cache or fetches. reloadAll fills each source in
 * turn, and the remote step runs through fetchThemeConfig, then applyResponse, then
 * parseThemeJson. The private loadListener clears the loading flag and passes each success or
 * error on to every registered ThemeLoadListener. The getters merge the sources into new lists on
 * each call, except getOutsideThemes, which hands back its live list.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.bean.ThemesList;
import com.video.light.best.callflash.net.NetApiCache;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.DiyVideoRepository;
import com.video.light.best.callflash.util.GiftResUtils;
import com.video.light.best.callflash.util.NetworkUtil;
import com.video.light.best.callflash.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Use getInstance to get the one shared instance; the constructor keeps only the application
 * context, so holding an Activity here does not keep it alive.
 */
public class ThemeRepository {
    private static ThemeRepository instance;
    /**
     * Copy-on-write lists, so callers can iterate while a reload clears and refills them on
     * another thread without a ConcurrentModificationException.
     */
    private List<ThemesBean> builtinThemes = new CopyOnWriteArrayList<>();
    private List<ThemesBean> localThemes = new CopyOnWriteArrayList<>();
    private List<ThemesBean> giftThemes = new CopyOnWriteArrayList<>();
    private List<ThemesBean> outsideThemes = new CopyOnWriteArrayList<>();
    /**
     * One entry per remote category that has at least one theme, in response order; index 0 is the
     * category merged into the "ALL" views.
     */
    private List<ThemesList> themeGroups = new CopyOnWriteArrayList<>();

    private boolean initialized = false;

    /**
     * Set by startDiversion and reset by every getAllThemes call, so isDiverted is true only until
     * the next getAllThemes.
     */
    boolean diverted;

    private String lastThemeLoadTimeKey = "last_theme_load_time";
    public static String OUTSIDE_THEME_INDEX_KEY = "last_diversion_position";

    public interface ThemeLoadListener {
        void onSuccess();
        void onError(boolean hasNetwork);
    }
    private List<ThemeLoadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Every load path reports through this single forwarder, so the loading flag is cleared in one
     * place. Because listeners is copy-on-write, a listener may remove itself inside its own
     * callback without breaking the loop.
     */
    private ThemeLoadListener loadListener = new ThemeLoadListener() {
        @Override
        public void onSuccess() {
            loading = false;
            for (ThemeLoadListener listener : listeners) {
                listener.onSuccess();
            }
        }

        @Override
        public void onError(boolean hasNetwork) {
            loading = false;
            for (ThemeLoadListener listener : listeners) {
                listener.onError(hasNetwork);
            }
        }
    };

    /**
     * Guards fetchThemeConfig against overlapping requests; it is set true at the start of a fetch
     * and cleared by the forwarder or the network callbacks.
     */
    private boolean loading = false;

    public boolean isLoading() {
        return loading;
    }

    private Context context;

    private ThemeRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A null or empty response is ignored here without notifying anyone, so callers must send that
     * signal themselves. A parse exception, including malformed JSON thrown by fastjson, is
     * reported as onError(false).
     */
    private void applyResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                parseThemeJson(response);
                loadListener.onSuccess();
            } catch (Exception e) {
                loadListener.onError(false);
            }
        }
    }

    /**
     * Synchronized with getThemeGroups, so a reader never sees groups half rebuilt. The existing
     * groups and outside themes are emptied before parsing, which means a response whose status is
     * missing or 0 leaves both empty.
     */
    private synchronized void parseThemeJson(String response) {
        List<ThemesList> themesList = this.themeGroups;
        if (themesList != null) {
            for (ThemesList bean : themesList) {
                if (bean != null) {
                    bean.clearThemes();
                }
            }
            themesList.clear();
        }
        outsideThemes.clear();
        JSONObject obj = JSON.parseObject(response);
        // A missing status key or a status of 0 counts as a rejected response: parsing stops after
        // the clear, and applyResponse still reports success.
        if (!obj.containsKey("status") || obj.getIntValue("status") == 0) {
            return;
        }
        JSONArray array = obj.getJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                ThemesList categoryBean = null;
                JSONObject sobj = array.getJSONObject(i);
                if (null != sobj) {
                    categoryBean = new ThemesList();
                    if (sobj.containsKey("name")) {
                        String category = sobj.getString("name");
                        if (category != null) {
                            categoryBean.setCategory(category);
                        }
                    }
                    if (sobj.containsKey("conf")) {
                        JSONObject confobj = sobj.getJSONObject("conf");
                        if (confobj.containsKey("material")) {
                            JSONArray itemarray = confobj.getJSONArray("material");
                            for (int j = 0; j < itemarray.size(); j++) {
                                // Null items from fromJsonNew are skipped. Every remote theme is
                                // stamped with type 4, which findThemeByKey later passes to
                                // PathUtils.resolvePath.
                                ThemesBean bean = ThemesBean.fromJsonNew(itemarray.getJSONObject(j));
                                if (bean != null) {
                                    bean.setType(4);
                                    categoryBean.addTheme(bean);
                                    // Only the first category can supply outside themes, and only
                                    // items whose is_outside is 1. Each one has its big and small
                                    // images downloaded ahead of time.
                                    if (i == 0 && bean.getIs_outside() == 1) {
                                        outsideThemes.add(bean);
                                        String bigOutImg = bean.getBig_out_img();
                                        // The event counters for begin, success and failure are
                                        // logged only for URLs that GiftResUtils.isCdnUrl accepts,
                                        // while the GiftResUtils report calls run for every URL.
                                        if (GiftResUtils.isCdnUrl(bigOutImg)) {
                                            EventLogger.getInstance(BaseApplication.getAppContext())
                                                    .logEvent("test_total_begin_request", "");
                                            EventLogger.getInstance(BaseApplication.getAppContext())
                                                    .logEvent(String.format("test_%s_begin_request", bean.getItem_name()), "");
                                        }
                                        final ThemesBean themesBean = bean;

                                        // downloadOnly caches the file without showing it.
                                        // Returning false from both callbacks lets Glide finish
                                        // its normal handling after the reporting.
                                        Glide.with(context).downloadOnly().load(bigOutImg)
                                                .listener(new RequestListener<File>() {
                                                    @Override
                                                    public boolean onResourceReady(File resource,
                                                            Object model,
                                                            Target<File> target,
                                                            DataSource dataSource,
                                                            boolean isFirstResource) {
                                                        if (themesBean != null) {
                                                            // The last argument marks the big image (true) as
                                                            // against the small one (false) in the success and
                                                            // failure reports.
                                                            GiftResUtils.reportGiftLoadSuccess(themesBean.getItem_name(),
                                                                    dataSource.name(), true);
                                                            if (GiftResUtils.isCdnUrl(bigOutImg)) {
                                                                EventLogger.getInstance(BaseApplication.getAppContext())
                                                                        .logEvent("test_total_loaded_success", "");
                                                                EventLogger.getInstance(BaseApplication.getAppContext())
                                                                        .logEvent(String.format("test_%s_loaded_success",
                                                                                themesBean.getItem_name()), "");
                                                                // The extra "remote" counters fire only when Glide
                                                                // got the file over the network rather than from a
                                                                // cache.
                                                                if (dataSource == DataSource.REMOTE) {
                                                                    EventLogger.getInstance(BaseApplication.getAppContext())
                                                                            .logEvent("test_total_loaded_success_remote", "");
                                                                    EventLogger.getInstance(BaseApplication.getAppContext())
                                                                            .logEvent(String.format("test_%s_loaded_success_remote",
                                                                                    themesBean.getItem_name()), "");
                                                                }
                                                            }
                                                        }
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onLoadFailed(GlideException e,
                                                            Object model,
                                                            Target<File> target,
                                                            boolean isFirstResource) {
                                                        if (themesBean != null) {
                                                            GiftResUtils.reportGiftLoadFailed(themesBean.getItem_name(), true);
                                                            if (GiftResUtils.isCdnUrl(bigOutImg)) {
                                                                EventLogger.getInstance(BaseApplication.getAppContext())
                                                                        .logEvent("test_total_load_failed", "");
                                                                EventLogger.getInstance(BaseApplication.getAppContext())
                                                                        .logEvent(String.format("test_%s_load_failed",
                                                                                themesBean.getItem_name()), "");
                                                                // The failure reason becomes part of the event name,
                                                                // from the exception message or "unknown" when Glide
                                                                // passes no exception.
                                                                EventLogger.getInstance(BaseApplication.getAppContext())
                                                                        .logEvent("test_total_load_failed_reason_" + (e == null ? "unknown" : e.getMessage()), "");
                                                                EventLogger.getInstance(BaseApplication.getAppContext())
                                                                        .logEvent(String.format("test_%s_load_failed_reason", themesBean.getItem_name())
                                                                                + "_" + (e != null ? e.getMessage() : "unknown"), "");
                                                            }
                                                        }
                                                        return false;
                                                    }
                                                }).submit();
                                        Glide.with(context).downloadOnly().load(themesBean.getSmall_out_img())
                                                .listener(new RequestListener<File>() {
                                                    @Override
                                                    public boolean onResourceReady(File resource, Object model,
                                                            Target<File> target,
                                                            DataSource dataSource, boolean isFirstResource) {
                                                        if (themesBean != null) {
                                                            GiftResUtils.reportGiftLoadSuccess(themesBean.getItem_name(),
                                                                    dataSource.name(), false);
                                                        }
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model,
                                                            Target<File> target,
                                                            boolean isFirstResource) {
                                                        if (themesBean != null) {
                                                            GiftResUtils.reportGiftLoadFailed(themesBean.getItem_name(), false);
                                                        }
                                                        return false;
                                                    }
                                                }).submit();
                                    }
                                }
                            }
                        }
                    }
                }
                // Categories with no usable items are dropped, so themeGroups indices count only
                // non-empty categories.
                if (themeGroups != null && categoryBean != null && categoryBean.getThemes().size() > 0)
                    themeGroups.add(categoryBean);
            }
        }
        // Numbers the themes across all groups in order, ten to a block. The counter is raised
        // before it is divided, so positions 1 to 9 get index 0, positions 10 to 19 get index 1,
        // and so on.
        int i = 0;
        for (int j = 0; j < themeGroups.size(); j++) {
            List<ThemesBean> themesGroup = themeGroups.get(j).getThemes();
            if (themesGroup != null) {
                if (themesGroup.size() > 0) {
                    for (int k = 0; k < themesGroup.size(); k++) {
                        i++;
                        ThemesBean item = themesGroup.get(k);
                        item.setIndex(i / 10);
                    }
                }
            }
        }
    }

    /**
     * Registers a one-shot gift listener, which removes itself before reloading so it fires only
     * once, and then asks BaseApplication to load the gift list.
     */
    private void refreshGiftsWhenReady() {
        BaseApplication.addGiftListener(new BaseApplication.GiftListener() {
            @Override
            public void onGiftLoaded() {
                BaseApplication.removeGiftListener(this);
                loadDownloadedGifts();
            }

            @Override
            public void onGiftUpdated(boolean isUpdate) {
                BaseApplication.removeGiftListener(this);
                loadDownloadedGifts();
            }
        });
        BaseApplication.loadGiftList();
    }

    /**
     * Stores a timestamp maxAgeTime plus 1 ms in the past under the URL plus "_now" in the
     * "net_api_max_age" preferences. With the one-day value used by refreshThemes, that is
     * 86400001 ms before now. Failures are only printed.
     */
    private void saveRequestTime(Context context, String url, long maxAgeTime) {
        try {
            SharedPreferences.Editor shEditor =
                    context.getSharedPreferences("net_api_max_age", Context.MODE_PRIVATE).edit();
            shEditor.putLong(url + "_now", System.currentTimeMillis() - maxAgeTime -1);
            shEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the three asset-backed themes as type 1 with fixed indices 0, 1 and 2. They are
     * cleared first, so repeated calls never duplicate them.
     */
    private void loadBuiltinThemes() {
        builtinThemes.clear();

        ThemesBean item0 = new ThemesBean();
        item0.setVideo_url(AppConstants.video001Path);
        item0.setSmall_image_url("file:///android_asset/theme/img/bg_001_item.png");
        item0.setBig_image_url("file:///android_asset/theme/img/bg_001.png");
        item0.setType(1);
        item0.setIndex(0);
        item0.setItem_name("Love");
        builtinThemes.add(item0);

        ThemesBean item1 = new ThemesBean();
        item1.setVideo_url(AppConstants.video002Path);
        item1.setBig_image_url("file:///android_asset/theme/img/bg_002.jpg");
        item1.setSmall_image_url("file:///android_asset/theme/img/bg_002_item.png");
        item1.setType(1);
        item1.setIndex(1);
        item1.setItem_name("Marquee");
        builtinThemes.add(item1);

        ThemesBean item2 = new ThemesBean();
        item2.setVideo_url(AppConstants.video003Path);
        item2.setBig_image_url("file:///android_asset/theme/img/bg_003.jpg");
        item2.setSmall_image_url("file:///android_asset/theme/img/bg_003_item.png");
        item2.setType(1);
        item2.setItem_name("DaDaDa");
        item2.setIndex(2);
        builtinThemes.add(item2);
    }

    /**
     * Replaces the local list with the DIY themes, each retyped to 3. These appear in
     * getLocalThemes but not in getAllThemes or getThemeGroups.
     */
    private void loadLocalThemes() {
        localThemes.clear();
        List<ThemesBean> list = DiyVideoRepository.getDiyThemes();
        for (ThemesBean bean : list) {
            bean.setType(3);
        }
        localThemes.addAll(list);
    }

    /**
     * Keeps only gifts whose resolved video path exists on disk; the others are left out. The
     * matches are built into a temporary list first and added in one step after the clear.
     */
    private void loadDownloadedGifts() {
        giftThemes.clear();
        Context context = this.context;
        List<GiftBean> giftBeans = GiftListManager.getInstance(context).getAllGifts();
        List<ThemesBean> themesBeanList = new ArrayList<>();
        if (giftBeans != null && giftBeans.size() > 0) {
            for (GiftBean gift : giftBeans) {
                String path = PathUtils.resolvePath(gift.getVideoUrl(), gift.getType());
                if (path != null && new File(path).exists()) {
                    ThemesBean bean = new ThemesBean();
                    bean.setVideo_url(gift.getVideoUrl());
                    bean.setItem_name(gift.getName());
                    bean.setSmall_image_url(gift.getSmallImg());
                    bean.setBig_image_url(gift.getBigImg());
                    bean.setType(5);
                    themesBeanList.add(bean);
                }
            }
        }
        giftThemes.addAll(themesBeanList);
    }

    /**
     * Three cases. If gifts are already known, they are filtered now. If the gift system is ready
     * but empty, the list is reloaded through refreshGiftsWhenReady. Otherwise a listener waits
     * for the first load, or on an update hands off to refreshGiftsWhenReady before removing
     * itself.
     */
    private void loadGifts() {
        List<GiftBean> gifts = GiftListManager.getInstance(context).getAllGifts();
        if (gifts != null && gifts.size() > 0) {
            loadDownloadedGifts();
        } else {
            if (BaseApplication.isGiftReady()) {
                refreshGiftsWhenReady();
            } else {
                BaseApplication.addGiftListener(new BaseApplication.GiftListener() {
                    @Override
                    public void onGiftLoaded() {
                        BaseApplication.removeGiftListener(this);
                        loadDownloadedGifts();
                    }

                    @Override
                    public void onGiftUpdated(boolean isUpdate) {
                        refreshGiftsWhenReady();
                        BaseApplication.removeGiftListener(this);
                    }
                });
            }
        }
    }

    // 向接口请求云端配置，或从本地缓存读取
    private void requestThemes() {
        fetchThemeConfig();
    }

    /**
     * Lazily creates the singleton under the class lock. The context passed on later calls is
     * ignored.
     */
    public static ThemeRepository getInstance(Context context) {
        synchronized (ThemeRepository.class) {
            if (instance == null) instance = new ThemeRepository(context);
            return instance;
        }
    }

    /**
     * Sends the config request with 1 when NetApiCache already holds a cache for the URL and 0
     * when it does not. Returns false only for a null context or an exception thrown while the
     * request is made.
     */
    private boolean saveDiversionFlag(Context context, NetApiCache api) {
        if (context == null) return false;
        try {
            if(api.hasCache(context, AppConstants.groupFlashVideoUrl)){
                api.request(context, AppConstants.groupFlashVideoUrl, 1);
            }else{
                api.request(context, AppConstants.groupFlashVideoUrl, 0);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True only when the network is up and the remote config looks unusable, meaning there are no
     * groups or at least one is empty. With two groups of 4 and 0 themes it returns true; when
     * offline it is always false.
     */
    public boolean isReady() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (themeGroups.size() < 1)
                return true;
            else {
                for (ThemesList group : themeGroups) {
                    if (group.getThemes().size() == 0)
                        return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Local sources are reloaded synchronously, while the gift and remote steps may finish later
     * through listeners or network callbacks.
     */
    public void reloadAll() {
        loadBuiltinThemes();
        loadLocalThemes();
        loadGifts();
        requestThemes();
    }

    /**
     * Returns at once if a fetch is already running. Otherwise it uses the cached config while
     * NetApiCache reports it unexpired, and makes a network request once it has expired.
     */
    public void fetchThemeConfig() {
        if (loading) return;
        loading = true;
        if (context == null) return;
        final NetApiCache api = new NetApiCache(context);
        api.setCallback(new NetApiCache.NetApiCallback() {
            @Override
            public void onFailure() {
                // A failure resets the max age to 0, and the error tells listeners whether the
                // device currently has a network.
                api.setMaxAge(
                        context, AppConstants.groupFlashVideoUrl, 0L);
                if (loadListener != null) {
                    loadListener.onError(NetworkUtil.isNetworkAvailable(context));
                }
                loading = false;
            }

            @Override
            public void onSuccess(String response) {
                // A successful response keeps the cache for 86400000 ms, which is one day.
                api.setMaxAge(
                        context, AppConstants.groupFlashVideoUrl, 86400000L);
                // applyResponse already notifies loadListener on success or parse failure. An
                // empty response notifies only once, from this callback.
                applyResponse(response);
                if (loadListener != null && TextUtils.isEmpty(response)) {
                    loadListener.onSuccess();
                }
                loading = false;
            }
        });

        // The cache path runs synchronously on the calling thread, so listeners are notified
        // before this method returns.
        if (!api.isExpired(context, AppConstants.groupFlashVideoUrl)) {
            String response = api.getCache(AppConstants.groupFlashVideoUrl);
            applyResponse(response);
            if (loadListener != null && TextUtils.isEmpty(response)) {
                loadListener.onSuccess();
            }
            loading = false;
        } else {
            saveDiversionFlag(context, api);
        }
    }

    /**
     * The listener stays registered after the fetch, so it also hears later loads until
     * removeListener is called.
     */
    public void fetchThemeConfigWithListener(ThemeLoadListener listener) {
        if (listener != null) addListener(listener);
        fetchThemeConfig();
    }

    public void removeListener(ThemeLoadListener listener) {
        listeners.remove(listener);
    }

    public void addListener(ThemeLoadListener listener) {
        listeners.add(listener);
    }

    /**
     * Writes the backdated request time for the config URL and then reloads every source.
     */
    public void refreshThemes() {
        saveRequestTime(context, AppConstants.groupFlashVideoUrl, 86400000L);
        reloadAll();
    }

    public void reloadLocalThemes() {
        loadLocalThemes();
    }

    /**
     * Built-ins first, then gifts on disk, then the themes of the first remote category; local DIY
     * themes and later categories are left out. Each call returns a new list and clears the
     * diverted flag.
     */
    public List<ThemesBean> getAllThemes() {
        final List<ThemesBean> themesBeanList = new ArrayList<>(builtinThemes);
        themesBeanList.addAll(giftThemes);
        diverted = false;
        if (themeGroups.size() > 0) {
            List<ThemesBean> themes = themeGroups.get(0).getThemes();
            if (themes.size() > 0) {
                themesBeanList.addAll(themes);
            }
        }
        return themesBeanList;
    }

    public List<ThemesBean> getLocalThemes() {
        final List<ThemesBean> list = new ArrayList<>(localThemes);
        return list;
    }

    /**
     * The live list that parseThemeJson clears and refills, not a copy.
     */
    public List<ThemesBean> getOutsideThemes() {
        return outsideThemes;
    }

    /**
     * Returns the first theme, in getAllThemes order, whose resolved video path equals key, or
     * null if none matches. Key must be non-null, since equals is called on it.
     */
    public ThemesBean findThemeByKey(String key) {
        final List<ThemesBean> themesBeanList = getAllThemes();
        ThemesBean bean = null;
        for (ThemesBean theme : themesBeanList) {
            String currentKey = PathUtils.resolvePath(theme.getVideo_url(), theme.getType());
            if (key.equals(currentKey)) {
                bean = theme;
                break;
            }
        }
        return bean;
    }

    /**
     * The first entry is always an "ALL" group built from the built-ins and gifts, plus the first
     * remote category when one exists. For example, 3 built-ins, 2 gifts and a first category of 5
     * give an ALL group of 10. The other categories are copied into new ThemesList objects, so
     * callers cannot change the stored groups.
     */
    public synchronized List<ThemesList> getThemeGroups() {
        List<ThemesList> themesLists = new ArrayList<>();
        ThemesList all = new ThemesList("ALL");
        all.getThemes().addAll(builtinThemes);
        all.getThemes().addAll(giftThemes);
        if (themeGroups.size() == 0) {
            themesLists.add(all);
        } else
            for (int i = 0; i < themeGroups.size(); i++) {
                ThemesList themesList = themeGroups.get(i);
                if (i == 0) {
                    themesList = all;
                    themesList.getThemes().addAll(themeGroups.get(0).getThemes());
                    themesLists.add(themesList);
                } else {
                    ThemesList item = new ThemesList(themesList.getCategory());
                    item.getThemes().addAll(themesList.getThemes());
                    themesLists.add(item);
                }
            }
        return themesLists;
    }

    /**
     * The returned position is in getAllThemes order. Any exception during the search is swallowed
     * and gives -1, the same as no match.
     */
    public int indexOfItem(String item) {
        try {
            List<ThemesBean> list = getAllThemes();
            for (ThemesBean bean : list) {
                // A theme with a null item name is skipped, and the search goes on.
                if (bean.getItem_name() != null && bean.getItem_name().equals(item)) return list.indexOf(bean);
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * The index refers to the raw remote categories, not to getThemeGroups, where 0 is the merged
     * ALL group. An index too large gives an empty list, and a negative index makes
     * themeGroups.get throw.
     */
    public List<ThemesBean> getGroupThemes(int groupIndex) {
        if (themeGroups.size() > groupIndex) {
            final ThemesList list = themeGroups.get(groupIndex);
            final List<ThemesBean> themesBeans = list.getThemes();
            return new ArrayList<>(themesBeans);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Sets the flag and then reloads gifts. getAllThemes clears the flag again.
     */
    public void startDiversion() {
        diverted = true;
        loadGifts();
    }

    public boolean isDiverted(){
        return diverted;
    }
}
