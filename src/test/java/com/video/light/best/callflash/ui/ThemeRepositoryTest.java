/*
 * Checks how ThemeRepository loads the theme catalogue from a local content server, caches it, and
 * parses the returned JSON. Each test starts its own server and resets the singleton so it gets a
 * new repository. Every load goes through loadAfter, which registers a listener, runs reloadAll,
 * fetchThemeConfig or refreshThemes, and then runs the main looper until the first success or
 * error callback arrives. The tests then check the resulting tabs, the max age stored for the
 * groups URL in the "net_api_max_age" preferences, and how missing keys, empty groups and a zero
 * status are handled.
 */
package com.video.light.best.callflash.ui;

import static com.video.light.best.callflash.TestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.bean.ThemesList;
import com.video.light.best.callflash.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.video.light.best.callflash.base.ShadowBaseApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ContentServer;
import server.TestContentServer;

/** The theme catalogue from the content server, its 24 h cache and the JSON it tolerates. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class ThemeRepositoryTest {
    @BeforeClass
    public static void pointAppAtServer() throws Exception {
        // before the app starts, so its URL constants take the local server
        TestContentServer.baseUrl();
    }

    /**
     * Path of the groups request below the server root. The JSON tests write their own response
     * file at this path inside a temporary folder and pass that folder to TestContentServer.start.
     */
    private static final String GROUPS_PATH = "/Material_library/public/V1/CallFlashNew/getGroupFlashVideo";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Stays null until a test starts a server. It is set back to null by a test that stops the
     * server itself, so tearDown only stops a server that is still running.
     */
    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestContentServer.pointCatalogueAtServer();
        // Clears the singleton kept by the previous test, so getInstance below builds a repository
        // with no loaded groups and no listeners. Without this, cache state would leak from one
        // test into the next.
        resetSingletons(ThemeRepository.class);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void reloadAll_listsBuiltinsAndServerGroupsAsTabs() throws Exception {
        server = TestContentServer.start();
        ThemeRepository repository = ThemeRepository.getInstance(context);
        // Passing true selects reloadAll, which produces the built-in tab as well as the server
        // groups.
        List<String> results = load(repository, true);

        assertTrue(results.contains("success"));
        List<ThemesList> groups = repository.getThemeGroups();
        List<String> names = new ArrayList<>();
        for (ThemesList group : groups) names.add(group.getCategory());
        // The "ALL" tab comes first, followed by the server's groups in their served order.
        assertEquals("[ALL, Love, Cool]", names.toString());
        List<String> all = titles(groups.get(0).getThemes());
        // The first three entries are the built-in themes and the server themes follow them. That
        // is why index 3 below is the first server theme.
        assertEquals("[Love, Marquee, DaDaDa, Aurora, Neon Ring, Heart Beat, Rainbow]", all.toString());
        assertEquals("[Heart Beat, Starlight]", titles(groups.get(1).getThemes()).toString());
        ThemesBean aurora = groups.get(0).getThemes().get(3);
        assertEquals(4, aurora.getType());
        // The video URL comes back absolute, prefixed with the local server's base URL.
        assertEquals(TestContentServer.baseUrl() + "/media/theme/aurora.mp4", aurora.getVideo_url());
        assertEquals("Aurora", repository.getOutsideThemes().get(0).getItem_name());
        // 86400000 ms is 24 h. It is stored under the groups URL with "_max_age" appended.
        assertEquals(86400000L, maxAgePrefs().getLong(AppConstants.groupFlashVideoUrl + "_max_age", -1));
    }

    @Test
    public void cacheWithinMaxAge_isUsedWithoutServer_andExpiredCacheGoesToNetwork() throws Exception {
        server = TestContentServer.start();
        ThemeRepository repository = ThemeRepository.getInstance(context);
        // This first load fills the cache and records the 24 h max age.
        load(repository, false);
        server.stop();
        // Setting the field to null stops tearDown from stopping the already stopped server a
        // second time.
        server = null;

        List<String> cached = load(repository, false);
        assertEquals("success", cached.get(0));
        // The three tabs are rebuilt from the cache alone, because no server is running.
        assertEquals(3, repository.getThemeGroups().size());

        // refreshThemes marks the entry expired, so the request goes out and fails: max age drops to 0
        List<String> expired = loadAfter(repository, repository::refreshThemes);
        assertEquals("error", expired.get(0));
        // The failed request leaves 0 as the stored max age, so a later load cannot use the old
        // cache.
        assertEquals(0L, maxAgePrefs().getLong(AppConstants.groupFlashVideoUrl + "_max_age", -1));
    }

    @Test
    public void jsonWithMissingKeys_keepsDefaultsAndDropsEmptyGroups() throws Exception {
        File data = tmp.newFolder("data");
        File file = new File(data, GROUPS_PATH);
        file.getParentFile().mkdirs();
        // The response has three groups. "Only" has two materials, one with only a name and one
        // with is_free 0 and like 7. "NoConf" has no conf, and the third group has an empty
        // material list and no name. Only "Only" is expected to survive.
        Files.write(file.toPath(), ("{\"status\":1,\"data\":[{\"name\":\"Only\",\"conf\":{\"material\":["
                + "{\"item_name\":\"Bare\"},{\"item_name\":\"Paid\",\"is_free\":0,\"like\":7}]}},"
                + "{\"name\":\"NoConf\"},{\"conf\":{\"material\":[]}}]}").getBytes(StandardCharsets.UTF_8));
        server = TestContentServer.start(data);
        ThemeRepository repository = ThemeRepository.getInstance(context);
        load(repository, false);

        List<ThemesList> groups = repository.getThemeGroups();
        assertEquals(1, groups.size());
        List<ThemesBean> themes = repository.getGroupThemes(0);
        assertEquals(2, themes.size());
        ThemesBean bare = themes.get(0);
        // The keys missing from "Bare" fall back to defaults: is_free 1, is_voice 0 and a null
        // video URL.
        assertEquals(1, bare.getIs_free());
        assertEquals(0, bare.getIs_voice());
        assertEquals(null, bare.getVideo_url());
        assertEquals(0, themes.get(1).getIs_free());
        assertEquals(7, themes.get(1).getLike());
        // Once the callback has fired, the repository no longer reports a load in progress.
        assertFalse(repository.isLoading());
    }

    @Test
    public void statusZero_leavesNoServerGroups() throws Exception {
        File data = tmp.newFolder("zero");
        File file = new File(data, GROUPS_PATH);
        file.getParentFile().mkdirs();
        // Status 0 with an empty data array means the server contributes no groups.
        Files.write(file.toPath(), "{\"status\":0,\"data\":[]}".getBytes(StandardCharsets.UTF_8));
        server = TestContentServer.start(data);
        ThemeRepository repository = ThemeRepository.getInstance(context);
        load(repository, true);

        List<ThemesList> groups = repository.getThemeGroups();
        assertEquals(1, groups.size());
        assertEquals("ALL", groups.get(0).getCategory());
        // Only the "ALL" tab remains, holding just the three built-in themes.
        assertEquals(3, groups.get(0).getThemes().size());
    }

    private List<String> load(ThemeRepository repository, boolean all) throws Exception {
        // Passing true runs reloadAll and passing false runs fetchThemeConfig. Both report through
        // the same listener.
        return loadAfter(repository, all ? repository::reloadAll : repository::fetchThemeConfig);
    }

    /** Runs the action and waits for the first listener callback. */
    private List<String> loadAfter(ThemeRepository repository, Runnable action) throws Exception {
        final List<String> results = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        // Whichever callback fires first records "success" or "error" and releases the latch.
        ThemeRepository.ThemeLoadListener listener = new ThemeRepository.ThemeLoadListener() {
            @Override
            public void onSuccess() {
                results.add("success");
                latch.countDown();
            }

            @Override
            public void onError(boolean hasNetwork) {
                results.add("error");
                latch.countDown();
            }
        };
        // The listener is registered before the action runs, so a callback fired during run() is
        // not missed.
        repository.addListener(listener);
        action.run();
        long end = System.currentTimeMillis() + 10000;
        // The loop waits in 20 ms slices and runs the queued main-looper tasks in between, so
        // results posted to the main thread can be delivered. It gives up after 10 s.
        while (!latch.await(20, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removing the listener keeps later loads in the same test from adding entries to this
        // list.
        repository.removeListener(listener);
        // This fails when no callback arrived within the 10 s. The list is passed on only when it
        // holds a result.
        assertNotNull(results.isEmpty() ? null : results);
        return results;
    }

    private SharedPreferences maxAgePrefs() {
        // This is the preferences file where the repository stores each URL's max age.
        return context.getSharedPreferences("net_api_max_age", Context.MODE_PRIVATE);
    }

    private static List<String> titles(List<ThemesBean> themes) {
        List<String> names = new ArrayList<>();
        for (ThemesBean theme : themes) names.add(theme.getItem_name());
        return names;
    }
}
