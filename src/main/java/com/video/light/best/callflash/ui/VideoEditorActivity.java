/*
 * Lets the user pick a time range from the video passed in the "video" extra, previews it muted
 * and looping in an ExoPlayer, and trims the chosen range to a new file. RangeSeekBar callbacks
 * keep startPosition and endPosition in milliseconds and set sourceReady once the bar first
 * reports its range. A throttled apply click then runs cropVideo on a new thread, and on
 * completion onCropFinished registers the file and opens the preview screen. The player is created
 * and released in onStart/onStop above SDK 23 and in onResume/onPause otherwise, and
 * preparePlayback re-prepares it.
 */
package com.video.light.best.callflash.ui;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.bean.VideoBean;
import com.video.light.best.callflash.clicks.ViewClickObservable;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;
import com.video.light.best.callflash.util.DiyVideoRepository;
import com.video.light.best.callflash.util.Mp4Trimmer;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class VideoEditorActivity extends AppCompatActivity implements RangeSeekBar.RangeStateListener, PlaybackPreparer {

    private TextView durationText;
    private RangeSeekBar rangeSeekBar;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private Disposable cropDisposable;
    /**
     * Crop range in milliseconds; set from onCreate, onRangeInit and onRangeReleased, and read by
     * cropVideo.
     */
    private long startPosition;
    private long endPosition;
    private VideoBean video;
    /**
     * Becomes true only after the range bar reports its initial range; until then apply shows a
     * wait message instead of cropping.
     */
    private boolean sourceReady = false;
    private Disposable clickDisposable;

    /**
     * Runs on the main thread after the trim completes: the media scan lets other apps see the new
     * file, the path goes to DiyVideoRepository, and the preview screen gets a type 3 theme whose
     * video URL is the trimmed file before this screen closes.
     */
    private void onCropFinished(final String outputPath) {

        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath}, null, null);

        // open diy preview
        DiyVideoRepository.savePath(outputPath);
        Intent diyPreview = new Intent(this, DiyThemePreviewActivity.class);
        ThemesBean diy = new ThemesBean();
        diy.setType(3);
        diy.setVideo_url(outputPath);
        diyPreview.putExtra("theme", (Parcelable) diy);
        startActivity(diyPreview);
        finish();
    }

    /**
     * Builds an output path under the app's external files directory and trims the current range
     * off the main thread. Positions are divided by 1000 with integer division, so a range of 2500
     * to 17900 ms is passed as 2 and 17.
     */
    private void cropVideo() {
        final String sourcePath = video.getName();
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }
        int index = sourcePath.lastIndexOf("/") + 1;
        String dirName = sourcePath.substring(0, index);
        String fileName = sourcePath.substring(index);

        String myDir = BaseApplication.getAppContext().getExternalFilesDir(null).getAbsolutePath();
        // Appends crop_video_cache with exactly one separator, whether or not the directory path
        // already ends in one.
        myDir = myDir.endsWith(File.separator) ? myDir + "crop_video_cache" + File.separator : myDir + File.separator + "crop_video_cache" + File.separator;
        new File(myDir).mkdirs();
        // The output keeps the source extension; a file name with no dot gets no extension.
        int dot = fileName.lastIndexOf(".");
        // Naming the file by the current time in milliseconds gives each crop its own file; a
        // source ending in clip.mp4 yields crop_video_cache/<millis>.mp4.
        final String outputPath = myDir + System.currentTimeMillis() + (dot >= 0 ? fileName.substring(dot) : "");

        // The source only completes and never emits items, so the item consumer has nothing to do;
        // the completion action opens the preview and the error consumer shows a toast. The
        // disposable is kept so onDestroy can drop these callbacks if the screen closes during a
        // trim.
        cropDisposable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                Mp4Trimmer.trimMp4(sourcePath, outputPath,startPosition/1000,endPosition/1000);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                //do nothing
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Toast.makeText(VideoEditorActivity.this, "crop video failed", Toast.LENGTH_SHORT).show();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                onCropFinished(outputPath);
            }
        });
    }

    /**
     * Requires video to be set. The range bar gets the video duration and path to draw its
     * thumbnails, and it reports range changes back through this activity's listener methods.
     */
    private void initViews() {
        playerView = findViewById(R.id.player_view);
        playerView.setUseController(false);
        playerView.setPlaybackPreparer(this);
        rangeSeekBar = findViewById(R.id.range_seek_bar);
        rangeSeekBar.setDuration(video.getDuration());
        rangeSeekBar.setDataSource(video.getName());
        rangeSeekBar.setScaleStyle(ImageView.ScaleType.CENTER_CROP);
        rangeSeekBar.setRangeStateChangeListener(this);
        durationText = findViewById(R.id.current_range);

        TextView startText = findViewById(R.id.start_text);
        startText.setText("00:00");
        TextView endText = findViewById(R.id.end_text);
        endText.setText(formatTime(video.getDuration()));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Apply clicks pass through the timed operator before reaching the handler; the unit given
        // is milliseconds.
        clickDisposable = Observable.create(new ViewClickObservable(findViewById(R.id.apply)))
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<View>() {
                    // Reached by the first click in any 200 ms window; later clicks in that window
                    // are dropped, so a double tap starts a single trim.
                    @Override
                    public void accept(View view) throws Exception {
                        // Cropping waits for onRangeInit, which sets the range from the bar and
                        // flips sourceReady.
                        if (sourceReady){
                            cropVideo();
                        }else {
                            Toast.makeText(VideoEditorActivity.this,"Please wait，loading video",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Builds the player only when none exists, then on every call creates a fresh progressive
     * source from the video path and prepares it, so calling it again on an existing player
     * restarts loading. Playback starts at once, repeats forever and is muted.
     */
    private void initPlayer() {
        if (player == null) {
            AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
            player = new SimpleExoPlayer.Builder(getApplicationContext()).setTrackSelector(trackSelector).build();
            player.addListener(new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // Only a source error caused by BehindLiveWindowException leads to a
                    // re-prepare; other errors are ignored here.
                    if (isSourceError(error)){
                        initPlayer();
                    }
                }
            });
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "BaseApplication"), null);

        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).
                createMediaSource(Uri.parse(video.getName()));

        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setVolume(0f);

        playerView.setPlayer(player);
        player.prepare(mediaSource);
    }

    /**
     * Walks the whole cause chain of the source exception, so a BehindLiveWindowException wrapped
     * at any depth still matches; errors of any other type return false at once.
     */
    private static boolean isSourceError(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        for (Throwable cause = e.getSourceException(); cause != null; cause = cause.getCause()) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clearing the field makes the next initPlayer build a new player instead of reusing the
     * released one.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onRangeInit(long start, long end) {
        startPosition = start;
        endPosition = end;
        String duration = formatTime(end - start);
        durationText.setText(duration);
        sourceReady = true;
    }

    @Override
    public void onRangeDrag(long start, long end) {
        String duration = formatTime(end - start);
        durationText.setText(duration);
    }

    /**
     * Turns milliseconds into a zero-padded mm:ss string with a trailing space, dropping leftover
     * milliseconds. For example 75500 ms gives 75 s, then 1 minute and 15 seconds, printed "01:15
     * "; 100 minutes or more print with all their digits.
     */
    String formatTime(long time) {
        int timeSeconds = (int) (time / 1000);
        int seconds = timeSeconds % 60;

        int minutes = timeSeconds / 60;
        // A zero total is shown as one second, so 0 ms prints "00:01 ".
        if (seconds == 0 && minutes == 0) {
            seconds = 1;
        }
        return (minutes < 10 ? "0" + minutes : Integer.toString(minutes)) + ":" +
                (seconds < 10 ? "0" + seconds : Integer.toString(seconds)) + " ";
    }

    @Override
    public void onRangeReleased(long start, long end) {
        startPosition = start;
        endPosition = end;
        String duration = formatTime(end - start);
        durationText.setText(duration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_editor);

        Intent intent = getIntent();
        if (intent != null) {
            video = intent.getParcelableExtra("video");
        }

        // With no usable video the activity closes without setting up views or the player.
        if (video == null || TextUtils.isEmpty(video.getName())) {
            Toast.makeText(this, "video is not support", Toast.LENGTH_LONG).show();
            finish();
        } else {

            startPosition = 0;
            // The default range is the first 15 seconds, or the whole video if shorter: 20000 ms
            // gives 15000, and 9000 ms gives 9000.
            endPosition = video.getDuration() > 15 * 1000 ? 15 * 1000 : video.getDuration();
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clickDisposable != null) {
            clickDisposable.dispose();
        }
        if (cropDisposable != null) {
            cropDisposable.dispose();
        }
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // On SDK 23 and below the player lives between onResume and onPause; above 23 it lives
        // between onStart and onStop.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Above SDK 23 the player normally comes from onStart; the null check also creates one if
        // none exists by the time of resume.
        if (Util.SDK_INT <= 23 || player == null) {
            initPlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void preparePlayback() {
        initPlayer();
    }
}
