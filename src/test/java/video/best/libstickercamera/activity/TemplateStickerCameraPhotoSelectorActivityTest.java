/*
 * Checks that the photo selector lists the gallery's pictures and opens the host's editor with the
 * tapped one. The test first installs the fake media store and inserts two PNG rows, then builds a
 * selector subclass and idles the main looper so the listing finishes before the grid is read. A
 * tap on grid position 2 should start the editor named by getEditorActivity and finish the
 * selector. The picked picture also turns up in the static BitmapHolder.secondBitmap, which is how
 * the test checks its proportions.
 */
package video.best.libstickercamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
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

import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.sysphotoselector.FakeMediaStore;

import video.best.libstickercamera.R;
import video.best.libstickercamera.media.BitmapHolder;

/** The photo selector lists the gallery's pictures and hands the picked one to the host's editor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateStickerCameraPhotoSelectorActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The host names its editor (here the library's plain picture page) by subclassing. */
    public static class HostSelector extends TemplateStickerCameraPhotoSelectorActivity {
        /**
         * The selector uses the class returned here as the component of the intent it starts, as
         * the assertion on the started intent's class name shows.
         */
        @Override
        public Class getEditorActivity() {
            return TemplateStickerPicActivity.class;
        }
    }

    /**
     * Inserts a row with only the file path and the album name, through the application's content
     * resolver. FakeMediaStore.install must run before any insert.
     */
    private void putImage(Application app, File file, String album) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void listsTwoGalleryImagesAndOpensTheEditorWithThePickedOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The read permission is granted before the activity is built, so the listing can run
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FakeMediaStore.install();
        // The two pictures are 60x30 and 30x60; only the tall one gives the height/width ratio of
        // 60/30 = 2.0 checked below.
        File wide = FakeMediaStore.writePng(tmp.getRoot(), "wide.png", 60, 30);
        File tall = FakeMediaStore.writePng(tmp.getRoot(), "tall.png", 30, 60);
        putImage(app, wide, "Camera");
        putImage(app, tall, "Screenshots");

        Intent start = new Intent(app, HostSelector.class).putExtra("ShareActivity", "x.Share")
                .putExtra("whichActivity", "camera");
        HostSelector selector = Robolectric.buildActivity(HostSelector.class, start).setup().get();
        // Idling the main looper runs any loading work the activity posted during setup before the
        // grid's adapter is read.
        ShadowLooper.idleMainLooper();

        GridView grid = selector.findViewById(R.id.photo_grid);
        assertEquals(3, grid.getAdapter().getCount()); // camera tile + the two pictures
        assertTrue(((ImageMediaItem) grid.getAdapter().getItem(0)).isCameraItem());
        // Position 0 is the camera tile, so the pictures start at 1; this assertion pins the tall
        // picture at position 2.
        assertEquals(tall.getPath(), ((ImageMediaItem) grid.getAdapter().getItem(2)).getPath());

        // The arguments are the position and the id, both 2, so the tall picture is the one
        // picked.
        grid.performItemClick(null, 2, 2);

        Intent editor = shadowOf(selector).getNextStartedActivity();
        assertEquals(TemplateStickerPicActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getBooleanExtra("isFromAblum", false));
        // The ratio is the picked picture's height over its width: 60 / 30 = 2.0.
        assertEquals(2.0f, editor.getFloatExtra("pic_ratio", 0f), 0.01f);
        assertEquals(2.0f, BitmapHolder.secondBitmap.getHeight() / (float) BitmapHolder.secondBitmap.getWidth(), 0.01f);
        assertTrue(selector.isFinishing());
    }
}
