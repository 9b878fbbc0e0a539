package com.video.light.best.callflash.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Cuts an MP4 between two times without re-encoding: the samples of every track from the key
 * frame at or before the start up to the end are copied into a new MP4.
 */
public class Mp4Trimmer {

    /**
     * Start and end are in seconds. Output times are shifted so that the earliest copied sample
     * starts at 0.
     */
    public static void trimMp4(String srcPath, String dstPath, long startSec, long endSec) throws IOException {
        long startUs = startSec * 1000000L;
        long endUs = endSec * 1000000L;

        MediaExtractor probe = new MediaExtractor();
        MediaMuxer muxer = null;
        MediaExtractor[] extractors = null;
        try {
            probe.setDataSource(srcPath);
            int trackCount = probe.getTrackCount();
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] outTracks = new int[trackCount];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = probe.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
                if (format.containsKey("rotation-degrees")) {
                    muxer.setOrientationHint(format.getInteger("rotation-degrees"));
                }
                outTracks[i] = muxer.addTrack(format);
            }

            // One extractor per track, each positioned at the start; the earliest first sample is the
            // new time origin, so audio and video stay in step.
            extractors = new MediaExtractor[trackCount];
            long originUs = startUs;
            for (int i = 0; i < trackCount; i++) {
                extractors[i] = new MediaExtractor();
                extractors[i].setDataSource(srcPath);
                extractors[i].selectTrack(i);
                extractors[i].seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                long first = extractors[i].getSampleTime();
                if (first >= 0 && first < originUs) {
                    originUs = first;
                }
            }

            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < trackCount; i++) {
                MediaExtractor extractor = extractors[i];
                while (true) {
                    buffer.clear();
                    int size = extractor.readSampleData(buffer, 0);
                    long time = extractor.getSampleTime();
                    if (size < 0 || time > endUs) {
                        break;
                    }
                    info.set(0, size, Math.max(0, time - originUs),
                            (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                    muxer.writeSampleData(outTracks[i], buffer, info);
                    if (!extractor.advance()) {
                        break;
                    }
                }
            }
            muxer.stop();
        } finally {
            probe.release();
            if (muxer != null) {
                muxer.release();
            }
            if (extractors != null) {
                for (MediaExtractor extractor : extractors) {
                    if (extractor != null) {
                        extractor.release();
                    }
                }
            }
        }
    }
}
