/*
 * Checks how CurveFilter reads .acv tone curves into toneCurveTable. shorts() builds the file
 * bytes and entry() reads one table cell. One test loads a bundled curve through the factory; the
 * others parse hand-built streams, including a truncated one that must be refused.
 */
package video.best.libstickercamera.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.filter.gpu.GPUFilterFactory;
import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Reading .acv tone curves: big-endian shorts, (output, input) pairs, composite then R, G, B.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CurveFilterTest {

    /**
     * Writes each value as two bytes, high byte first. For example, 255 becomes 0x00 0xFF; bits
     * above 16 are lost.
     */
    private static byte[] shorts(int... values) {
        byte[] bytes = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            bytes[i * 2] = (byte) (values[i] >> 8);
            bytes[i * 2 + 1] = (byte) values[i];
        }
        return bytes;
    }

    private static int entry(CurveFilter filter, int input, int channel) {
        // The table holds four bytes per input level, one for each channel, so input 128 on
        // channel 1 is at 513. The mask reads the byte as 0-255, so a stored -16 reads as 240.
        return filter.toneCurveTable[input * 4 + channel] & 0xff;
    }

    @Test
    public void bundledCurveLoadsThroughTheFactory() {
        GPUImageFilter filter = GPUFilterFactory.createFilter(RuntimeEnvironment.getApplication(),
                "filter/camera_filter/6romance.acv");
        assertTrue(filter instanceof CurveFilter);
        CurveFilter curve = (CurveFilter) filter;
        // Samples inputs 0, 51, 102, 153, 204 and 255 on channels 0 and 2, which this bundled
        // curve leaves unchanged.
        for (int i = 0; i < 256; i += 51) {
            assertEquals(i, entry(curve, i, 0));
            assertEquals(i, entry(curve, i, 2));
        }
    }

    @Test
    public void pointsAreOutputThenInputAndClampAtTheEnds() throws IOException {
        CurveFilter filter = new CurveFilter();
        // version 1, two curves: composite (20,0)-(200,128)-(240,255), red (0,0)-(255,255).
        filter.setFromCurveFileInputStream(new ByteArrayInputStream(
                shorts(1, 2, 3, 20, 0, 200, 128, 240, 255, 2, 0, 0, 255, 255)));
        // Input 0 hits the composite's first point, so it maps to 20 rather than 0.
        assertEquals(20, entry(filter, 0, 0));
        assertEquals(200, entry(filter, 128, 0));
        // The red curve maps input to itself, so at input 255 channel 1 still shows the
        // composite's last output, 240.
        assertEquals(240, entry(filter, 255, 1));
        // green and blue have no curve of their own: only the composite applies
        assertEquals(entry(filter, 64, 0), entry(filter, 64, 2));
    }

    @Test(expected = IOException.class)
    public void truncatedFileIsRefused() throws IOException {
        // The header announces one curve of two points, but only one short follows, so the read
        // must fail with IOException.
        new CurveFilter().setFromCurveFileInputStream(new ByteArrayInputStream(shorts(1, 1, 2, 0)));
    }
}
