/*
 * Configures an H.264 encoder that takes its frames through an input Surface instead of byte
 * buffers, and hands the encoded output to the sink through drainEncoder. prepare() must run
 * before getInputSurface() returns a surface. drain() moves output only while capturing is set.
 * stopRecording() ends the input stream, drains what is left, then releases the codec and the
 * surface.
 */
package video.best.libstickercamera.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * H.264 encoder fed through its input Surface: the renderer draws each frame into the surface
 * (EglRenderer) and then calls drain() on the GL thread.
 */
public class VideoEncoder extends MediaEventListener {
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 25;
    private static final float BPP = 0.25f;

    private final int width;
    private final int height;
    private Surface inputSurface;

    public VideoEncoder(MediaSink sink, EventCallback callback, int width, int height, MediaType mediaType) {
        super(sink, callback, mediaType);
        this.width = width;
        this.height = height;
    }

    @Override
    void prepare() throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // COLOR_FormatSurface is the colour format MediaCodec needs before createInputSurface can
        // give the encoder a Surface as its input.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Bit rate is bits per pixel times frames times pixels; for 1280x720 that is 0.25 * 25 *
        // 921600 = 5,760,000 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (BPP * FRAME_RATE * width * height));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // One key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec only allows createInputSurface between configure and start.
        inputSurface = mediaCodec.createInputSurface();
        mediaCodec.start();
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /** Writes the frames encoded so far to the sink. */
    public synchronized void drain() {
        // capturing is cleared first in stopRecording, so drain() does nothing once recording has
        // stopped.
        if (capturing) {
            drainEncoder(false);
        }
    }

    @Override
    synchronized void stopRecording() {
        // Returns when no codec is held, for example when prepare() never ran.
        if (mediaCodec == null) {
            return;
        }
        capturing = false;
        try {
            // Ending the input stream lets the final drain return the frames the codec still
            // holds.
            mediaCodec.signalEndOfInputStream();
            drainEncoder(true);
        } catch (IllegalStateException e) {
            // If the codec is in the wrong state for this, the codec and the surface are still
            // released below.
            e.printStackTrace();
        }
        releaseCodec();
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}
