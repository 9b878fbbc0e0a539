/*
 * Checks how NorratecAdManager loads its ad units. init fetches them from the local content
 * server, JsonCache keeps the raw JSON in an md5-named file, and a stamp in the "net_api_max_age"
 * preferences decides whether a later start reads that file or fetches again. newProcess resets
 * the singletons between simulated starts, and initAndWait, also used by AdActionDispatcherTest,
 * returns a loaded unit. The tests cover a fresh fetch, a cached restart, a restart with the stamp
 * pushed 13 h back, a failed fetch, lookup by unit id, and the zero-padded hex keys.
 */
package com.norratec.recommend.libpicsjoinad;

import static com.video.light.best.callflash.TestSupport.waitFor;
import static com.video.light.best.callflash.TestSupport.resetSingletons;
import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.norratec.recommend.libpicsjoinad.bean.NorratecAdData;
import com.norratec.recommend.libpicsjoinad.net.JsonCache;
import com.norratec.recommend.libpicsjoinad.util.download.AppExecutors;
import com.norratec.recommend.libpicsjoinad.util.download.task.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import server.ContentServer;
import server.TestContentServer;

/** Ad units fetched from the (local) ad server at start, cached for 12 h. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NorratecAdManagerTest {
    /**
     * The unit id passed to init and looked up by findAdUnit; the served JSON must hold a unit
     * with this id.
     */
    static final String UNIT = "diyGalleryBanner";
    /**
     * The cache and expiry keys the tests read directly; if they differ from the keys the manager
     * uses, the checks look at the wrong entries.
     */
    private static final String JSON_KEY = "key_picsjoinad_json";
    private static final String EXPIRES_KEY = "key_picsjoinad_expires";

    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        newProcess();
        context = RuntimeEnvironment.getApplication();
        server = TestContentServer.start();
    }

    @After
    public void tearDown() {
        // Tests that stop the server themselves set it to null, so it is not stopped a second time
        // here.
        if (server != null) {
            server.stop();
        }
    }

    /** Drops the module's singletons, as a new start of the app would. */
    public static void newProcess() throws Exception {
        // Each listed class must declare a static field named instance; resetSingletons throws
        // NoSuchFieldException for any class that does not.
        resetSingletons(NorratecAdManager.class, JsonCache.class, DownloadManager.class,
                AppExecutors.MainThreadExecutor.class);
    }

    static NorratecAdData.NorratecAdDataUnit initAndWait(Context context) throws Exception {
        // init returns before the fetch lands, so the unit is polled for; waitFor fails the test
        // if it has not appeared after 10 s.
        NorratecAdManager.getInstance().init(context, new String[]{UNIT});
        waitFor(() -> NorratecAdManager.getInstance().findAdUnit(UNIT) != null);
        return NorratecAdManager.getInstance().findAdUnit(UNIT);
    }

    @Test
    public void initFetchesAdUnitsFromTheServerAndCachesThem() throws Exception {
        NorratecAdData.NorratecAdDataUnit unit = initAndWait(context);

        assertEquals(2, unit.getAdinfo().size());
        JsonCache cache = JsonCache.getInstance(context);
        // The cache file sits in the app cache dir under .norratec/<package>/json/, named by the
        // md5 key plus ".0".
        File cached = new File(context.getCacheDir(),
                ".norratec/" + context.getPackageName() + "/json/" + cache.md5Key(JSON_KEY) + ".0");
        assertTrue(cached.isFile());
        // Matches the raw JSON with the served spacing: a colon followed by exactly one space.
        assertTrue(cache.get(JSON_KEY).contains("\"ad_unit_id\": \"" + UNIT + "\""));
        assertFalse(cache.isExpired(context, EXPIRES_KEY));
    }

    @Test
    public void aSecondStartWithin12HoursReadsTheCacheNotTheServer() throws Exception {
        initAndWait(context);
        // Any fetch on the next start would now fail, so only the cache can supply the unit; the
        // null keeps tearDown from stopping the server again.
        server.stop();
        server = null;

        newProcess();
        NorratecAdManager.getInstance().init(context, new String[]{UNIT});

        // parsed at once from the cache, with no server to ask
        assertNotNull(NorratecAdManager.getInstance().findAdUnit(UNIT));
    }

    @Test
    public void aStartAfter12HoursFetchesAgain() throws Exception {
        initAndWait(context);
        // 13 * 60 * 60 * 1000 = 46,800,000 ms, one hour past the 12 h max age, kept as a long for
        // putLong.
        long thirteenHours = 13L * 60 * 60 * 1000;
        // Pushes the stored fetch time (the key with "_now" appended) 13 h back. commit writes
        // synchronously, so the isExpired check right after already sees it.
        context.getSharedPreferences("net_api_max_age", Context.MODE_PRIVATE).edit()
                .putLong(EXPIRES_KEY + "_now", System.currentTimeMillis() - thirteenHours).commit();
        assertTrue(JsonCache.getInstance(context).isExpired(context, EXPIRES_KEY));

        newProcess();
        NorratecAdManager.getInstance().init(context, new String[]{UNIT});
        // With the cache expired, nothing is parsed at once, so the unit stays absent until the
        // new fetch lands.
        assertNull(NorratecAdManager.getInstance().findAdUnit(UNIT));
        waitFor(() -> NorratecAdManager.getInstance().findAdUnit(UNIT) != null);
        // The fresh fetch renews the stamp, so the cache counts as current again.
        assertFalse(JsonCache.getInstance(context).isExpired(context, EXPIRES_KEY));
    }

    @Test
    public void aFailedFetchLeavesTheCacheExpiredForTheNextStart() throws Exception {
        server.stop();
        server = null;

        NorratecAdManager.getInstance().init(context, new String[]{UNIT});
        // init stores 12 h; the failure callback then sets the max age to 0
        waitFor(() -> JsonCache.getInstance(context).isExpired(context, EXPIRES_KEY));
        // The failed fetch leaves no data behind, so the lookup still gives null.
        assertNull(NorratecAdManager.getInstance().findAdUnit(UNIT));
    }

    @Test
    public void findAdUnitMatchesTheUnitId() throws Exception {
        // Before init, the lookup gives null instead of throwing.
        assertNull(NorratecAdManager.getInstance().findAdUnit(UNIT));
        initAndWait(context);
        assertEquals(UNIT, NorratecAdManager.getInstance().findAdUnit(UNIT).getAd_unit_id());
        // An id that is not in the served data also gives null.
        assertNull(NorratecAdManager.getInstance().findAdUnit("otherBanner"));
    }

    @Test
    public void cacheAndDownloadKeysAreZeroPaddedMd5Hex() {
        // md5("a") starts with a 0x0c byte: the leading zero must stay
        assertEquals("0cc175b9c0f1b6a831c399e269772661", JsonCache.getInstance(context).md5Key("a"));
        // Each helper builds its own hex string, so both are checked with the same input and the
        // same 32-character result.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", DownloadManager.md5Key("a"));
    }
}
