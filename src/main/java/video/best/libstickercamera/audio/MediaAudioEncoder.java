package video.best.libstickercamera.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The recorder's audio track, on its own thread. Without an audio path it records the
 * microphone and encodes it to AAC. With an audio path it copies that file's audio track into
 * the recording, paced in real time: in demo mode the recording's audio ends with the file
 * (reported by onFinished), otherwise the file repeats until the recording stops.
 */
public class MediaAudioEncoder extends MediaEventListener implements Runnable {
    private static final String TAG = "MediaAudioEncoder";
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    private static final int SAMPLES_PER_FRAME = 1024;

    private final String audioPath;
    private final boolean demo;
    private final Context context;
    private MediaExtractor extractor;
    private MediaFormat fileFormat;
    private Thread thread;
    private EncoderCallback listener;

    public interface EncoderCallback {
        void onStopped(boolean cancel);

        void onCancel();

        void onFinished();
    }

    public MediaAudioEncoder(MediaSink sink, EventCallback callback, MediaType mediaType) {
        this(sink, callback, mediaType, null, false, null);
    }

    public MediaAudioEncoder(MediaSink sink, EventCallback callback, MediaType mediaType, String audioPath,
                             boolean demo, Context context) {
        super(sink, callback, mediaType);
        this.audioPath = audioPath;
        this.demo = demo;
        this.context = context;
    }

    public void setListener(EncoderCallback listener) {
        this.listener = listener;
    }

    @Override
    void prepare() throws IOException {
        if (audioPath == null) {
            MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            return;
        }
        extractor = new MediaExtractor();
        try {
            if (context != null && audioPath.contains("://")) {
                extractor.setDataSource(context, Uri.parse(audioPath), null);
            } else {
                extractor.setDataSource(audioPath);
            }
        } catch (IOException e) {
            extractor.release();
            extractor = null;
            throw e;
        }
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                fileFormat = format;
                break;
            }
        }
        if (fileFormat == null) {
            extractor.release();
            extractor = null;
            throw new IOException("no audio track in " + audioPath);
        }
    }

    @Override
    void startRecording() {
        super.startRecording();
        thread = new Thread(this, TAG);
        thread.start();
    }

    @Override
    void stopRecording() {
        capturing = false;
        Thread running = thread;
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void run() {
        if (extractor != null) {
            copyFileAudio();
        } else {
            recordMicrophone();
        }
        thread = null;
    }

    private void recordMicrophone() {
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minBufferSize, SAMPLES_PER_FRAME * 2 * 25);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            byte[] buffer = new byte[SAMPLES_PER_FRAME * 2];
            while (capturing) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    encode(buffer, read, System.nanoTime() / 1000L, false);
                }
                drainEncoder(false);
            }
            encode(buffer, 0, System.nanoTime() / 1000L, true);
            drainEncoder(true);
        } catch (Exception e) {
            Log.e(TAG, "microphone", e);
        } finally {
            if (audioRecord != null) {
                try {
                    audioRecord.stop();
                } catch (IllegalStateException ignored) {
                }
                audioRecord.release();
            }
            releaseCodec();
        }
    }

    private void encode(byte[] buffer, int length, long presentationTimeUs, boolean endOfInput) {
        int index = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
        if (index < 0) {
            return;
        }
        ByteBuffer input = mediaCodec.getInputBuffer(index);
        input.clear();
        input.put(buffer, 0, length);
        mediaCodec.queueInputBuffer(index, 0, length, presentationTimeUs,
                endOfInput ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
    }

    private void copyFileAudio() {
        boolean failed = false;
        boolean finished = false;
        try {
            int track = sink.addTrack(fileFormat);
            ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long startUs = System.nanoTime() / 1000L;
            long loopOffsetUs = 0;
            long lastSampleUs = 0;
            while (capturing) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    if (demo) {
                        finished = true;
                        break;
                    }
                    loopOffsetUs += lastSampleUs;
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    continue;
                }
                lastSampleUs = extractor.getSampleTime();
                long dueUs = startUs + loopOffsetUs + lastSampleUs;
                long waitUs = dueUs - System.nanoTime() / 1000L;
                if (waitUs > 0) {
                    Thread.sleep(waitUs / 1000L, (int) (waitUs % 1000L) * 1000);
                }
                info.set(0, size, dueUs, (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                if (sink.isStarted()) {
                    sink.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
        } catch (Exception e) {
            Log.e(TAG, "audio file", e);
            failed = true;
        } finally {
            extractor.release();
            extractor = null;
            releaseCodec();
        }
        if (listener != null) {
            if (finished) {
                listener.onFinished();
            } else if (failed) {
                listener.onCancel();
                listener.onStopped(true);
            }
        }
    }
}
