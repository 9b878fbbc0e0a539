/*
 * Checks saving and sharing on the photo result page. open() puts a 30x40 bitmap in
 * BitmapHolder.firstBitmap, builds the page with the extras it reads, and waits for the delayed
 * display. waitMain pumps the main looper in real time while saving runs on another thread.
 * savedPictures reads back what landed in DCIM/Camera. One test also calls BitmapSaver directly,
 * to check that two saves made within the same second both keep their files.
 */
package video.best.libstickercamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.bitmap.output.save.SaveDir;

import video.best.libstickercamera.R;
import video.best.libstickercamera.media.BitmapHolder;
import video.best.libstickercamera.media.BitmapSaver;

/** The photo result page saves the picture into DCIM/Camera and shares it through the class named in the extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateStickerPreviewActivityTest {

    /** The host names its home screen by subclassing. */
    public static class HostPreview extends TemplateStickerPreviewActivity {
        /**
         * The page starts this class after a save, as checked in the save test.
         */
        @Override
        public Class getHomeActivityClass() {
            return TemplateStickerPicActivity.class;
        }
    }

    private HostPreview open() {
        // The bitmap must be in the static holder before the activity is built. Its width, 30,
        // comes back later as the share intent's shareBmpWidth.
        BitmapHolder.firstBitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostPreview.class)
                .putExtra("ShareActivity", TemplateVideoPreviewActivity.class.getName())
                .putExtra("pic_ratio", 1.33f)
                .putExtra("time_state", "close");
        HostPreview preview = Robolectric.buildActivity(HostPreview.class, intent).setup().get();
        // The condition is always true, so this simply pumps the looper until 700 ms have passed.
        waitMain(() -> true, 700); // the picture is shown half a second after resume
        return preview;
    }

    /** Runs the main looper until the condition holds (the saver writes on its own thread). */
    private static void waitMain(java.util.function.BooleanSupplier done, long minMillis) {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 5000) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is honoured only after minMillis; with 0, the first pass on which it
            // holds ends the wait.
            if (System.currentTimeMillis() - start >= minMillis && done.getAsBoolean()) {
                return;
            }
            try {
                // The 20 ms sleep gives the saver's thread time to post its results to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static File[] savedPictures() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File[] files = dir.listFiles();
        // listFiles gives null when the folder does not exist, which is turned into an empty array
        // so the count reads 0.
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWritesANamedJpegToTheCameraFolderAndGoesHome() {
        HostPreview preview = open();
        Application app = RuntimeEnvironment.getApplication();

        preview.findViewById(R.id.img_save).performClick();
        waitMain(() -> preview.isFinishing(), 0);

        File[] saved = savedPictures();
        assertEquals(1, saved.length);
        // The expected name is IMG_, eight digits, an underscore, six digits and .jpg. The name is
        // passed as the failure message so a mismatch shows it.
        assertTrue(saved[0].getName(), saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(saved[0].length() > 0);
        assertEquals(app.getString(R.string.preview_save_done), ShadowToast.getTextOfLatestToast());
        assertEquals(TemplateStickerPicActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoSavesInOneSecond_keepBothPictures() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> saved = new ArrayList<>();
        for (int size : new int[]{10, 20}) {
            // The save is asynchronous; only onSaved records anything. An error leaves the list
            // short, the wait times out and the counts fail.
            BitmapSaver.saveBitmap(app, Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888), SaveDir.DCIM,
                    Bitmap.CompressFormat.JPEG, new BitmapSaver.SaveListener() {
                        @Override
                        public void onProgress(int percent) {
                        }

                        @Override
                        public void onSaved(String filePath, Uri uri) {
                            saved.add(filePath);
                        }

                        @Override
                        public void onError(Exception error) {
                        }
                    });
        }
        waitMain(() -> saved.size() == 2, 0);

        assertEquals(2, savedPictures().length);
        assertEquals(10, BitmapFactory.decodeFile(saved.get(0)).getWidth());
        // The paths are expected in the order the saves were made: the 10-pixel picture first,
        // then the 20-pixel one.
        assertEquals(20, BitmapFactory.decodeFile(saved.get(1)).getWidth());
    }

    @Test
    public void shareHandsTheSavedPictureToTheNamedShareScreen() {
        HostPreview preview = open();

        preview.findViewById(R.id.ly_share).performClick();
        // peekNextStartedActivity leaves the intent queued so getNextStartedActivity can take it
        // on the next line.
        waitMain(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 0);

        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(TemplateVideoPreviewActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("keyShareBmpPath");
        assertTrue(new File(path).isFile());
        // 30 is the width of the bitmap placed in the holder by open().
        assertEquals(30, share.getIntExtra("shareBmpWidth", 0));
    }
}
