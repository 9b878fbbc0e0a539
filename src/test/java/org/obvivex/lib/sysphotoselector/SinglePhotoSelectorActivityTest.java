/*
 * Fills the fake media store with ten real pictures, opens SinglePhotoSelectorActivity through a
 * subclass that records its messages, then taps all ten pictures in the grid. The first nine must
 * end up selected in the SelectionManager singleton. The tenth must be refused with exactly one
 * limit message. The subclass turns any single-pick or camera callback into a test failure.
 */
package org.obvivex.lib.sysphotoselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

/** In multi-pick mode, taps count picks in SelectionManager, at most 9 in all. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SinglePhotoSelectorActivityTest {
    /**
     * Holds the PNG files; JUnit deletes the folder after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Public and static, so Robolectric can create it as an activity.
     */
    public static class MultiPicker extends SinglePhotoSelectorActivity {
        /**
         * Collects showMessage text instead of showing it, so the test can count the messages.
         */
        final List<String> messages = new ArrayList<>();

        @Override
        public void showMessage(String message) {
            messages.add(message);
        }

        @Override
        public void onCameraPhotoResult(Uri uri) {
            // If any of these callbacks fires, the activity has left multi-pick mode, and the test
            // fails at once.
            throw new AssertionError("no camera here");
        }

        @Override
        public void onTakePictureFailed(String error) {
            throw new AssertionError(error);
        }

        @Override
        public void onPhotoPicked(Uri uri) {
            throw new AssertionError("multi mode hands nothing on");
        }

        @Override
        public void onPhotoItemSelected(Uri uri) {
            throw new AssertionError("multi mode hands nothing on");
        }
    }

    @Test
    public void tenthPickIsRefusedWithAMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the permission is already held when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clears rows left by earlier tests and registers the provider before the first insert.
        FakeMediaStore.install();
        for (int i = 0; i < 10; i++) {
            File png = FakeMediaStore.writePng(tmp.getRoot(), "p" + i + ".png", 8, 8);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, png.getPath());
            // All ten pictures share one bucket name, so they belong to a single album.
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        MultiPicker picker = Robolectric.buildActivity(MultiPicker.class).setup().get();
        // Runs queued main-thread work so that the grid is filled before it is read.
        ShadowLooper.idleMainLooper();
        GridView grid = picker.findViewById(R.id.photo_grid);
        assertEquals(11, grid.getAdapter().getCount()); // camera tile + 10 pictures

        // Position 0 is the camera tile, so the pictures sit at 1 to 10; the tenth tap is one past
        // the limit of 9.
        for (int position = 1; position <= 10; position++) {
            grid.performItemClick(null, position, position);
        }
        // getInstance returns a shared singleton, so the selections made by the taps are visible
        // here.
        SelectionManager selection = SelectionManager.getInstance();
        for (int position = 1; position <= 9; position++) {
            assertTrue(selection.isSelected(((ImageMediaItem) grid.getAdapter().getItem(position)).getPath()));
        }
        assertFalse(selection.isSelected(((ImageMediaItem) grid.getAdapter().getItem(10)).getPath()));
        // Exactly one message, coming from the one refused tap.
        assertEquals(1, picker.messages.size());
        assertEquals(picker.getString(R.string.photo_select_limit), picker.messages.get(0));
    }
}
