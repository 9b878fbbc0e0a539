package video.best.libstickercamera.render;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.bitmap.output.save.SaveDir;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The record path without frames: the recorder opens the MP4 in DCIM/Camera, starts the video
 * and audio encoders and closes the file again; a cancelled recording leaves no file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraRendererRecordTest {

    @Test
    public void recordingOpensAndClosesTheFile() {
        File file = new File(SaveDir.DCIM.getDirectory(), "VID_test.mp4");
        CameraRenderer renderer = new CameraRenderer(new GPUImageFilter(), RuntimeEnvironment.getApplication());
        renderer.startRecording(file, 320, 240, null, false, null, true);
        assertTrue(file.exists());
        assertTrue(renderer.stopRecording(false));
        assertTrue(file.exists());

        File cancelled = new File(SaveDir.DCIM.getDirectory(), "VID_cancel.mp4");
        renderer.startRecording(cancelled, 320, 240, null, false, null, false);
        renderer.stopRecording(true);
        assertFalse(cancelled.exists());
    }
}
