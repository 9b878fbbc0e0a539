package video.best.libstickercamera.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Base of the recorder's MediaCodec encoders. Each encoder registers with its sink, is prepared
 * and started by it, writes its encoded samples to it, and reports start and stop through
 * EventCallback.
 */
public abstract class MediaEventListener {
    private static final String TAG = "MediaEncoder";
    protected static final int TIMEOUT_USEC = 10000;
    /** Waits of TIMEOUT_USEC for the end of the stream before giving up (about 3 s). */
    private static final int MAX_END_WAITS = 300;

    protected final MediaSink sink;
    protected final EventCallback callback;
    protected MediaCodec mediaCodec;
    protected final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    protected volatile boolean capturing;
    private int trackIndex = -1;
    private long prevOutputPtsUs = 0;

    public interface EventCallback {
        void onStart(MediaEventListener encoder);

        void onStop(MediaEventListener encoder);

        void onComplete();
    }

    protected MediaEventListener(MediaSink sink, EventCallback callback, MediaType mediaType) {
        if (sink == null) {
            throw new NullPointerException("MediaSink is null");
        }
        this.sink = sink;
        this.callback = callback;
        sink.addEncoder(this);
    }

    /** Creates and configures the codec. */
    abstract void prepare() throws IOException;

    /** Starts taking input. */
    void startRecording() {
        capturing = true;
        if (callback != null) {
            callback.onStart(this);
        }
    }

    /** Ends the input, drains what is left and releases the codec. */
    abstract void stopRecording();

    /**
     * Writes every output buffer ready now to the sink; with untilEndOfStream it keeps going until
     * the codec reports the end of the stream.
     */
    protected void drainEncoder(boolean untilEndOfStream) {
        if (mediaCodec == null) {
            return;
        }
        int endWaits = 0;
        while (true) {
            int index;
            try {
                index = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            } catch (IllegalStateException e) {
                Log.e(TAG, "dequeueOutputBuffer", e);
                return;
            }
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!untilEndOfStream || ++endWaits > MAX_END_WAITS) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = mediaCodec.getOutputFormat();
                trackIndex = sink.addTrack(format);
            } else if (index >= 0) {
                ByteBuffer encoded = mediaCodec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Already in the track format.
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0 && encoded != null && trackIndex >= 0 && sink.isStarted()) {
                    // Presentation times must grow; the muxer refuses going back.
                    if (bufferInfo.presentationTimeUs < prevOutputPtsUs) {
                        bufferInfo.presentationTimeUs = prevOutputPtsUs + 1;
                    }
                    encoded.position(bufferInfo.offset);
                    encoded.limit(bufferInfo.offset + bufferInfo.size);
                    sink.writeSampleData(trackIndex, encoded, bufferInfo);
                    prevOutputPtsUs = bufferInfo.presentationTimeUs;
                }
                mediaCodec.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    protected void releaseCodec() {
        capturing = false;
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
                mediaCodec.release();
            } catch (Exception e) {
                Log.e(TAG, "release", e);
            }
            mediaCodec = null;
        }
        if (callback != null) {
            callback.onStop(this);
        }
    }
}
