/*
 * Writes the encoders' samples into an MP4 file through MediaMuxer, as the sink's file output. The
 * sink calls addOutputTrack once per encoder, startOutput when every encoder has given its track,
 * writeOutput for each sample while started, and stopOutput when recording ends.
 */
package video.best.libstickercamera.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the encoders' samples to an MP4 file with MediaMuxer. A cancelled recording deletes the file.
 */
public class MediaFileWriter extends MediaSink {
    private static final String TAG = "MediaFileWriter";
    private final String outputPath;
    private MediaMuxer muxer;
    private boolean muxerStarted;

    public MediaFileWriter(String outputPath) throws IOException {
        this.outputPath = outputPath;
        // Creating the muxer here opens the output file, so a path that cannot be written throws
        // IOException from the constructor.
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    @Override
    protected int addOutputTrack(MediaFormat format) {
        return muxer.addTrack(format);
    }

    @Override
    protected void startOutput() {
        muxer.start();
        muxerStarted = true;
    }

    @Override
    protected void writeOutput(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        muxer.writeSampleData(trackIndex, data, info);
    }

    @Override
    protected synchronized boolean stopOutput(boolean cancel) {
        // The base clears started first, so writeSampleData drops any sample that arrives after
        // this point.
        super.stopOutput(cancel);
        boolean closed = true;
        if (muxer != null) {
            try {
                // MediaMuxer refuses stop() before start(), so a recording that never got all its
                // tracks is only released.
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
            } catch (Exception e) {
                Log.e(TAG, "stop", e);
                // A failed stop or release reports false; the muxer is still dropped, so a
                // repeated call returns true.
                closed = false;
            }
            muxer = null;
            muxerStarted = false;
        }
        if (cancel) {
            new File(outputPath).delete();
        }
        return closed;
    }
}
