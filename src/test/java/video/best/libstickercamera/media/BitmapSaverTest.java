package video.best.libstickercamera.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.bitmap.output.save.SaveDir;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The photo path's savers: a shot goes to DCIM/Camera as a JPEG, and the captured picture is kept
 * in a file between screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapSaverTest {

    @After
    public void tearDown() {
        BitmapSaver.release();
    }

    @Test
    public void shotIsSavedIntoDcimCamera() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        final AtomicReference<String> saved = new AtomicReference<>();
        BitmapSaver.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, SaveDir.DCIM, Bitmap.CompressFormat.JPEG,
                new BitmapSaver.SaveListener() {
                    @Override
                    public void onProgress(int percent) {
                    }

                    @Override
                    public void onSaved(String filePath, Uri uri) {
                        saved.set(filePath);
                    }

                    @Override
                    public void onError(Exception error) {
                        throw new AssertionError(error);
                    }
                });
        for (int i = 0; i < 100 && saved.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File file = new File(saved.get());
        assertEquals(SaveDir.DCIM.getDirectory(), file.getParentFile());
        assertTrue(file.getName().startsWith("IMG_") && file.getName().endsWith(".jpg"));
        assertTrue(file.length() > 0);
    }

    @Test
    public void plainNameIsKeptInTheTempFolder() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        BitmapFileUtils.saveBitmap("camera_ori_img", bitmap);
        assertTrue(new File(System.getProperty("java.io.tmpdir"), "camera_ori_img").exists());
        Bitmap read = BitmapFileUtils.readBitmap("camera_ori_img");
        assertEquals(8, read.getWidth());
    }
}
