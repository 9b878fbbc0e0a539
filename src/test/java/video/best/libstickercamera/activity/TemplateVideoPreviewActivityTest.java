/*
 * Checks that the video result page passes the recorded file on to the share screen and to the
 * gallery scanner. The test writes a small file named like a recording. It builds one page and
 * taps share, then checks the started intent. It builds a second page and taps save, then checks
 * the last broadcast, the screen started next and that the page finishes.
 */
package video.best.libstickercamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import video.best.libstickercamera.R;

/** The video result page hands the recorded file to the gallery scanner and to the share screen named in the extras. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateVideoPreviewActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The host names the screen that follows by subclassing. */
    public static class HostVideoPreview extends TemplateVideoPreviewActivity {
        /**
         * The page starts this class after a save, as the save check shows.
         */
        @Override
        public Class getNextActivityClass() {
            return TemplateStickerPicActivity.class;
        }
    }

    /**
     * Each call builds a new page. ShareVideoActivity names the class started on share; the other
     * extras give the video's path, its size of 180x320 and videoradio 0.
     */
    private HostVideoPreview open(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostVideoPreview.class)
                .putExtra("videopath", video.getPath())
                .putExtra("ShareVideoActivity", TemplateStickerPreviewActivity.class.getName())
                .putExtra("videoW", 180).putExtra("videoH", 320).putExtra("videoradio", 0);
        return Robolectric.buildActivity(HostVideoPreview.class, intent).setup().get();
    }

    @Test
    public void saveScansTheVideoIntoTheGalleryAndShareOpensTheNamedScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = tmp.newFile("VID_20260101_120000.mp4");
        // A few bytes are written so the file exists and is not empty; the test never plays it.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});

        HostVideoPreview share = open(video);
        share.findViewById(R.id.ly_share).performClick();
        // getNextStartedActivity removes the intent from the queue, so the later call sees only
        // the one started by save.
        Intent shareIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(TemplateStickerPreviewActivity.class.getName(), shareIntent.getComponent().getClassName());
        assertEquals(video.getPath(), shareIntent.getStringExtra("uri"));

        // A fresh page is used for saving, because a save finishes the page.
        HostVideoPreview save = open(video);
        save.findViewById(R.id.img_save).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, since others may have been sent before it.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(video), scan.getData());
        assertEquals(TemplateStickerPicActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(save.isFinishing());
    }
}
