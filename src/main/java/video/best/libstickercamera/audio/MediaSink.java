package video.best.libstickercamera.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Coordinates the recorder's encoders: prepare, start and stop them together, collect their
 * tracks and take their samples. This plain sink has no output and drops what it is given;
 * MediaFileWriter writes the samples to an MP4 file.
 */
public class MediaSink {
    protected final List<MediaEventListener> encoders = new ArrayList<MediaEventListener>();
    private int trackCount = 0;
    private boolean started = false;

    public MediaSink() {
    }

    synchronized void addEncoder(MediaEventListener encoder) {
        encoders.add(encoder);
    }

    public void prepare() throws IOException {
        for (MediaEventListener encoder : encoders) {
            encoder.prepare();
        }
    }

    public void start() {
        for (MediaEventListener encoder : encoders) {
            encoder.startRecording();
        }
    }

    /**
     * Stops every encoder (each drains what it holds), then the output. Returns false when the
     * output could not be closed.
     */
    public boolean stop(boolean cancel) {
        for (MediaEventListener encoder : encoders) {
            encoder.stopRecording();
        }
        return stopOutput(cancel);
    }

    protected synchronized boolean stopOutput(boolean cancel) {
        started = false;
        return true;
    }

    /** Takes one encoder's track; the output starts once every encoder has given its track. */
    synchronized int addTrack(MediaFormat format) {
        int index = addOutputTrack(format);
        trackCount++;
        if (trackCount == encoders.size()) {
            startOutput();
            started = true;
        }
        return index;
    }

    protected int addOutputTrack(MediaFormat format) {
        return trackCount;
    }

    protected void startOutput() {
    }

    synchronized boolean isStarted() {
        return started;
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            writeOutput(trackIndex, data, info);
        }
    }

    protected void writeOutput(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
    }
}
