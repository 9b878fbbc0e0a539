/*
 * Checks VideoEditorActivity, which is opened with a VideoBean whose name is the video's path and
 * whose duration is in milliseconds. The first test gives the extractor shadow one fake video
 * track for the source path. It waits for the range label, presses apply, and then checks that the
 * single file in crop_video_cache holds exactly the track's sample bytes, is recorded in
 * DiyVideoRepository, and is handed to DiyThemePreviewActivity as a type 3 theme. The second test
 * checks that a 40 s video starts with a 15 s range.
 */
package com.video.light.best.callflash.ui;

import static com.video.light.best.callflash.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;
import android.widget.TextView;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.bean.VideoBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;
import com.video.light.best.callflash.util.DiyVideoRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** The editor trims the picked video into crop_video_cache, saves it and opens the DIY preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class VideoEditorActivityTest {


    /**
     * setup() creates, starts and resumes the activity, so its views and its thumbnail work start
     * before this returns.
     */
    private static VideoEditorActivity openEditor(String path, long durationMs) {
        VideoBean video = new VideoBean();
        video.setName(path);
        video.setDuration(durationMs);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEditorActivity.class).putExtra("video", video);
        return Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
    }

    @Test
    public void apply_trimsIntoCropCache_andOpensTheDiyPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String source = "/sdcard/DCIM/Camera/long.mp4";
        // The device's decoder sees one video track in the source.
        byte[] samples = new byte[4096];
        // The byte cast wraps every 256 entries, giving a repeating 0 to 255 pattern. The byte
        // comparison at the end therefore catches any truncation or reordering.
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) i;
        // The track is registered under the same path that openEditor later passes, at 180 x 320
        // in "video/avc".
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source), MediaFormat.createVideoFormat("video/avc", 180, 320), samples);

        VideoEditorActivity editor = openEditor(source, 8000);
        TextView range = editor.findViewById(R.id.current_range);
        // The range is reported once the thumbnails are read.
        waitFor(() -> range.getText().length() > 0);
        // An 8 s video is shorter than 15 s, so the initial range covers all of it. The label
        // carries a trailing space.
        assertEquals("00:08 ", range.getText().toString());

        editor.findViewById(R.id.apply).performClick();
        // The editor finishes only after the trimmed file is saved and the preview has been
        // started, so the checks below wait for that point.
        waitFor(editor::isFinishing);

        File[] trimmed = new File(app.getExternalFilesDir(null), "crop_video_cache").listFiles();
        // Exactly one file means apply wrote one trimmed copy and nothing else into the cache
        // folder.
        assertEquals(1, trimmed.length);
        assertTrue(trimmed[0].getName().endsWith(".mp4"));
        assertArrayEquals(samples, Files.readAllBytes(trimmed[0].toPath()));
        assertTrue(DiyVideoRepository.existsByPath(trimmed[0].getPath()));
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(DiyThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ThemesBean theme = preview.getParcelableExtra("theme");
        assertEquals(trimmed[0].getPath(), theme.getVideo_url());
        // Type 3 is the theme type the preview receives for a user-made video, the same value the
        // recording test expects.
        assertEquals(3, theme.getType());
    }

    @Test
    public void longVideo_startsWithAFifteenSecondRange() throws Exception {
        VideoEditorActivity editor = openEditor("/sdcard/DCIM/Camera/trip.mp4", 40000);
        TextView range = editor.findViewById(R.id.current_range);
        waitFor(() -> range.getText().length() > 0);
        // For a 40 s video the starting range is limited to 15 s.
        assertEquals("00:15 ", range.getText().toString());
        // The end label still shows the full length of 40 s.
        assertEquals("00:40 ", ((TextView) editor.findViewById(R.id.end_text)).getText().toString());
    }
}
