package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.bean.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J15: the device-video page of the DIY hub lists MediaStore videos; clips under 3 s are refused. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class VideoListFragmentTest {

    /** The device's video table: an 8 s clip, a 2 s clip and a broken entry without duration. */
    public static class FakeMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/long.mp4", 8000L, 1700000000L});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/short.mp4", 2000L, 1700000100L});
            cursor.addRow(new Object[]{"/sdcard/DCIM/Camera/broken.mp4", 0L, 1700000200L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void shortClipIsRefused_otherOpensTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_VIDEO);
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        DiyActivity hub = Robolectric.buildActivity(DiyActivity.class).setup().get();
        Fragment page = hub.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = (RecyclerView) ((ViewGroup) page.getView()).getChildAt(0);
        for (int i = 0; i < 250 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The entry without a duration is left out.
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(1).performClick();
        assertEquals("Sorry! Video with duration less of 3 seconds is not supported", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());

        list.getChildAt(0).performClick();
        Intent editor = shadowOf(hub).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        VideoBean video = editor.getParcelableExtra("video");
        assertEquals("/sdcard/DCIM/Camera/long.mp4", video.getName());
        assertEquals(8000L, video.getDuration());
    }
}
