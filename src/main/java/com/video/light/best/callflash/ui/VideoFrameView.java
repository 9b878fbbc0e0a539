/*
 * Shows a strip of 12 thumbnails taken at even intervals across a video. setDataSource waits for
 * layout through post, then a FrameExtractor on a new thread decodes each frame at one twelfth of
 * the view width and its full height. Results arrive on the main thread in the ImageView whose id
 * sits at the same position in frameIds. Detaching from the window cancels an unfinished
 * extraction, and attaching again restarts it from the stored path. onFramesLoaded is called when
 * extraction ends or fails.
 */
package com.video.light.best.callflash.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.video.light.best.callflash.R;

import java.lang.ref.SoftReference;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class VideoFrameView extends ConstraintLayout {

    /**
     * Position i here is the view that receives frame i, so this order decides where each
     * thumbnail is placed.
     */
    private int[] frameIds = new int[]{R.id.frame_0, R.id.frame_4, R.id.frame_5, R.id.frame_6, R.id.frame_7, R.id.frame_8, R.id.frame_9, R.id.frame_10, R.id.frame_11, R.id.frame_1, R.id.frame_2, R.id.frame_3};
    private ImageView[] frameViews = new ImageView[12];
    private Disposable frameDisposable;
    private String framePath;
    /**
     * Set when a detach cut an extraction short, so the next attach restarts it.
     */
    private boolean restartOnAttach;

    public VideoFrameView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.video_frame_layout, this, true);

        for (int i = 0; i < 12; i++) {
            frameViews[i] = view.findViewById(frameIds[i]);
        }
    }


    /**
     * Posting defers the work until after layout, so the measured size is known; for example a
     * 1080 px wide view gives frames 90 px wide. The path is kept so onAttachedToWindow can reuse
     * it.
     */
    public void setDataSource(final String path) {
        framePath = path;
        this.post(new Runnable() {
            @SuppressLint("CheckResult")
            @Override
            public void run() {
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();

                FrameExtractor frameExtractor = new FrameExtractor();
                frameExtractor.setParams(path, 12, width / 12, height);

                frameDisposable = Observable.create(frameExtractor)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<FrameResult>() {
                            @Override
                            public void accept(FrameResult frameResult) throws Exception {
                                ImageView frame = frameViews[frameResult.index];
                                // The bitmap is held softly and may already be reclaimed when this
                                // runs; then the view keeps its previous image.
                                if (frameResult.bitmap.get() != null) {
                                    frame.setImageBitmap(frameResult.bitmap.get());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                onFramesLoaded();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                onFramesLoaded();
                            }
                        });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach) {
            restartOnAttach = false;
            setDataSource(framePath);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only an extraction that is still running is cancelled and marked for restart; a finished
        // one is left alone.
        if (frameDisposable != null && !frameDisposable.isDisposed()) {
            frameDisposable.dispose();
            restartOnAttach = true;
        }
    }

    public void setScaleStyle(ImageView.ScaleType scaleStyle) {
        for (ImageView iv : frameViews) {
            iv.setScaleType(scaleStyle);
        }
    }

    public VideoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called after the last frame or after an error; empty here, and public so a subclass can
     * react.
     */
    public void onFramesLoaded() {

    }

    static class FrameResult {
        int index;
        /**
         * A soft reference lets the collector free the bitmap under memory pressure before the
         * view shows it.
         */
        SoftReference<Bitmap> bitmap;
    }

    static class FrameExtractor implements ObservableOnSubscribe<FrameResult> {

        private int frameCount, frameWidth, frameHeight;
        private String dataSource;

        @Override
        public void subscribe(ObservableEmitter<FrameResult> emitter) throws Exception {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(dataSource);
                String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                long duration = durationStr == null ? 0 : Long.parseLong(durationStr);
                // The metadata duration is in milliseconds while frame times are in microseconds,
                // hence the factor of 1000: a 12000 ms video gives 1000000 µs spacing and frames
                // at 0, 1 s, up to 11 s. With no duration every frame is taken at time 0.
                long frameSpacing = duration * 1000 / frameCount;
                for (int i = 0; i < frameCount; i++) {
                    // Stops early once the subscriber is disposed, as on detach; the finally block
                    // still releases the retriever.
                    if (emitter.isDisposed()) {
                        return;
                    }
                    FrameResult fr = new FrameResult();
                    fr.index = i;
                    Bitmap bitmap = extractFrame(retriever, i * frameSpacing, frameWidth, frameHeight);
                    fr.bitmap = new SoftReference<>(bitmap);
                    emitter.onNext(fr);
                }
                emitter.onComplete();
            } finally {
                retriever.release();
            }
        }

        /**
         * Tries the nearest sync frame first and falls back to the nearest frame of any kind if
         * that yields nothing. Above Android O the platform scales while decoding; otherwise the
         * full frame is scaled here and the full-size source is recycled. Returns null if no frame
         * is found.
         */
        public synchronized Bitmap extractFrame(MediaMetadataRetriever retriever, long time, int width, int height) {
            Bitmap firstFrame = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                firstFrame = retriever.getScaledFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
                if (firstFrame == null) {
                    firstFrame = retriever.getScaledFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST, width, height);
                }
            } else {
                Bitmap bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (bitmap == null) {
                    bitmap = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
                }
                if (bitmap != null) {
                    firstFrame = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            return firstFrame;
        }

        public void setParams(String dataSource, int frameCount, int width, int height) {
            this.dataSource = dataSource;
            this.frameCount = frameCount;
            this.frameWidth = width;
            this.frameHeight = height;
        }
    }
}
