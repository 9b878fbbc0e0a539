/*
 * Exercises the home screen's theme grid in Main2Activity against a local content server. Before
 * each test the catalogue is pointed at the server and the ThemeRepository singleton is reset. A
 * test starts the server only when it needs it, and loads the repository through loadRepository,
 * which blocks on a listener, before building the activity. Clicking a tile starts
 * ThemeGalleryActivity for a result, passing a bundle with a list of themes and the index of the
 * tapped one. Other tests cover the offline toast and reload alert, pull-to-refresh, the
 * applied-theme badge after a gallery result, and a launch intent that jumps to a named theme.
 */
package com.video.light.best.callflash.ui;

import static com.video.light.best.callflash.TestSupport.resetSingletons;
import static com.video.light.best.callflash.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.main.ThemeGalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.video.light.best.callflash.base.ShadowBaseApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ContentServer;
import server.TestContentServer;

/** The home grid lists built-ins and the server's groups; pull-to-refresh reloads; a tap opens the gallery. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class ThemeListFragmentTest {
    @BeforeClass
    public static void pointAppAtServer() throws Exception {
        // before the app starts, so its URL constants take the local server
        TestContentServer.baseUrl();
    }

    /**
     * Null in tests that keep the server down; tearDown stops it only when set.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test together with the singleton reset, so each test loads the
        // repository afresh.
        TestContentServer.pointCatalogueAtServer();
        resetSingletons(ThemeRepository.class);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void home_showsGroupsAsTabs_andATapOpensTheGalleryOnTheTheme() throws Exception {
        server = TestContentServer.start();
        loadRepository();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // The server's catalogue must give three tabs, with tab 1 reading Love.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Love", tabs.getTabAt(1).getText().toString());
        RecyclerView grid = home.findViewById(R.id.fragment_theme_recyclerview);
        // 3 built-ins + 4 themes of the first group + the DIY tile
        assertEquals(8, grid.getAdapter().getItemCount());

        // adapter position 4 is theme index 3 (the DIY tile sits at position 2): Aurora
        grid.scrollToPosition(4);
        // Scrolling only requests a layout. 100 ms of looper time lets that layout run, so
        // position 4 has a view holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(4);
        // The click goes to the item's root view, not to the holder's itemView.
        holder.itemView.findViewById(R.id.livestyle_item_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ThemeGalleryActivity.class.getName(), started.intent.getComponent().getClassName());
        // Masked to the low 16 bits because the recorded request code may carry bits above them,
        // as requests started from a fragment do. The low part must be 35.
        assertEquals(35, started.requestCode & 0xffff);
        Bundle bundle = started.intent.getBundleExtra("intent_bundle");
        ArrayList<ThemesBean> around = bundle.getParcelableArrayList("theme_beans_extra");
        // The tapped theme is found at main_theme_show_index in the passed list. That list holds 7
        // themes: the 8 grid items minus the DIY tile.
        assertEquals("Aurora", around.get(bundle.getInt("main_theme_show_index")).getItem_name());
        assertEquals(7, around.size());
    }

    @Test
    public void serverDown_showsBuiltinsAndToast_thenPullToRefreshLoadsTheServerThemes() throws Exception {
        // The server is not started, so the load fails and only the built-ins show.
        loadRepository();
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        RecyclerView grid = home.findViewById(R.id.fragment_theme_recyclerview);
        // waitFor is needed because the toast appears only after the failed request completes.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("the network is unstable. Please try again later...", ShadowToast.getTextOfLatestToast());
        // The grid holds 4 items: the 3 built-ins plus the DIY tile.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_reload_alert).getVisibility());

        // Once the server is running, a pull on the refresh layout must bring the grid up to 8
        // items.
        server = TestContentServer.start();
        View refresh = home.findViewById(R.id.fragment_theme_refresh_layout);
        pull(refresh);
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
    }

    @Test
    public void appliedTheme_isMarkedInTheGrid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The call permissions and a notification-listener entry for this package are set before
        // the home screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.Listener");
        server = TestContentServer.start();
        loadRepository();
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = home.findViewById(R.id.fragment_theme_recyclerview);
        // position 1 is the built-in Marquee; the first start applies Love (position 0)
        assertNotEquals(View.VISIBLE, appliedBadge(grid, 1));

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.livestyle_item_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        ThemeGalleryActivity gallery = Robolectric.buildActivity(ThemeGalleryActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        gallery.findViewById(R.id.apply_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // back on the home screen with the gallery's result
        shadowOf(home).receiveResult(started.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // Pause and resume make the home screen reload. The badge check then polls, idling 100 ms
        // of looper time per try, until position 1 shows the badge.
        controller.pause().resume();
        waitFor(() -> {
            // lets the list lay out again after the reload (frames run on the clock)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return appliedBadge(grid, 1) == View.VISIBLE;
        });
        // Only one tile carries the badge, so Love at position 0 must have lost it.
        assertNotEquals(View.VISIBLE, appliedBadge(grid, 0));
    }

    @Test
    public void diversionIntent_opensTheGalleryOnTheNamedTheme() throws Exception {
        server = TestContentServer.start();
        loadRepository();
        // These extras ask the home screen to jump to the theme named Aurora on start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("new_intent_action", "jump_diversion_position")
                .putExtra("position_diversion_jump_name", "Aurora");
        Main2Activity home = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();

        // The gallery is started during setup itself, with no click, and must open on Aurora.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ThemeGalleryActivity.class.getName(), started.intent.getComponent().getClassName());
        Bundle bundle = started.intent.getBundleExtra("intent_bundle");
        ArrayList<ThemesBean> around = bundle.getParcelableArrayList("theme_beans_extra");
        assertEquals("Aurora", around.get(bundle.getInt("main_theme_show_index")).getItem_name());
    }

    private static int appliedBadge(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // Returns -1 when the position has no view holder. Since -1 never equals View.VISIBLE,
        // callers read that as no badge.
        return holder == null ? -1 : holder.itemView.findViewById(R.id.livestyle_item_aplied_ic).getVisibility();
    }

    /**
     * Synthesizes a downward drag: DOWN at y=10, then MOVE every 40 px from 40 to 640 with event
     * time t+y, then UP at 640 at t+700. One second of looper time afterwards lets the refresh
     * start.
     */
    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 640; y += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 640, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void loadRepository() throws Exception {
        ThemeRepository repository = ThemeRepository.getInstance(RuntimeEnvironment.getApplication());
        // The latch turns the asynchronous load into a blocking call. Success and error both count
        // down, so a failed load (server down) returns normally and only the 10 s timeout fails
        // the test.
        final CountDownLatch latch = new CountDownLatch(1);
        final List<Boolean> done = new ArrayList<>();
        ThemeRepository.ThemeLoadListener listener = new ThemeRepository.ThemeLoadListener() {
            @Override
            public void onSuccess() {
                done.add(true);
                latch.countDown();
            }

            @Override
            public void onError(boolean hasNetwork) {
                done.add(false);
                latch.countDown();
            }
        };
        // The listener is added before reloadAll so a quick callback is not missed, and removed
        // afterwards so later loads don't reach this spent latch.
        repository.addListener(listener);
        repository.reloadAll();
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        repository.removeListener(listener);
    }

}
