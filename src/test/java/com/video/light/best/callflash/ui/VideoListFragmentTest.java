/*
 * Checks the device-video page of DiyActivity. It fills a FakeMediaStore video table through the
 * content resolver with a path, duration and date added for each row. The test reads the
 * RecyclerView of the hub's first fragment once it has items and lays it out at 720 x 1280 so that
 * cells exist to click. The tests check that rows without a duration are dropped and that clips
 * under 3 s only show a toast. They also check that other clips open VideoEditorActivity with a
 * VideoBean carrying the path and duration, and that two quick clicks start only one editor.
 */
package com.video.light.best.callflash.ui;

import static com.video.light.best.callflash.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.bean.VideoBean;

import org.obvivex.lib.sysphotoselector.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The device-video page of the DIY hub lists MediaStore videos; clips under 3 s are refused. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class VideoListFragmentTest {

    @Test
    public void shortClipIsRefused_otherOpensTheEditor() throws Exception {
        Application app = grantedApp();
        // the device's video table: an 8 s clip, a 2 s clip and a broken entry without duration
        FakeMediaStore.install();
        addVideo(app, "/sdcard/DCIM/Camera/long.mp4", 8000L, 1700000000L);
        addVideo(app, "/sdcard/DCIM/Camera/short.mp4", 2000L, 1700000100L);
        addVideo(app, "/sdcard/DCIM/Camera/broken.mp4", 0L, 1700000200L);
        // The hub is set up only after the rows are inserted, so its first query already sees all
        // three.
        DiyActivity hub = Robolectric.buildActivity(DiyActivity.class).setup().get();
        RecyclerView list = laidOutVideoList(hub);
        // The entry without a duration is left out.
        assertEquals(2, list.getAdapter().getItemCount());

        // Position 1 holds the 2 s clip. Clicking it must show the toast and start nothing.
        list.getChildAt(1).performClick();
        assertEquals("Sorry! Video with duration less of 3 seconds is not supported", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());

        // Position 0 holds the 8 s clip, which is long enough to open the editor.
        list.getChildAt(0).performClick();
        Intent editor = shadowOf(hub).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets the clip as a VideoBean in the "video" extra, with the path as its name
        // and the duration in ms.
        VideoBean video = editor.getParcelableExtra("video");
        assertEquals("/sdcard/DCIM/Camera/long.mp4", video.getName());
        assertEquals(8000L, video.getDuration());
    }

    @Test
    public void aMinuteLongClip_showsWholeMinutes_andADoubleTapOpensOneEditor() throws Exception {
        Application app = grantedApp();
        FakeMediaStore.install();
        addVideo(app, "/sdcard/DCIM/Camera/minute.mp4", 60000L, 1700000000L);
        DiyActivity hub = Robolectric.buildActivity(DiyActivity.class).setup().get();
        RecyclerView list = laidOutVideoList(hub);
        View cell = list.getChildAt(0);
        // A 60000 ms clip shows as "01:00 ", so whole seconds carry into minutes instead of
        // reading "00:60". The text keeps a trailing space.
        assertEquals("01:00 ", ((TextView) cell.findViewById(R.id.duration)).getText().toString());

        cell.performClick();
        // The second click comes right after the first without the looper running in between.
        cell.performClick();
        assertEquals(VideoEditorActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Only one editor intent was queued, so a second read finds nothing.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    private static Application grantedApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Both the older storage permissions and READ_MEDIA_VIDEO are granted, so the list's
        // permission check passes whichever one it asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_VIDEO);
        return app;
    }

    /** The hub's first page, once its list has loaded, laid out on a 720 x 1280 screen. */
    private static RecyclerView laidOutVideoList(DiyActivity hub) throws Exception {
        Fragment page = hub.getSupportFragmentManager().getFragments().get(0);
        // The fragment's root view is expected to hold the RecyclerView as its first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) page.getView()).getChildAt(0);
        // The list is filled asynchronously, so the test waits for the adapter to report items
        // before laying it out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // After measuring and laying out at a fixed size, getChildAt returns cell views that can
        // be clicked.
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static void addVideo(Application app, String path, long durationMs, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        // Each call inserts one row into the fake video table through the normal content resolver.
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
