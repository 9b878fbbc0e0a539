/*
 * Drives the DIY hub activity under Robolectric. A ThemeAdapter tile launches the hub. Its
 * ViewPager switches between a device-video page (0) and a my-DIY page (1), and the my-DIY page
 * lists saved videos whose cells open a preview and host ExoPlayer views. The helpers start the
 * hub with storage and video permissions granted, select a page and idle the main looper past the
 * page's delayed refresh, lay out the page's RecyclerView so its cells get bound, and treat a
 * player as released once its playback thread has exited. Tests that need a saved DIY video get it
 * from DiyThemePreviewActivityTest.savedDiyVideo() before the hub is built.
 */
package com.video.light.best.callflash.ui;

import static com.video.light.best.callflash.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivityTest;
import com.video.light.best.callflash.theme.ThemeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The DIY tile opens the hub; the my-DIY page lists the saved DIY videos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class DiyActivityTest {

    private static DiyActivity startHub(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity is built. setup() then runs it through
        // create, start and resume. The intent is passed through unchanged, so a caller can replay
        // the exact intent a tile started.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_VIDEO);
        return Robolectric.buildActivity(DiyActivity.class, intent).setup().get();
    }

    /** The page fragment after the pager shows it and its delayed refresh (100 ms) has run. */
    private static <T extends Fragment> T showPage(DiyActivity hub, int page, Class<T> type) {
        hub.selectPage(page);
        // 200 ms of virtual main-looper time is twice the 100 ms refresh delay, so the refresh has
        // already run when the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        // The page is looked up by type among all attached fragments, not by pager index. The
        // first match wins, and an AssertionError names the type when nothing matches.
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void diyTile_opensTheHubOnTheDeviceVideoPage() {
        // A bare FragmentActivity is enough to host the adapter, and its shadow records the
        // activity the tile starts.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThemeAdapter adapter = new ThemeAdapter(home, new ArrayList<ThemesBean>());
        RecyclerView grid = new RecyclerView(home);
        grid.setLayoutManager(new GridLayoutManager(home, 2));
        // Only a holder is created for the view type the adapter reports at position 2, where the
        // DIY tile sits. No data is bound to it, yet its click must still start DiyActivity.
        ThemeAdapter.ThemeViewHolder tile = adapter.onCreateViewHolder(grid, adapter.getItemViewType(2));
        tile.itemView.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DiyActivity.class.getName(), started.getComponent().getClassName());

        // The very intent the tile started is replayed into a real hub. The hub must open on page
        // 0, with that page's VideoListFragment resumed.
        DiyActivity hub = startHub(started);
        ViewPager pager = hub.findViewById(R.id.diy_pager);
        assertEquals(0, pager.getCurrentItem());
        Fragment shown = hub.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shown instanceof VideoListFragment);
        assertTrue(shown.isResumed());
    }

    @Test
    public void myDiyPage_listsTheSavedVideoAsDiy0_andOpensItsPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The video is saved before the hub starts, so the my-DIY page lists exactly one entry.
        String video = DiyThemePreviewActivityTest.savedDiyVideo();

        DiyActivity hub = startHub(new Intent(app, DiyActivity.class));
        RecyclerView list = laidOutList(showPage(hub, 1, ThemeDiyFragment.class));
        assertEquals(1, list.getAdapter().getItemCount());
        View cell = list.getChildAt(0);
        // The first saved video's cell is expected to be titled DIY-0.
        assertEquals("DIY-0", ((TextView) cell.findViewById(R.id.title)).getText().toString());

        cell.performClick();
        Intent preview = shadowOf(hub).getNextStartedActivity();
        assertEquals(DiyThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the theme as a parcelable extra under "theme". Its video URL must
        // be the saved path, and its type must be 3, the same value the next test passes to
        // setApplyingUriPath.
        ThemesBean theme = preview.getParcelableExtra("theme");
        assertEquals(video, theme.getVideo_url());
        assertEquals(3, theme.getType());
    }

    @Test
    public void leavingAndReopeningMyDiy_playsOnANewPlayer_andReleasesEachOldOne() throws Exception {
        String video = DiyThemePreviewActivityTest.savedDiyVideo();
        // This marks the saved video as the theme being applied, with type 3. The first cell's
        // player view is then expected to hold a player.
        BaseApplication.setApplyingUriPath(video, 3);
        DiyActivity hub = startHub(new Intent(RuntimeEnvironment.getApplication(), DiyActivity.class));
        PlayerView shown = playerView(showPage(hub, 1, ThemeDiyFragment.class));
        ExoPlayer first = (ExoPlayer) shown.getPlayer();
        assertNotNull(first);

        // Leaving the page must release the first player. waitFor polls because the playback
        // thread ends asynchronously.
        showPage(hub, 0, VideoListFragment.class);
        waitFor(() -> released(first));
        // back on the page the theme plays at once, then the delayed refresh rebuilds the list
        hub.selectPage(1);
        // shown is the old cell's view, read right after selecting the page and before any idling,
        // so the new player is attached to it at once.
        ExoPlayer second = (ExoPlayer) shown.getPlayer();
        assertNotNull(second);
        assertNotSame(first, second);
        // After the delayed refresh the list is rebuilt with new cells. The player left on the old
        // view must be released, while the rebuilt cell's player stays alive.
        PlayerView rebuilt = playerView(showPage(hub, 1, ThemeDiyFragment.class));
        waitFor(() -> released(second));
        assertFalse(released((ExoPlayer) rebuilt.getPlayer()));
    }

    @Test
    public void closingTheHubWithinTheRefreshDelay_doesNotCrash() throws Exception {
        DiyThemePreviewActivityTest.savedDiyVideo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        // The hub is built with the default intent and only READ_MEDIA_VIDEO granted.
        ActivityController<DiyActivity> hub = Robolectric.buildActivity(DiyActivity.class).setup();
        hub.get().selectPage(1);
        // The hub is destroyed before the 100 ms refresh runs. Idling 200 ms afterwards fires that
        // pending refresh against a destroyed activity, and the test passes as long as nothing
        // throws.
        hub.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    /** The my-DIY page's list, laid out so that its cells are bound. */
    private static RecyclerView laidOutList(ThemeDiyFragment page) {
        // The page view's first child is cast to RecyclerView. With no saved videos that child is
        // a TextView instead (see the empty-page test), and this cast would throw.
        RecyclerView list = (RecyclerView) ((ViewGroup) page.getView()).getChildAt(0);
        // An explicit measure and layout at 720x1280 makes the list create and bind its visible
        // cells, so getChildAt(0) returns the first cell.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** The player view of the first cell. */
    private static PlayerView playerView(ThemeDiyFragment page) {
        return laidOutList(page).getChildAt(0).findViewById(R.id.player_view);
    }

    /** A released player has quit its playback thread. */
    private static boolean released(ExoPlayer player) {
        // Releasing a player stops its playback looper. isAlive turns false only after the thread
        // has finished, which is why callers wrap this check in waitFor.
        return !player.getPlaybackLooper().getThread().isAlive();
    }

    @Test
    public void emptyMyDiyPage_tapGoesToTheDeviceVideos() {
        // No video is saved in this test, so the my-DIY page shows its empty-state text instead of
        // a list.
        DiyActivity hub = startHub(new Intent(RuntimeEnvironment.getApplication(), DiyActivity.class));
        ThemeDiyFragment page = showPage(hub, 1, ThemeDiyFragment.class);
        ViewPager pager = hub.findViewById(R.id.diy_pager);
        assertEquals(1, pager.getCurrentItem());
        View empty = ((ViewGroup) page.getView()).getChildAt(0);
        assertTrue(empty instanceof TextView);
        // Tapping the empty-state text must switch the pager back to page 0, the device videos.
        empty.performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
